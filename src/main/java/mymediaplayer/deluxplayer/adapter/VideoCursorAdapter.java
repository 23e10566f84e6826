/*
 * Binds MediaStore video rows to list or grid rows in a selectable cursor adapter. The global
 * layout setting, read at construction, decides between the given row layout and the grid layout.
 * Each bind fills the title, resolution and duration, loads a thumbnail from the file path with
 * Glide, and wires the overflow icon to MenuVideoActivity. It then tags the view with the id and
 * path and hands selection state to the superclass.
 */
package mymediaplayer.deluxplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.submenu.MenuVideoActivity;
import mymediaplayer.deluxplayer.util.MyUtils;

public class VideoCursorAdapter extends MultiplySelectableCursorAdapter {
    protected LayoutInflater mInflater;
    /**
     * Starts as the caller's layout and is replaced by the grid layout when the setting is
     * non-zero; newView inflates whatever value it ends with.
     */
    private int row;
    private Activity ctx;
    private boolean isGrid;

    public VideoCursorAdapter(Activity context, int row, Cursor c, String[] from, int[] to, boolean flags, String playlistName) {
        super(context, row, MediaType.VIDEO, from, to, 0, flags, playlistName);
        this.row = row;
        this.ctx = context;
        mInflater = LayoutInflater.from(context);
        // Any non-zero layoutVideo value means grid, and it is read only once, so a later change
        // to the setting needs a new adapter.
        isGrid = MySettings.layoutVideo != 0;//0:list
        if (isGrid)
            this.row = R.layout.row_video_grid;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Every call inflates a fresh view from the row field.
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The base binding runs first so the text, colour and image set below are the ones shown.
        super.bindView(view, context, cursor);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
        TextView txtRes = (TextView) view.findViewById(R.id.txtResolution);
        ImageView imgMore = (ImageView) view.findViewById(R.id.imgMore);

        int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        String id = cursor.getString(columnIndex);

        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

        Long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));

        // The title gets the file's own extension; a null title shows the file name.
        txtName.setText((name == null ? MyUtils.getFilename(path) : name) + "." + MyUtils.getFileFormat(path));
        // The resolution is built as width then height, so a 1920-wide, 1080-high video shows
        // "1920x1080".
        long height = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
        long width = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
        String res = width + "x" + height;
        txtRes.setText(Html.fromHtml(MyUtils.getBoldStringNoSmicolumn(res)));
        // DURATION is in milliseconds and integer division drops the remainder, so 125900 ms
        // becomes 125 seconds before formatting.
        txtTime.setText(MyUtils.secondsToStringVideo(time / 1000));
        // Only list rows take the theme colour; grid rows keep the colour their layout defines.
        if (!isGrid)
            txtName.setTextColor(MyTheme.currentColor);

        // The lambda captures this bind's local id, so a recycled view opens the menu for the
        // video it currently shows.
        imgMore.setOnClickListener(v -> ctx.startActivity(new Intent(ctx, MenuVideoActivity.class)
                .putExtra("EXTRA_TRACK", id)
                .putExtra("EXTRA_IS_FAVORITE", mIsFromFavorite)
                .putExtra("EXTRA_PLAYLIST_NAME_FAVORITE", mPlaylistName)
        ));
        // Glide loads the thumbnail straight from the file path, showing the loading image while
        // it works and the error image if the load fails.
        Glide.with(context).load(path).apply(new RequestOptions()
                .placeholder(R.drawable.loading)
                .error(R.drawable.error)
        ).into(imgIcon);
        // The tag stores this row's id and path as a Pair for code that reads the view's tag.
        view.setTag(Pair.create(id, path));
        // Selection state is applied last, after the view has been filled and tagged.
        setSelected(id, view);
    }

}
