/*
 * Binds MediaStore audio rows to list or grid rows in a selectable cursor adapter. Each bind reads
 * the track's columns from the cursor, fills the title, artist, album and duration fields, and
 * picks an icon based on the album name and the tab. It also builds an AudioModel for the row,
 * which the overflow icon sends to MenuMusicActivity. Finally it restores the selected or playing
 * state, using ids kept by the superclass.
 */
package mymediaplayer.deluxplayer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;


import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.model.AudioModel;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.submenu.MenuMusicActivity;
import mymediaplayer.deluxplayer.util.MyImageUtil;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MusicCursorAdapter extends MultiplySelectableCursorAdapter {

    protected LayoutInflater mInflater;
    /**
     * Layout that newView inflates; the constructor swaps in the grid layout when isGrid is set,
     * so it is fixed before any row is created.
     */
    private int row = R.layout.row_music;
    /**
     * Holds only the _ID of the most recently bound row, since every bindView call reassigns it.
     */
    private String id;
    private MyApp mApp = MyApp.getInstance();
    private MyImageUtil mMyImageUtil = mApp.getMyImageUtil();
    private final Activity mContext;
    private final boolean isGrid;
    private int tabId;

    public MusicCursorAdapter(Activity context, String[] from, int[] to, boolean flags, String playlistName, boolean isGrid, int tabId) {
        // The superclass always gets the list layout; newView inflates the row field instead, so
        // grid mode only changes what newView produces.
        super(context, R.layout.row_music, MediaType.MUSIC, from, to, 0, flags, playlistName);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.isGrid = isGrid;
        this.tabId = tabId;
        if (isGrid)
            row = R.layout.row_music_grid;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Every call inflates a fresh view from the row field chosen at construction.
        return mInflater.inflate(row, null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base binding runs first so the code below sets the views last and its values are the
        // ones shown.
        super.bindView(view, context, cursor);
        TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);

        TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        TextView txtDesc2 = (TextView) view.findViewById(R.id.txtDesc2);

        ImageView imgMo = (ImageView) view.findViewById(R.id.imgMore);
        ImageView imgPlay = (ImageView) view.findViewById(R.id.imgPlay);

        // The cursor's projection must contain every column read here, or the column lookup fails
        // for that row.
        final String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
        final String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
        final String album_id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));

        id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));

        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));

        final String title2 = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
        final String album2 = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
        final String artistId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
        final String data2 = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
        final String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.MIME_TYPE));
        final String year = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR));
        final long dateAdd = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED));
        final long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE));

        // Model
        AudioModel model = new AudioModel();
        // Integer.parseInt throws NumberFormatException on a null or non-numeric _ID, ALBUM_ID or
        // ARTIST_ID, which stops the bind for that row.
        model.setId(Integer.parseInt(id));
        model.setTitle(title2);
        model.setType(MediaType.MUSIC.name());
        model.setAlbumId(Integer.parseInt(album_id));
        model.setAlbum(album2);
        model.setArtistId(Integer.parseInt(artistId));
        model.setArtist(artist);
        model.setData(data2);
        model.setMimeType(mimeType);
        model.setDateAdded(dateAdd);
        model.setSize(size);
        model.setDuration(duration);
        model.setYear(year);

        txtDesc.setText(artist);
        txtDesc2.setText(album);

        txtName.setText(title);


        // The isEmpty check keeps a null album from reaching equals; the match is exact and
        // case-sensitive, so "recorder" falls through to the tab-based icons.
        if (!TextUtils.isEmpty(album) && album.equals("Recorder")) {
            Glide.with(ctx).load(R.drawable.ic_recording_audio).apply(new RequestOptions()
                    .placeholder(R.drawable.allsong_btn)
                    .error(R.drawable.allsong_btn))
                    .into(imgIcon);
        } else {
            // Only tabs 4 and 5 get their own icon; every other tabId, including 0, shows the
            // default song icon, which is also the placeholder and error image.
            if (tabId == 4) //ringtone
                Glide.with(ctx).load(R.drawable.ringtone_btn).apply(new RequestOptions()
                        .placeholder(R.drawable.allsong_btn)
                        .error(R.drawable.allsong_btn))
                        .into(imgIcon);
            else if (tabId == 5)// Alarm
                Glide.with(ctx).load(R.drawable.alarm_btn).apply(new RequestOptions()
                        .placeholder(R.drawable.allsong_btn)
                        .error(R.drawable.allsong_btn))
                        .into(imgIcon);
            else
                Glide.with(ctx).load(R.drawable.allsong_btn).apply(new RequestOptions()
                        .placeholder(R.drawable.allsong_btn)
                        .error(R.drawable.allsong_btn))
                        .into(imgIcon);
        }

        txtTime.setText(MyUtils.getCurrentTime(duration));

        // The id field is overwritten by every bound row, so keep this row's id
        final String trackId = id;
        // Each click captures this row's own trackId, model and album_id, so a recycled view opens
        // the menu for the track it currently shows; AudioModel must be Parcelable or Serializable
        // to go into the Intent.
        imgMo.setOnClickListener(v -> ctx.startActivity(new Intent(ctx, MenuMusicActivity.class)
                .putExtra("EXTRA_TRACK", trackId)
                .putExtra("TRACK", model)
                .putExtra("EXTRA_IS_FAVORITE", mIsFromFavorite)
                .putExtra("EXTRA_PLAYLIST_NAME_FAVORITE", mPlaylistName)
                .putExtra("ALBUM_ID", album_id)
        ));
        // The tag exposes this row's id and file path as a Pair to code that later reads the
        // view's tag.
        view.setTag(Pair.create(id, path));

        // The play icon is hidden first because views are recycled and may still show it from an
        // earlier row.
        imgPlay.setVisibility(View.GONE);
        // Selection wins over playback: a selected row that is also playing shows no play icon,
        // and a playing row skips setUnSelected.
        if (mSelectedIds.containsKey(id))
            setSelected(view);
        else if (mApp.isPlayingSongLocal(id))
            imgPlay.setVisibility(View.VISIBLE);
        else
            setUnSelected(view);
    }
}
