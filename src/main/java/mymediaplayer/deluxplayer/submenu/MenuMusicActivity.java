/*
 * Shows a pop-up action menu for one audio track. It takes the track from the launching intent's
 * extras and checks that a MediaStore row exists for that id. It then fills the header with album
 * art, type, date added, size and year. Each of those details is also appended as an HTML line to
 * the shared mInfoSB buffer, which the Info action hands to showInfo. Clicks go through one
 * onClick switch to artist and album pages, favorites, sharing, deletion and a rename dialog that
 * writes title, filename, artist and album through MySql.
 */
package mymediaplayer.deluxplayer.submenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.image.PictureActivity;
import mymediaplayer.deluxplayer.layout.MoveToPlaylistActivity;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.AudioModel;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.CachUtil;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MenuMusicActivity extends MenuBase implements View.OnClickListener {

    /**
     * Width and height, in pixels, asked of CachUtil for the album art loaded into imgPhoto.
     */
    private static final int ALBUM_COVER_SIZE = 800;
    private ImageView imgPhoto;
    private LinearLayout lnrAlbum, lnrInfo, lnrArtist, lnrAddFavorite, lnrRemoveFavorite,
            lnrDelete, lnrShare, lnrRename;
    private Button btnClose;
    private String title;
    private String album;
    private String artist;
    private String year;
    private String data;
    private String genre;
    private String mimeType;
    /**
     * Raw ALBUM_ID extra, kept only to forward unchanged to PictureActivity; it is separate from
     * albumId, which comes from the track itself.
     */
    private String aId;
    private long dateAdded;
    private long duration;
    private long size;
    private long albumId;
    /**
     * Built from the TRACK extra in initMusic; the picture, navigation, favorite and rename
     * actions all read from it.
     */
    private Track mTrack;
    private TextView mArtistTextView;
    private TextView mAlbumTextView;
    private String artistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assigned before super.onCreate so the media type is already set when the base class's
        // onCreate runs.
        mMediaType = MediaType.MUSIC;
        setContentView(R.layout.activity_menu_music);

        super.onCreate(savedInstanceState);

        // Makes the menu span the screen width but only as tall as its content, over a transparent
        // window background.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        lnrArtist = (LinearLayout) findViewById(R.id.lnrArtist);
        lnrAlbum = (LinearLayout) findViewById(R.id.lnrAlbum);
        lnrInfo = (LinearLayout) findViewById(R.id.lnrInfo);
        lnrDelete = (LinearLayout) findViewById(R.id.lnrDelete);
        lnrShare = (LinearLayout) findViewById(R.id.lnrShare);
        lnrAddFavorite = (LinearLayout) findViewById(R.id.lnrAddFavorite);
        lnrRemoveFavorite = (LinearLayout) findViewById(R.id.lnrRemoveFavorite);
        lnrRename = (LinearLayout) findViewById(R.id.lnrRename);
        btnClose = (Button) findViewById(R.id.btnClose);
        mArtistTextView = (TextView) findViewById(R.id.txtArtist);
        mAlbumTextView = (TextView) findViewById(R.id.txtAlbum);

        imgPhoto.setOnClickListener(this);
        lnrArtist.setOnClickListener(this);
        lnrAlbum.setOnClickListener(this);
        lnrInfo.setOnClickListener(this);
        lnrDelete.setOnClickListener(this);
        lnrShare.setOnClickListener(this);
        lnrAddFavorite.setOnClickListener(this);
        lnrRemoveFavorite.setOnClickListener(this);
        lnrRename.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // Called last because it sets visibility and text on the views bound above.
        initMusic();
    }

    private void initMusic() {
        // Everything shown comes from these extras; the MediaStore query further down only checks
        // that the row exists, and none of its columns are read.
        Bundle b = getIntent().getExtras();

        if (b != null) {

            if (b.containsKey("ALBUM_ID")) {
                aId = b.getString("ALBUM_ID");
                Messages.debugOnLog("album_id", aId);
            }

            // Copies the AudioModel into fields and into a Track; ids become strings because Track
            // stores them as text, and the album id is parsed back with Long.parseLong for the
            // artwork lookup.
            if (b.containsKey("TRACK")) {
                final AudioModel track = (AudioModel) b.getSerializable("TRACK");
                mTrackId = String.valueOf(track.getId());
                title = track.getTitle();
                album = track.getAlbum();
                artist = track.getArtist();
                artistId = String.valueOf(track.getArtistId());
                data = track.getData();
                mimeType = track.getMimeType();
                year = track.getYear();
                dateAdded = track.getDateAdded();
                duration = track.getDuration();
                size = track.getSize();
                albumId = track.getAlbumId();

                mTrack = new Track();
                mTrack.setType(MediaType.MUSIC.name());
                mTrack.setName(title);
                mTrack.setArtistName(artist);
                mTrack.setAlbumName(album);
                mTrack.setAlbumId(String.valueOf(albumId));
                mTrack.setArtistId(artistId);
                mTrack.setId(mTrackId);
                mTrack.setStreamUrl(data);
                mTrack.setMime(mimeType);
                mTrack.setDuration(String.valueOf(duration));
            }

            // EXTRA_IS_FAVORITE true means the caller is a favorites list, so favoriteEnabled
            // becomes false and Remove is shown; without the extra, the app-wide favorite check
            // decides. Exactly one of the Add and Remove rows ends up visible.
            boolean favoriteEnabled = true;

            if (b.containsKey("EXTRA_IS_FAVORITE")) {
                favoriteEnabled = !b.getBoolean("EXTRA_IS_FAVORITE");
            }

            if ((!favoriteEnabled) || (MyApp.getInstance().isFavorite(String
                    .valueOf(mTrack.getId())))) {
                lnrAddFavorite.setVisibility(View.GONE);
                lnrRemoveFavorite.setVisibility(View.VISIBLE);
            } else {
                lnrAddFavorite.setVisibility(View.VISIBLE);
                lnrRemoveFavorite.setVisibility(View.GONE);
            }
        }

        // Appends the track id to the external audio content URI; a null or empty result leaves
        // every detail view and mInfoSB untouched by this class.
        Uri musicUri = ContentUris.withAppendedId(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                Integer.valueOf(mTrackId));
        Cursor c = getContentResolver().query(musicUri, null, null, null, null);
        if (c != null && c.moveToFirst()) {

            // Without a year tag, falls back to the last four characters of the date-added string;
            // substring throws if that string has fewer than four characters.
            if (TextUtils.isEmpty(year)) {
                year = MyUtils.getDateString(dateAdded, "");
                year = year.substring(year.length() - 4);
            }

            // Loads the album's artwork at 800x800, showing the loading drawable meanwhile and the
            // error drawable if no image can be loaded.
            Glide.with(this)
                    .load(CachUtil.getArtworkQuick(this, Long.parseLong(mTrack.getAlbumId()),
                            ALBUM_COVER_SIZE, ALBUM_COVER_SIZE))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.error))
                    .into(imgPhoto);

            // An empty MIME type is shown as '?' so neither the label nor the info line is blank.
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "?";
            }
            TextView txtType = (TextView) findViewById(R.id.txtType);
            txtType.setText(Html.fromHtml(mimeType));
            // Each detail is set on its view and appended to mInfoSB as a bold label, two spaces
            // and the value, ending in <br>; this order (type, date added, size, year) is the line
            // order in the Info dialog.
            String typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.type)) + "  "
                    + mimeType;
            mInfoSB.append(typeInfo).append("<br>");

            TextView txtAdded = (TextView) findViewById(R.id.txtAdded);
            // The view uses getDateString's empty pattern while the info line uses yyyy-MM-dd, so
            // the two can show the date differently.
            txtAdded.setText((Html.fromHtml(MyUtils.getDateString(dateAdded, ""))));
            typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.date_added)) + "  "
                    + MyUtils.getDateString(dateAdded, "yyyy-MM-dd");
            mInfoSB.append(typeInfo).append("<br>");

            TextView txtSize = (TextView) findViewById(R.id.txtSize);
            txtSize.setText((Html.fromHtml(MyUtils.getFileSizeString(size))));
            typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.size)) + "  "
                    + MyUtils.getFileSizeString(size);
            mInfoSB.append(typeInfo).append("<br>");

            TextView txtYear = (TextView) findViewById(R.id.txtYear);
            txtYear.setText((Html.fromHtml(year)));
            typeInfo = MyUtils.getBoldStringNoSmicolumn(getString(R.string.year)) + "  " + year;
            mInfoSB.append(typeInfo).append("<br>");

            mArtistTextView.setText(artist);
            mAlbumTextView.setText(album);

            // Closed here only after serving as the existence check; no column values are taken
            // from it.
            c.close();
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation and add-to-favorites cases also finish this menu so it does not stay behind
        // the screen they open.
        switch (v.getId()) {
            case R.id.btnClose:
                finish();
                break;
            case R.id.imgPhoto:
                // Passes the track, the media type and the album id from the launching intent,
                // which is null when no ALBUM_ID extra was sent.
                startActivity(new Intent(MenuMusicActivity.this, PictureActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack)
                        .putExtra("EXTRA_TYPE", MediaType.MUSIC)
                        .putExtra("ALBUM_ID", aId)
                );
                break;
            case R.id.lnrArtist:
                // Builds a minimal Track whose id and name are the artist's, which is what the
                // artist page receives.
                Track artTrk = new Track();
                artTrk.setId(String.valueOf(mTrack.getArtistId()));
                artTrk.setName(mTrack.getArtistName());
                artTrk.setArtistName(mTrack.getArtistName());
                artTrk.setArtistId(String.valueOf(mTrack.getArtistId()));
                startPage(Constant.Pages.MEDIA_ARTIST, artTrk);
                Log.i("menuMusicActivity", "menuMusicActivity");
                finish();
                break;
            case R.id.lnrAlbum:
                // Same pattern for the album: the new Track's id is the album id and its name the
                // album name.
                Track albTrk = new Track();
                albTrk.setId(String.valueOf(mTrack.getAlbumId()));
                albTrk.setName(mTrack.getAlbumName());
                albTrk.setAlbumName(mTrack.getAlbumName());
                albTrk.setAlbumId(String.valueOf(mTrack.getAlbumId()));
                startPage(Constant.Pages.MEDIA_ALBUM, albTrk);
                finish();
                break;
            case R.id.lnrInfo:
                // Passes the HTML lines collected in initMusic; if the MediaStore row was missing,
                // this class added none.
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
                startActivity(new Intent(MenuMusicActivity.this,
                                MoveToPlaylistActivity.class).putExtra(
                        "EXTRA_TRACK", mTrack)
                );
                finish();
                break;
            case R.id.lnrRemoveFavorite:
                // The menu closes only when MySql reports the removal succeeded; on false it stays
                // open with no message.
                if (MySql.removeFavorite(this, String.valueOf(mTrack
                        .getId()), mPlaylistName, MediaType.MUSIC.name())) {
                    finish();
                }
                break;
        }
    }

    private void share() {
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + data));
        if (MyUtils.isCanLaunchIntent(this, shareIntent)) {
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_music)));
        } else {
            Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
        }
    }
    

    @Override
    protected void renameMedia(final String title, final String data) {
        // Back and outside touches cannot dismiss the dialog; it closes through Cancel, or with
        // the activity when OK succeeds.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_title_filename_music);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btnCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView btnOk = (TextView) dialog.findViewById(R.id.txtOk);
        // Original filename from the path; it fills the field, is restored when the checkbox is
        // cleared, and decides whether the filename changed.
        final String filenameData = MyUtils.getFilename(data);

        final EditText mEditTitle = (EditText) dialog.findViewById(R.id.titleEdit),
                mEditFilename = (EditText) dialog.findViewById(R.id.fileNameEdit),
                mEditArtist = (EditText) dialog.findViewById(R.id.titleArtistEdit),
                mEditAlbum = (EditText) dialog.findViewById(R.id.titleAlbumEdit);

        final CheckBox chkFilename = (CheckBox) dialog.findViewById(R.id.fileNameCheckbox);
        // Restores the saved 'filename follows title' option, default off; it is set before the
        // listener below is attached, so that listener does not run for this initial value.
        chkFilename.setChecked(MyUtils.getPrefBoolean(this, "CHECKBOX_FILENAME", false));

        // While the box is checked, each title edit is copied into the filename field, e.g. typing
        // 'Song' makes the filename field read 'Song'.
        mEditTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (chkFilename.isChecked()) {
                    mEditFilename.setText(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Checking locks the filename field to follow the title; unchecking unlocks it and puts
        // back the original filename, dropping what the title had copied in.
        chkFilename.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    mEditFilename.setEnabled(!isChecked);
                    if (!isChecked) {
                        mEditFilename.setText(filenameData);
                    }
                }
        );

        // The title watcher is already attached, so setting the title copies it into the filename
        // field when the box is checked; the next line puts the original filename back. A null
        // title, artist or album name makes length() throw, and the catch leaves the remaining
        // fields as they are.
        try {
            mEditTitle.setText(title);
            mEditFilename.setText(filenameData);
            mEditArtist.setText(mTrack.getArtistName());
            mEditAlbum.setText(mTrack.getAlbumName());
            mEditTitle.setSelection(title.length());
            mEditFilename.setSelection(filenameData.length());
            mEditArtist.setSelection(mTrack.getArtistName().length());
            mEditAlbum.setSelection(mTrack.getAlbumName().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        final Activity activity = this;

        // Saves the checkbox state first so it is kept even if the rename fails; inputs are
        // trimmed, and the filename counts as changed only if the trimmed text differs, e.g. '
        // song ' against 'song' is unchanged.
        btnOk.setOnClickListener(v -> {
            try {
                MyUtils.putPrefBoolean(activity, "CHECKBOX_FILENAME", chkFilename.isChecked());
                String newTitle = mEditTitle.getText().toString().trim(),
                        newFilename = mEditFilename.getText().toString().trim(),
                        newArtist = mEditArtist.getText().toString().trim(),
                        newAlbum = mEditAlbum.getText().toString().trim();
                boolean isFilenameChanged = !newFilename.equals(filenameData);
                // On success the whole menu activity finishes; on false or any exception a toast
                // is shown and the dialog stays open for another try.
                if (MySql.renameMediaMusic(activity, mMediaType, mTrackId, newTitle, newFilename, data, isFilenameChanged, newArtist, newAlbum)) {
                    activity.finish();
                } else {
                    Toast.makeText(activity, R.string.cannot_rename_file, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(activity, R.string.cannot_rename_file, Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

}
