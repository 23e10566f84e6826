/*
 * Hosts the app's preference screen and a menu that launches the camera, photo and video capture
 * apps. onCreate styles the action bar and status bar, then places an inner SettingsFragment in
 * the content area. That fragment loads the preference XML and attaches change listeners that push
 * each toggle into MySettings or into static flags on BaseActivity. The fragment and the activity
 * share isRestartApp: listeners raise it for changes that need a fresh start, and onDestroy reads
 * it to restart the application. Capture results come back through onActivityResult, which shows a
 * toast per request code and, for audio recordings, opens a rename dialog that writes MediaStore
 * columns.
 */
package mymediaplayer.deluxplayer.base;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.service.SetupService;
import mymediaplayer.deluxplayer.util.MyUtils;
import mymediaplayer.deluxplayer.views.MyEditText;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Set by the fragment's listeners for changes that only apply after a restart. It is never
     * cleared, so one such change during this activity's life triggers a restart in onDestroy even
     * if the user toggles it back.
     */
    private boolean isRestartApp = false;

    /**
     * Non-static inner fragment, so its listeners can write isRestartApp and call the activity's
     * setTheme and getWindow. The lint annotation suppresses the check that fragments be static
     * with a public no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public class SettingsFragment extends PreferenceFragment {

        protected static final String TAG = "MySettings";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // setTheme and getWindow resolve to the outer SettingsActivity, so the theme and the
            // white window background apply to the hosting activity, not to the fragment.
            setTheme(R.style.ChatRoom);
            getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.parseColor("#FFFFFF")));

            // Preferences must be inflated before findPreference can return them. Each key below
            // is looked up in this XML, and the casts assume it is declared as a checkbox.
            addPreferencesFromResource(R.xml.settings);

            CheckBoxPreference checkBox = (CheckBoxPreference) findPreference("sleep_mode_off");
            // Returning true from each listener lets the preference store the new checked state;
            // the listener only mirrors that state into MySettings.
            checkBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Boolean flag = (Boolean) newValue;
                    MySettings.instance.setSleepMode(getActivity(), flag);
                    return true;
                }
            });

            checkBox = (CheckBoxPreference) findPreference("portrait_mode_off");
            checkBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Boolean flag = (Boolean) newValue;

                    // Orientation changes only take effect after a restart
                    if (MySettings.isPortraitMode != flag) {
                        // Compares against the current static value. For example, stored false and
                        // the box now checked gives true, which differs, so a restart is queued.
                        isRestartApp = true;
                    }

                    // Saved even when the value is unchanged; only the restart decision depends on
                    // the comparison above.
                    MySettings.instance.setPortraitMode(getActivity(), flag);
                    return true;
                }
            });

            checkBox = (CheckBoxPreference) findPreference("stop_play_music_when_open_video");
            checkBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Boolean flag = (Boolean) newValue;
                    MySettings.instance.setStopPlayingMusicWhenOpenVideoMode(getActivity(), flag);
                    return true;
                }
            });

            final String[] LAYOUT_ENTRIES = getResources().getStringArray(R.array.entries_layout);

            ListPreference listPreference = (ListPreference) findPreference("layout_music");

            checkBox = (CheckBoxPreference) findPreference("main_image_viewer");
            checkBox
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // This listener and the next two write static fields on BaseActivity
                            // directly, so code that reads them sees the new value without a
                            // restart.
                            BaseActivity.isBUiltInImageViewer = (Boolean) newValue;
                            return true;
                        }
                    });

            checkBox = (CheckBoxPreference) findPreference("main_video_viewer");
            checkBox
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            BaseActivity.isBUiltInVideoViewer = (Boolean) newValue;
                            return true;
                        }
                    });

            checkBox = (CheckBoxPreference) findPreference("switch_to_next_video");
            checkBox
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            BaseActivity.isSwitchNextVideo = (Boolean) newValue;
                            return true;
                        }
                    });
            checkBox = (CheckBoxPreference) findPreference("settings_playbar_visible");
            checkBox
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            BaseActivity.isShowPlaybarButtons = (Boolean) newValue;
                            // Playbar visibility always queues a restart, whether it was turned on
                            // or off.
                            isRestartApp = true;
                            return true;
                        }
                    });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is configured before super.onCreate. It may be null under a theme without
        // one, and any failure while styling it is only logged, so the screen still opens.
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.gradiant_drawable));
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21. The translucent flag is cleared so the colour is
        // drawn instead of a see-through bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // The fragment replaces the activity's root content view, so this activity needs no layout
        // file of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the event consumed, and the home arrow just
        // closes settings. Unknown ids fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.cameraCapture:
                takeCamera();
                return true;
            case R.id.imageCapture:
                takePhoto();
                return true;
            case R.id.videoCapture:
                takeVideo();
                return true;
            case R.id.myApp:
                // Opens ChooseAppActivity on top of settings rather than replacing it.
                Intent i = new Intent(SettingsActivity.this, ChooseAppActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Launches the still-camera app without asking for a result, so nothing comes back to
     * onActivityResult.
     */
    public void takeCamera() {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        if (MyUtils.isCanLaunchIntent(this, intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(SettingsActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * TAKE_PICTURE tags the result so that onActivityResult shows the photo message.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (MyUtils.isCanLaunchIntent(this, intent)) {
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            Toast.makeText(SettingsActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Results are tagged with REQUEST_CHOOSE_AUDIO_RECORDING, so the returned URI reaches
     * renameNewFile as audio.
     */
    public void takeAudio() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (MyUtils.isCanLaunchIntent(this, intent)) {
            startActivityForResult(intent, REQUEST_CHOOSE_AUDIO_RECORDING);
        } else {
            Toast.makeText(SettingsActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    private void takeVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Both the resolveActivity check and MyUtils.isCanLaunchIntent must pass before launching;
        // if either fails, the same error toast is shown.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            if (MyUtils.isCanLaunchIntent(this, takeVideoIntent)) {
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            } else {
                Toast.makeText(SettingsActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SettingsActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled capture shows nothing. A capture may return no
        // result intent.
        if (resultCode == RESULT_OK) {
            final Uri savedUri = data == null ? null : data.getData();

            // Request codes not listed here are ignored.
            switch (requestCode) {
                case TAKE_PICTURE:
                    Toast.makeText(this, R.string.photo_created, Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CHOOSE_AUDIO_RECORDING:
                    // This only builds and shows the rename dialog; its buttons write to
                    // MediaStore later, after this toast has appeared.
                    renameNewFile(savedUri, true);
                    Toast.makeText(this, R.string.audio_created, Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_VIDEO_CAPTURE:
                    Toast.makeText(this, R.string.video_created, Toast.LENGTH_SHORT).show();
                    // After a video is recorded, SetupService is started with no extras.
                    final Intent intent = new Intent(this, SetupService.class);
                    startService(intent);
                    break;
            }
        }
    }

    /**
     * Reads the recording's current title from the content provider to prefill a name dialog, then
     * updates the same row according to the button the user picks. It returns early with no dialog
     * if the query gives no cursor; an empty cursor leaves the field blank.
     */
    private void renameNewFile(final Uri savedUri, final boolean isAudio) {

        final Cursor cursor = getContentResolver().query(savedUri, null, null, null, null);
        String title = "";

        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
            cursor.close();
        }

        final View showRenameDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_name, null);
        final MyEditText name = (MyEditText) showRenameDialogView.findViewById(R.id.name);
        name.setText(title);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_name);
        // OK writes the typed name, falling back to the unknown string when the field is empty.
        // Audio rows also get the fixed artist My and album Recorder; other rows get artist My and
        // the title.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = name.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    newName = getString(R.string.unknown);
                }

                // The capacity is only a sizing hint; the three audio values can still be put.
                final ContentValues values = new ContentValues(2);

                if (isAudio) {
                    values.put(MediaStore.Audio.AudioColumns.TITLE, newName);
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, "My");
                    values.put(MediaStore.Audio.AudioColumns.ALBUM, "Recorder");
                } else {
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, "My");
                    values.put(MediaStore.MediaColumns.TITLE, newName);
                }
                getContentResolver().update(savedUri, values, null, null);
            }
        });

        // Cancel keeps the recorded title but still tags audio rows with album Recorder before
        // closing.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = name.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    newName = getString(R.string.unknown);
                }

                final ContentValues values = new ContentValues(1);

                if (isAudio) {
                    values.put(MediaStore.Audio.AudioColumns.ALBUM, "Recorder");
                    getContentResolver().update(savedUri, values, null, null);
                }
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // The inflated view is attached to the created dialog rather than to the builder, before
        // show.
        dialog.setView(showRenameDialogView);
        dialog.show();
    }

    private Uri imageUri;
    /**
     * These request codes must be distinct so that onActivityResult can tell the three capture
     * flows apart.
     */
    private static final int TAKE_PICTURE = 110;
    private static final int REQUEST_CHOOSE_AUDIO_RECORDING = 120;
    private static final int REQUEST_VIDEO_CAPTURE = 130;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the capture and app items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The restart runs as settings close, after super.onDestroy, so the changes flagged by the
        // fragment listeners take effect on the next launch.
        if (isRestartApp) {
            MyUtils.restartApplication(this);
        }
    }

}
