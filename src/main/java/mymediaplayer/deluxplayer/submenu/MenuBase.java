/*
 * Base activity for per-item menus. It reads the item id, the favourite flag and the playlist name
 * from the launching intent in onCreate, then offers shared actions that subclasses call. showInfo
 * builds an HTML summary of a file's metadata and permissions and hands it to openDialog.
 * deleteMedia and renameMedia show dialogs whose confirm buttons call MySql with mMediaType and
 * mTrackId and close the activity on success. openByAnotherProgramm and startPage leave this menu
 * for another handler or screen, and onActivityResult closes it after a successful move to a
 * playlist.
 */
package mymediaplayer.deluxplayer.submenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.base.NewWindowActivity1;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyImageUtil;
import mymediaplayer.deluxplayer.util.MyUtils;

import static mymediaplayer.deluxplayer.util.MyUtils.getBoldString;

/**
 * Extends Activity directly and sets no layout itself, so subclasses provide the screen and call
 * the protected actions below.
 */
public class MenuBase extends Activity {

    protected static final String TAG = "MenuActivity";
    protected MyApp mApp;
    /**
     * Chooses the metadata branch in showInfo and is passed to MySql on delete and rename; nothing
     * in this class assigns it, so it stays null unless set elsewhere, and showInfo then takes the
     * plain-file branch.
     */
    protected MediaType mMediaType;
    protected MyImageUtil mMyImageUtil;
    /**
     * Id of the item this menu acts on, read as a String from the EXTRA_TRACK extra in onCreate
     * and sent to MySql by deleteMedia and renameMedia.
     */
    protected String mTrackId;
    private View mMoveFavoriteSep;
    protected boolean mIsFavorite;
    protected String mPlaylistName;
    protected Track mTrack;
    protected StringBuilder mInfoSB = new StringBuilder();

    /**
     * A null or empty path does nothing and leaves the menu open; otherwise the file goes to
     * MyUtils.opeFile and this menu finishes so the user returns behind it.
     */
    protected void openByAnotherProgramm(String path) {
        if (!TextUtils.isEmpty(path)) {
            MyUtils.opeFile(this, path);
            finish();
        }
    }

    /**
     * Builds the info text as HTML in a fresh StringBuilder, starting with the third argument
     * verbatim and no separator, so any break after it must already be in that text. Nothing
     * happens for a null or empty path. The result is shown by openDialog with title as the
     * heading.
     */
    protected void showInfo(String title, String filePath, String الشعار) {
        if (!TextUtils.isEmpty(filePath)) {
            StringBuilder sb = new StringBuilder();
            sb.append(الشعار);
            File file = new File(filePath);
            String fullPath = file.getAbsolutePath();

            // Only MUSIC and VIDEO read embedded metadata; every other type, including a null
            // mMediaType, gets just the file-detail lines from the else branch.
            if (mMediaType == MediaType.MUSIC || mMediaType == MediaType.VIDEO) {
                MediaMetadataRetriever mRetriever = null;

                try {
                    mRetriever = new MediaMetadataRetriever();
                    // The stream only supplies a file descriptor to setDataSource and is closed
                    // before any key is extracted; a missing or unreadable file throws here and
                    // lands in the catch block.
                    FileInputStream fis = new FileInputStream(file);
                    mRetriever.setDataSource(fis.getFD());
                    fis.close();

                    // Each optional key follows one pattern: a null or empty value adds nothing,
                    // otherwise a bold label, the raw value and a <br> are appended, so absent
                    // tags leave no empty rows.
                    String author = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
                    if (!TextUtils.isEmpty(author)) {
                        sb.append(getBoldString(getString(R.string.author)));
                        sb.append(author);
                        sb.append("<br>");
                    }

                    String artist = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    if (!TextUtils.isEmpty(artist)) {
                        sb.append(getBoldString(getString(R.string.artist)));
                        sb.append(artist);
                        sb.append("<br>");
                    }

                    String album = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    if (!TextUtils.isEmpty(album)) {
                        sb.append(getBoldString(getString(R.string.album)));
                        sb.append(album);
                        sb.append("<br>");
                    }

                    String composer = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);
                    if (!TextUtils.isEmpty(composer)) {
                        sb.append(getBoldString(getString(R.string.composer)));
                        sb.append(composer);
                        sb.append("<br>");
                    }

                    String numTrack = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                    if (!TextUtils.isEmpty(numTrack)) {
                        sb.append(getBoldString(getString(R.string.track_numbers)));
                        sb.append(numTrack);
                        sb.append("<br>");
                    }

                    // The bitrate string is shown exactly as the retriever returns it, with no
                    // unit conversion; a value of 128000 appears as 128000.
                    String bitrate = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    if (!TextUtils.isEmpty(bitrate)) {
                        sb.append(getBoldString(getString(R.string.bitrate)));
                        sb.append(bitrate);
                        sb.append("<br>");
                    }

                    String numDisc = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
                    if (!TextUtils.isEmpty(numDisc)) {
                        sb.append(getBoldString(getString(R.string.disc_number)));
                        sb.append(numDisc);
                        sb.append("<br>");
                    }

                    String videoWidth = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    if (!TextUtils.isEmpty(videoWidth)) {
                        sb.append(getBoldString(getString(R.string.video_width)));
                        sb.append(videoWidth);
                        sb.append("<br>");
                    }

                    String videoHeight = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (!TextUtils.isEmpty(videoHeight)) {
                        sb.append(getBoldString(getString(R.string.video_height)));
                        sb.append(videoHeight);
                        sb.append("<br>");
                    }

                    // Unlike the optional keys, the audio flag always produces a row: yes or no in
                    // any case maps to the localized word, any other value is shown raw, and a
                    // missing value is shown as no.
                    String hasAudio = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                    if (!TextUtils.isEmpty(hasAudio)) {

                        if (hasAudio.equalsIgnoreCase("yes")) {
                            hasAudio = getString(R.string.yes);
                        } else if (hasAudio.equalsIgnoreCase("no")) {
                            hasAudio = getString(R.string.no);
                        }

                        sb.append(getBoldString(getString(R.string.has_audio)));
                        sb.append(hasAudio);
                        sb.append("<br>");

                    } else {
                        sb.append(getBoldString(getString(R.string.has_audio)));
                        sb.append(getString(R.string.no));
                        sb.append("<br>");
                    }

                    // Same handling as the audio flag, so a file with no video key still gets a
                    // has-video row reading no.
                    String hasVideo = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                    if (!TextUtils.isEmpty(hasVideo)) {

                        if (hasVideo.equalsIgnoreCase("yes")) {
                            hasVideo = getString(R.string.yes);
                        } else if (hasVideo.equalsIgnoreCase("no")) {
                            hasVideo = getString(R.string.no);
                        }
                        sb.append(getBoldString(getString(R.string.has_video)));
                        sb.append(hasVideo);
                        sb.append("<br>");

                    } else {
                        sb.append(getBoldString(getString(R.string.has_video)));
                        sb.append(getString(R.string.no));
                        sb.append("<br>");
                    }

                    // Permission rows reflect what this process may do with the file, as checked
                    // by java.io.File at the time the dialog is built.
                    String readable = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(getBoldString(getString(R.string.can_read)));
                    sb.append(readable);
                    sb.append("<br>");

                    String writable = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(getBoldString(getString(R.string.can_write)));
                    sb.append(writable);
                    sb.append("<br>");

                    String executable = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(getBoldString(getString(R.string.can_execute)));
                    sb.append(executable);
                    sb.append("<br>");

                    // lastModified is zero when the file is missing or unreadable, so the row then
                    // shows epoch time zero rather than being skipped.
                    Date lastModified = new Date(file.lastModified());
                    // Pattern gives an unpadded day, abbreviated month, four-digit year and
                    // 24-hour time in parentheses, using the device locale for month names.
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                    sb.append(getBoldString(getString(R.string.modified)));
                    sb.append(mSimpleDateFormat.format(lastModified));
                    sb.append("<br>");

                    // The full path is the last row and gets no trailing <br>, so nothing else
                    // should be appended after it without adding one.
                    if (!TextUtils.isEmpty(fullPath)) {
                        sb.append(getBoldString(getString(R.string.fullPath)));
                        sb.append(fullPath);
                    }

                } catch (Exception e) {
                    // Metadata could not be read: fall back to the plain file details
                    e.printStackTrace();
                    // Rows appended before the exception stay in sb, so a failure midway shows the
                    // metadata read so far followed by these file details.
                    String readable = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(getBoldString(getString(R.string.can_read)));
                    sb.append(readable);
                    sb.append("<br>");

                    String writable = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(getBoldString(getString(R.string.can_write)));
                    sb.append(writable);
                    sb.append("<br>");

                    String executable = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                    sb.append(getBoldString(getString(R.string.can_execute)));
                    sb.append(executable);
                    sb.append("<br>");

                    Date lastModified = new Date(file.lastModified());
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                    sb.append(getBoldString(getString(R.string.modified)));
                    sb.append(mSimpleDateFormat.format(lastModified));
                    sb.append("<br>");

                    if (!TextUtils.isEmpty(fullPath)) {
                        sb.append(getBoldString(getString(R.string.fullPath)));
                        sb.append(fullPath);
                    }

                } finally {
                    // The retriever is null only if its constructor threw; a failure in release is
                    // logged so it cannot stop the dialog from opening.
                    if (mRetriever != null) {
                        try {
                            mRetriever.release();
                            Log.i("mRetriever", "mRetriever release()");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("mRetriever", "mRetriever is null");
                    }
                }
            } else {
                // Non-media files get the same permission, date and path rows as the media
                // branches, without touching MediaMetadataRetriever.
                String readable = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(getBoldString(getString(R.string.can_read)));
                sb.append(readable);
                sb.append("<br>");

                String writable = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(getBoldString(getString(R.string.can_write)));
                sb.append(writable);
                sb.append("<br>");

                String executable = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(getBoldString(getString(R.string.can_execute)));
                sb.append(executable);
                sb.append("<br>");

                Date lastModified = new Date(file.lastModified());
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                sb.append(getBoldString(getString(R.string.modified)));
                sb.append(mSimpleDateFormat.format(lastModified));
                sb.append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(getBoldString(getString(R.string.fullPath)));
                    sb.append(fullPath);
                }
            }

            // Runs after every branch, so the dialog opens whether or not metadata could be read.
            openDialog(this, title, sb);
        }
    }


    /**
     * The fade animation has to follow startActivity to apply to this transition.
     */
    protected void startPage(Constant.Pages pages, Track track) {
        Log.i("menubase", "menubase");
        // The Track object goes under EXTRA_TRACK and the page value under EXTRA_PAGE, so both
        // types must be ones putExtra accepts.
        startActivity(new Intent(this, NewWindowActivity1.class)
                .putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_PAGE", pages));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_MOVE_TO_PLAYLIST with RESULT_OK refreshes the favourite list and closes this
        // menu; any other result is ignored.
        if (requestCode == Constant.REQUEST_MOVE_TO_PLAYLIST && resultCode == Activity.RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // The same EXTRA_TRACK key carries a String id into this menu, while startPage sends a
        // Track object under that key to NewWindowActivity1.
        mTrackId = i.getStringExtra("EXTRA_TRACK");
        // Defaults to false when the launcher did not pass a favourite flag; the playlist name
        // below is null when absent.
        mIsFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mPlaylistName = i.getStringExtra("EXTRA_PLAYLIST_NAME_FAVORITE");
        mApp = MyApp.getInstance();
        mMyImageUtil = mApp.getMyImageUtil();
    }

    @SuppressLint({"ResourceAsColor", "SetTextI18n"})
    protected void deleteMedia(String title, String filePath) {
        String msg = getResources().getString(R.string.dialog_delete_from_media_msg);

        // The dialog is not cancelable, so back or an outside tap cannot close it; only No or a
        // successful Yes ends it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
        TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
        TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);

        txtTitle.setText(getResources().getString(R.string.dialog_delete_from_media_title));
        // Shown as the message, the title and a question mark on one line, with the file path on
        // the next.
        txtMsg.setText(msg + " " + title + " " + "?" + "\n" + filePath);

        txtNo.setOnClickListener(v -> {
            dialog.dismiss();
        });

        txtYes.setOnClickListener(v -> {
            try {
                // A false return or any exception keeps the dialog and menu open and shows the
                // same cannot-delete toast, so the user can retry or press No.
                boolean state = MySql.removeMedia(this, mMediaType, mTrackId, filePath);
                if (state) {
                    finish();
                    finish();
                } else {
                    Toast.makeText(this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    protected void renameMedia(String title, String filePath) {
        // Also not cancelable; Cancel is the only way out apart from a successful rename.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_title_filename);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);

        // oldFileName is both the initial file-name text and the value compared against on OK to
        // decide whether the file itself is renamed.
        String oldFileName = MyUtils.getFilename(filePath);
        EditText titleEdit = (EditText) dialog.findViewById(R.id.titleEdit);
        EditText fileNameEdit = (EditText) dialog.findViewById(R.id.fileNameEdit);
        CheckBox fileNameCheckbox = (CheckBox) dialog.findViewById(R.id.fileNameCheckbox);
        // The saved checkbox state is applied before the change listener is attached, so this
        // initial call does not run that listener.
        fileNameCheckbox.setChecked(MyUtils.getPrefBoolean(this, "CHECKBOX_FILENAME", false));

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the checkbox is ticked, every edit of the title is copied into the
                // file-name field, keeping the two identical.
                if (fileNameCheckbox.isChecked()) {
                    fileNameEdit.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Ticking disables manual file-name edits; unticking re-enables the field and restores the
        // original name, discarding any mirrored title.
        fileNameCheckbox.setOnCheckedChangeListener((view, checked) -> {
            fileNameEdit.setEnabled(!checked);
            if (!checked) {
                fileNameEdit.setText(oldFileName);
            }
        });

        // setText on the title fires the watcher above, which may copy the title into the
        // file-name field; the later setText on fileNameEdit then puts oldFileName back, so the
        // dialog always opens with the original name. A null title throws at setSelection and
        // skips the file-name lines.
        try {
            titleEdit.setText(title);
            titleEdit.setSelection(title.length());
            fileNameEdit.setText(oldFileName);
            fileNameEdit.setSelection(oldFileName.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        txtOk.setOnClickListener(v -> {
            try {
                // The checkbox preference is saved on every OK press, before validation, so it
                // persists even if the rename is rejected or fails.
                MyUtils.putPrefBoolean(this, "CHECKBOX_FILENAME", fileNameCheckbox.isChecked());
                String newTitle = titleEdit.getText().toString().trim();
                String newFileName = fileNameEdit.getText().toString().trim();

                // Trimming means a field of only spaces counts as empty; the dialog stays open
                // with a toast.
                if (TextUtils.isEmpty(newTitle) || TextUtils.isEmpty(newFileName)) {
                    Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();

                } else {
                    // Compares the trimmed new name with the untrimmed old one; with old and new
                    // both equal to a, changeFileName is false and MySql is told not to rename the
                    // file on disk.
                    boolean changeFileName = (!newFileName.equals(oldFileName));
                    // On success the activity finishes, which also closes the dialog; on a false
                    // return or exception a toast appears and the dialog stays open for another
                    // attempt.
                    boolean state = MySql.renameMedia(this, mMediaType, mTrackId, newTitle, newFileName, filePath, changeFileName);
                    if (state) {
                        finish();
                    } else {
                        Toast.makeText(this, R.string.cannot_rename_file, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.cannot_rename_file, Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * The filename parameter receives the title passed to showInfo and becomes the dialog heading.
     */
    private void openDialog(Context context, String filename, StringBuilder sb) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_information);
        // Full width with height fitted to the text, applied after setContentView so the content
        // window already exists.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtInfo = (TextView) dialog.findViewById(R.id.txtInfo);
        TextView txtClose = (TextView) dialog.findViewById(R.id.txtClose);

        txtTitle.setText(filename);
        // Html.fromHtml turns the <br> separators and the markup from getBoldString into line
        // breaks and styled labels.
        txtInfo.setText(Html.fromHtml(sb.toString()));
        txtClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }
}
