/*
 * Drives MusicActivity and checks four things: the folder page and its tabs, each drawer row's
 * title and page, the options menu's intents and toast, and the staged Back handling. Tests that
 * need media first write a file with TestApp.file and index external storage with TestApp.scan, so
 * the media store already holds it when startMusic builds the activity. The two private helpers
 * turn the tab strip and the toolbar title into plain strings, so assertions can compare lists and
 * text directly.
 */
package mymediaplayer.deluxplayer;

import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.AbsListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mymediaplayer.deluxplayer.base.SettingsActivity;
import mymediaplayer.deluxplayer.favorite.MainFavorite;
import mymediaplayer.deluxplayer.folders.BaseFolders;
import mymediaplayer.deluxplayer.image.MainImage;
import mymediaplayer.deluxplayer.music.SongsMedia;
import mymediaplayer.deluxplayer.search.MainSearch;
import mymediaplayer.deluxplayer.video.MainVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: MusicActivity, its drawer sections, options menu and Back. */
public class MusicActivityTest extends AppTest {

    /**
     * Reads the tab labels in display order, so a list equality at the call site checks both the
     * names and their order.
     */
    private static List<String> tabs(MusicActivity act) {
        TabLayout tabs = (TabLayout) act.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        return names;
    }

    /**
     * Each drawer row is expected to set this toolbar title, which is compared against the
     * section's string resource.
     */
    private static String title(MusicActivity act) {
        return ((Toolbar) act.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void theGrantedPermissionsLeadToTheMusicFolders() throws Exception {
        // One file in one folder under Music should leave the folder grid with exactly one entry,
        // which is why the wait below ends at a count of 1.
        TestApp.file("Music/Rock/a.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        MusicActivity act = startMusic();
        assertTrue(page(act) instanceof BaseFolders);
        assertEquals(Arrays.asList("Music", "Video", "Images", "all Media"), tabs(act));
        // The count is polled instead of read once, since the test lets the grid fill after the
        // activity has started.
        waitFor(() -> grid(act, R.id.contanerrr).getCount() == 1);
    }

    @Test
    public void eachDrawerRowOpensItsSectionWithItsTabsAndTitle() {
        MusicActivity act = startMusic();
        // The three arrays are read with the same index: tapping rows[i] must show titles[i] and
        // put a pages[i] fragment on top. The file manager row comes last and leads back to
        // BaseFolders, the class of the opening page.
        int[] rows = {R.id.lnrVideo, R.id.lnrPhoto, R.id.lnrAudio, R.id.lnrFavorite, R.id.lnrSearch, R.id.lnrFileManager};
        int[] titles = {R.string.title_video, R.string.title_photo, R.string.title_audio, R.string.title_favorite, R.string.title_search, R.string.title_file_manager};
        Class<?>[] pages = {MainVideo.class, MainImage.class, SongsMedia.class, MainFavorite.class, MainSearch.class, BaseFolders.class};
        for (int i = 0; i < rows.length; i++) {
            click(act, rows[i]);
            assertEquals(act.getString(titles[i]), title(act));
            assertEquals(pages[i], page(act).getClass());
        }
        // The audio section is expected to carry seven tabs, and selecting the tab at index 1
        // swaps the page to MusicAlbum.
        click(act, R.id.lnrAudio);
        assertEquals(7, tabs(act).size());
        tab(act, 1);
        assertEquals(mymediaplayer.deluxplayer.music.MusicAlbum.class, page(act).getClass());
        // Unlike the section rows, the settings row starts SettingsActivity instead of replacing
        // the page, and the drawer must be shut afterwards.
        click(act, R.id.lnrSetting);
        assertEquals(SettingsActivity.class.getName(), nextStarted(act).getComponent().getClassName());
        assertFalse(((DrawerLayout) act.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void theOptionsMenuRatesAndShowsThePrivacyPolicy() {
        MusicActivity act = startMusic();
        // Rate Us should fire an ACTION_VIEW intent whose data ends with the app's package id.
        // Privacy Policy here only shows a toast carrying the menu title.
        Shadows.shadowOf(act).clickMenuItem(R.id.mnuRateUs);
        Intent rate = nextStarted(act);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getData().toString().endsWith("id=mymediaplayer.deluxplayer"));
        Shadows.shadowOf(act).clickMenuItem(R.id.mnuPrivacyPolicy);
        assertEquals(act.getString(R.string.title_menu_privacy_policy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backPopsAPageThenClosesTheDrawerThenAsksBeforeLeaving() throws Exception {
        TestApp.file("Music/Rock/a.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        MusicActivity act = startMusic();
        AbsListView folders = grid(act, R.id.contanerrr);
        waitFor(() -> folders.getCount() == 1);
        rows(folders, R.id.title);
        // Tapping the only folder pushes one fragment onto the back stack, so the first Back is
        // expected to pop it, leaving zero entries.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        idle();
        assertEquals(1, act.getFragmentManager().getBackStackEntryCount());
        act.onBackPressed();
        idle();
        assertEquals(0, act.getFragmentManager().getBackStackEntryCount());

        DrawerLayout drawer = (DrawerLayout) act.findViewById(R.id.drawerLayout);
        drawer.openDrawer(Gravity.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, Back must not raise the exit dialog. The drawer is then shut by
        // hand before the next press.
        act.onBackPressed();
        assertEquals(null, ShadowDialog.getLatestDialog());
        drawer.closeDrawer(Gravity.START, false);
        idle();
        // With nothing to pop and the drawer shut, Back asks for confirmation with
        // message_exit_app. Pressing the positive button finishes the activity.
        act.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.message_exit_app), ((android.widget.TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(act.isFinishing());
    }
}
