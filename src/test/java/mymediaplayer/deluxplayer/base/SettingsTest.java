/*
 * Drives SettingsActivity's preference screen and options menu, and ChooseAppActivity, under
 * Robolectric, then checks that the stored preferences change how MusicActivity and MainActivity
 * behave. Each setting is either toggled through the screen's item clicks or written straight into
 * the default SharedPreferences before restart(). In both cases the activities that should honour
 * it are built afterwards, so they read the new value. Media fixtures are created with
 * TestApp.file and indexed with TestApp.scan before any activity starts. handledElsewhere stands
 * in an outside handler for each intent the app is expected to hand off.
 */
package mymediaplayer.deluxplayer.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screen, its menu, and what each setting governs at once and once the app reads it again. */
public class SettingsTest extends AppTest {

    /**
     * Keys in the order the screen lists them. The item clicks below index into this order, so
     * positions 0, 4 and 7 mean sleep_mode_off, main_image_viewer and settings_playbar_visible.
     */
    private static final String[] KEYS = {"sleep_mode_off", "portrait_mode_off", "stop_play_music_when_open_video",
            "layout_music", "main_image_viewer", "main_video_viewer", "switch_to_next_video", "settings_playbar_visible"};

    /**
     * The PreferenceFragment is looked up in android.R.id.content; the cast throws if a different
     * fragment sits there.
     */
    private static PreferenceScreen screen(SettingsActivity settings) {
        return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    /** Opens the Photo section and taps its one picture; what the tap starts. */
    private static Intent tapTheOnlyPicture(MusicActivity act) {
        click(act, R.id.lnrPhoto);
        // The list fills after the section opens, so the wait holds until it exists and reports
        // exactly one item; with any other count, child 0 might not be the picture.
        waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 1);
        AbsListView pictures = grid(act, R.id.conteiner);
        rows(pictures, R.id.title);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        // The return value is whatever the tap started, so the caller decides whether an outside
        // viewer or the app's own pager was expected.
        return nextStarted(act);
    }

    @Test
    public void theScreenShowsEveryPreferenceAndEachActsAtOnce() throws Exception {
        TestApp.file("Pictures/p.jpg");
        TestApp.scan(Environment.getExternalStorageDirectory());
        handledElsewhere(Intent.ACTION_VIEW, "image/*", Intent.CATEGORY_DEFAULT);
        MusicActivity act = startMusic();
        click(act, R.id.lnrSetting);
        // Building the activity from the intent MusicActivity actually started keeps the extras it
        // was launched with.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(act)).setup();
        PreferenceScreen screen = screen(settings.get());
        // Both the count and each position are checked, so adding, dropping or reordering a
        // preference fails here.
        assertEquals(KEYS.length, screen.getPreferenceCount());
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(KEYS[i], screen.getPreference(i).getKey());
        }
        screen.onItemClick(null, null, 0, 0);
        // Position 4 flips main_image_viewer away from its default; the media test shows that with
        // this key false the picture tap leaves the app with ACTION_VIEW, which is what the tap at
        // 78 expects.
        screen.onItemClick(null, null, 4, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("sleep_mode_off", false));
        settings.pause().stop().destroy();
        // Closing this screen, which MusicActivity opened, starts nothing.
        assertNull(nextStarted(settings.get()));

        assertEquals(Intent.ACTION_VIEW, tapTheOnlyPicture(act).getAction());
        // A MainActivity built only now reads sleep_mode_off = true and keeps the screen on.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // This instance is built without the launching intent.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        screen = screen(settings.get());
        screen.onItemClick(null, null, 7, 0);
        settings.pause().stop().destroy();
        // With settings_playbar_visible toggled and no launching intent, closing the screen starts
        // MusicActivity, unlike the close at 75.
        assertEquals(MusicActivity.class.getName(), nextStarted(settings.get()).getComponent().getClassName());
    }

    @Test
    public void screenSettingsGovernTheScreensAtTheNextStart() throws Exception {
        // commit() writes synchronously, so all four values are stored before restart() and the
        // fresh MainActivity reads them.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("sleep_mode_off", true)
                .putBoolean("portrait_mode_off", true).putBoolean("settings_playbar_visible", true)
                .putString("layout_music", "2").commit();
        restart();
        TestApp.file("Music/A/a.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // The play bar is checked through imgPlay's parent, the container that
        // settings_playbar_visible shows or hides.
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.imgPlay).getParent()).getVisibility());
        AbsListView songs = grid(main, R.id.contanerrr);
        // layout_music "2" is expected to give a three-column GridView; the cast fails if the
        // songs are shown in a plain list.
        assertEquals(3, ((GridView) songs).getNumColumns());
    }

    @Test
    public void mediaSettingsGovernTheViewersAtTheNextStart() throws Exception {
        // main_image_viewer false sends pictures to an outside viewer;
        // stop_play_music_when_open_video false must keep the player service from being started
        // when a video opens.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("main_image_viewer", false)
                .putBoolean("stop_play_music_when_open_video", false).commit();
        restart();
        TestApp.file("Pictures/p.jpg");
        TestApp.file("Movies/v.mp4");
        TestApp.scan(Environment.getExternalStorageDirectory());
        handledElsewhere(Intent.ACTION_VIEW, "image/*", Intent.CATEGORY_DEFAULT);
        MusicActivity act = startMusic();
        assertEquals(Intent.ACTION_VIEW, tapTheOnlyPicture(act).getAction());

        // The player service is created first, so a video tap has a running player that it could
        // try to stop.
        Robolectric.buildService(MyPlayerService.class).create();
        // Clearing the recorded service starts means that the null at 125 reflects only what the
        // video tap did.
        Shadows.shadowOf(app()).clearStartedServices();
        click(act, R.id.lnrVideo);
        waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 1);
        AbsListView videos = grid(act, R.id.conteiner);
        rows(videos, R.id.txtName);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        assertNull(Shadows.shadowOf(app()).getNextStartedService());
    }

    @Test
    public void theMenuStartsTheCaptureIntentsHandlesTheirResultsAndOpensTheAppChooser() {
        for (String action : new String[]{MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            // A default-category handler for each capture action lets startActivity resolve when
            // the menu fires it.
            handledElsewhere(action, null, Intent.CATEGORY_DEFAULT);
        }
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Shadows.shadowOf(act).clickMenuItem(R.id.cameraCapture);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextStarted(act).getAction());
        Shadows.shadowOf(act).clickMenuItem(R.id.imageCapture);
        Intent photo = nextStarted(act);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // A RESULT_OK with null data still produces the photo_created toast.
        Shadows.shadowOf(act).receiveResult(photo, Activity.RESULT_OK, null);
        assertEquals(act.getString(R.string.photo_created), ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(act).clickMenuItem(R.id.videoCapture);
        Intent video = nextStarted(act);
        // The video result arrives with an empty Intent rather than null, and yields
        // video_created.
        Shadows.shadowOf(act).receiveResult(video, Activity.RESULT_OK, new Intent());
        assertEquals(act.getString(R.string.video_created), ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(act).clickMenuItem(R.id.myApp);
        Intent chooser = nextStarted(act);
        assertEquals(ChooseAppActivity.class.getName(), chooser.getComponent().getClassName());
        // The launcher handler gives ChooseAppActivity at least one app to list.
        handledElsewhere(Intent.ACTION_MAIN, null, Intent.CATEGORY_LAUNCHER);
        ChooseAppActivity apps = Robolectric.buildActivity(ChooseAppActivity.class, chooser).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0);
        int index = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The last row whose text contains "MAIN" is kept; if no row matches, index stays -1
            // and the click misses.
            if (list.getAdapter().getItem(i).toString().contains("MAIN")) index = i;
        }
        list.performItemClick(null, index, 0);
        // The chosen row launches a component in the package "other.app".
        assertEquals("other.app", nextStarted(apps).getComponent().getPackageName());
    }

    @Test
    public void theSortButtonReordersThePagesList() throws Exception {
        TestApp.file("Movies/a.mp4");
        TestApp.file("Movies/b.mp4");
        TestApp.file("Pictures/c.jpg");
        TestApp.file("Pictures/d.jpg");
        TestApp.scan(Environment.getExternalStorageDirectory());
        MusicActivity act = startMusic();
        // sections, names and orders are parallel arrays: index 0 is videos, whose rows show file
        // names with extensions, and index 1 is pictures, whose titles drop the extension.
        int[] sections = {R.id.lnrVideo, R.id.lnrPhoto};
        int[] names = {R.id.txtName, R.id.title};
        String[][] orders = {{"a.mp4", "b.mp4"}, {"c", "d"}};
        for (int i = 0; i < sections.length; i++) {
            click(act, sections[i]);
            waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 2);
            assertEquals(Arrays.asList(orders[i]), rows(grid(act, R.id.conteiner), names[i]));
            click(act, R.id.sortButton);
            ListView choices = (ListView) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.grid);
            // Choice 1 in the sort dialog is expected to reverse the default order, e.g. a.mp4,
            // b.mp4 becomes b.mp4, a.mp4.
            choices.performItemClick(null, 1, 0);
            idle();
            // The wait comes after idle() because the list reloads after re-sorting; its count
            // stays 2, so only the row order shows the change.
            waitFor(() -> grid(act, R.id.conteiner).getCount() == 2);
            assertEquals(Arrays.asList(orders[i][1], orders[i][0]), rows(grid(act, R.id.conteiner), names[i]));
        }
    }
}
