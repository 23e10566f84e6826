/*
 * Shows a pop-up action menu for one video. It reads the MediaStore row for mTrackId, builds a
 * Track from it, and fills the type, date added, size, resolution and a generated thumbnail. As in
 * the music menu, each detail is also appended as an HTML line to mInfoSB for the Info action.
 * onCreate binds the views, runs initMusic, picks the Add or Remove favorite row and wires clicks
 * to one onClick switch. Rename and delete go to the inherited renameMedia and deleteMedia, since
 * this class does not override them.
 */
package mymediaplayer.deluxplayer.submenu;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.image.PictureActivity;
import mymediaplayer.deluxplayer.layout.MoveToPlaylistActivity;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MenuVideoActivity extends MenuBase implements View.OnClickListener {

    private Button btnClose;
    private LinearLayout lnrShare, lnrAddFavorite,
            lnrRemoveFavorite, lnrDelete, lnrRename;
    private String title, data;
    private String album;
    private String artist;
    private String mimeType;
    private String bucketName;
    private String genre;
    /**
     * Filled by initResolution only on API 16 and up; below that they stay 0.
     */
    private long width;
    private long height;
    private long dateAdded;
    private long duration;
    private long size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set before super.onCreate so the media type is in place when the base class's onCreate
        // runs.
        mMediaType = MediaType.VIDEO;
        setContentView(R.layout.activity_menu_video);

        super.onCreate(savedInstanceState);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnClose = (Button) findViewById(R.id.btnClose);
        lnrShare = (LinearLayout) findViewById(R.id.lnrShare);
        lnrRename = (LinearLayout) findViewById(R.id.lnrRename);
        lnrDelete = (LinearLayout) findViewById(R.id.lnrDelete);
        lnrAddFavorite = (LinearLayout) findViewById(R.id.lnrAddFavorite);
        lnrRemoveFavorite = (LinearLayout) findViewById(R.id.lnrRemoveFavorite);

        // Runs before the listeners are attached; mTrack is only assigned here if the MediaStore
        // row is found.
        initMusic();
        //if favorite playlist
        if ((mIsFavorite) || (MyApp.getInstance().isFavorite(mTrackId))) {
            lnrAddFavorite.setVisibility(View.GONE);
            lnrRemoveFavorite.setVisibility(View.VISIBLE);
        } else {
            lnrAddFavorite.setVisibility(View.VISIBLE);
            lnrRemoveFavorite.setVisibility(View.GONE);
        }
        lnrAddFavorite.setOnClickListener(this);
        lnrRemoveFavorite.setOnClickListener(this);
        lnrRename.setOnClickListener(this);
        lnrDelete.setOnClickListener(this);
        lnrShare.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // Tints the close button with the current theme color.
        btnClose.setTextColor(MyTheme.currentColor);
        findViewById(R.id.lnrInfo).setOnClickListener(this);
    }

    private void initMusic() {
        // Unlike the music menu, every value comes from this MediaStore row rather than intent
        // extras; a missing row leaves mTrack unassigned here and the detail views empty.
        Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                Integer.valueOf(mTrackId));

        Cursor c = getContentResolver().query(videoUri, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            title = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
            album = c.getString(c.getColumnIndex(MediaStore.Video.Media.ALBUM));
            artist = c.getString(c.getColumnIndex(MediaStore.Video.Media.ARTIST));
            data = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
            mimeType = c.getString(c.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
            bucketName = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            // Genre is not read from the cursor; it is looked up in the app's genre map by track
            // id and is null when absent.
            genre = mApp.getGenreMap().get(mTrackId);
            dateAdded = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            duration = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));
            size = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE));
            long videoHeight = c.getLong(c.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            long videoWidth = c.getLong(c.getColumnIndex(MediaStore.Video.Media.WIDTH));
            MyUtils.getBoldStringNoSmicolumn(videoWidth + "x" + videoHeight);

            Log.i("MenuActivity", "" + title);
            Log.i("MenuActivity", "" + album);
            Log.i("MenuActivity", "" + artist);
            Log.i("MenuActivity", "" + mimeType);
            Log.i("MenuActivity", "" + dateAdded);
            Log.i("MenuActivity", "" + bucketName);
            Log.i("MenuActivity", "" + genre);
            Log.i("MenuActivity", "" + duration);
            Log.i("MenuActivity", "" + genre);
            Log.i("MenuActivity", "" + videoWidth);
            Log.i("MenuActivity", "" + videoHeight);


            // Track used by favorites and PictureActivity; unlike the music track it carries no
            // album id, artist id, MIME type or duration.
            mTrack = new Track();
            mTrack.setType(MediaType.VIDEO.name());
            mTrack.setName(title);
            mTrack.setArtistName(artist);
            mTrack.setAlbumName(album);
            mTrack.setId(mTrackId);
            mTrack.setStreamUrl(data);

            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "?";
            }
            TextView txtType = (TextView) findViewById(R.id.txtType);
            txtType.setText(Html.fromHtml(mimeType));
            String typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.type)) + "  "
                    + mimeType;
            mInfoSB.append(typeInfo).append("<br>");

            TextView txtAdded = (TextView) findViewById(R.id.txtAdded);
            // Here both the view and the info line format the date as yyyy-MM-dd.
            txtAdded.setText(Html.fromHtml(MyUtils.getDateString(dateAdded, "yyyy-MM-dd")));
            typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.date_added)) + "  "
                    + MyUtils.getDateString(dateAdded, "yyyy-MM-dd");
            mInfoSB.append(typeInfo).append("<br>");

            TextView txtSize = (TextView) findViewById(R.id.txtSize);
            txtSize.setText(Html.fromHtml(MyUtils.getFileSizeString(size)));
            typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.size)) + "  "
                    + MyUtils.getFileSizeString(size);
            mInfoSB.append(typeInfo).append("<br>");

            ImageView imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
            // Attached only when the row exists, since it passes the mTrack built above.
            imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MenuVideoActivity.this, PictureActivity.class)
                            .putExtra("EXTRA_TRACK", mTrack)
                            .putExtra("EXTRA_TYPE", MediaType.VIDEO));
                }
            });

            // Decodes a small thumbnail from the file path on the calling thread, then hands the
            // bitmap to Glide with the usual placeholder and error drawables.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(data,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            Glide.with(this)
                    .load(thumb)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.error))
                    .into(imgPhoto);

            // Must run before close because it reads width and height from the same cursor row.
            initResolution(c);
            c.close();
        } else if (c != null) {
            c.close();
        }
    }

    @TargetApi(16)
    private void initResolution(Cursor c) {
        TextView txtResolution = (TextView) findViewById(R.id.txtResolution);

        String resolution, typeInfo = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            resolution = bucketName;
            typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.category)) + "  "
                    + bucketName;
        } else {
            height = c.getLong(c.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            width = c.getLong(c.getColumnIndex(MediaStore.Video.Media.WIDTH));
            resolution = width + "x" + height;
            typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.resolution)) + "  "
                    + width + " x " + height;
        }
        txtResolution.setText(Html.fromHtml(resolution));
        mInfoSB.append(typeInfo).append("<br>");
    }

    @Override
    public void onClick(View v) {
        // No artist or album actions here; photo clicks are handled by the listener set in
        // initMusic.
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.lnrInfo:
                showInfo(title, data, mInfoSB.toString());
                break;
            case R.id.lnrDelete:
                deleteMedia(title, data);
                break;
            case R.id.lnrRename:
                renameMedia(title, data);
                break;
            case R.id.lnrShare:
                share();
                break;
            case R.id.lnrAddFavorite:
                // Opens the playlist picker with this video's Track and closes the menu.
                startActivity(new Intent(MenuVideoActivity.this,
                                MoveToPlaylistActivity.class).putExtra(
                        "EXTRA_TRACK", mTrack));
                finish();
                break;
            case R.id.lnrRemoveFavorite:
                // The menu closes only when MySql reports success; otherwise it stays open with no
                // message.
                if (MySql.removeFavorite(this, mTrackId, mPlaylistName, MediaType.MUSIC.name())) {
                    finish();
                }
                break;
        }
    }

    private void share() {
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + data));
        if (MyUtils.isCanLaunchIntent(this, shareIntent)) {
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_video)));
        } else {
            Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
        }
    }

}
