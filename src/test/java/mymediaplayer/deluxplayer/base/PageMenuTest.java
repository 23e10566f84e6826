package mymediaplayer.deluxplayer.base;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.folders.MainFolders;
import mymediaplayer.deluxplayer.music.MainMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The page menu of the main pages, and the pages it opens. */
public class PageMenuTest extends AppTest {

    /** Opens the menu of the page on top with its menu button and taps entry. */
    private static void menu(Activity act, int entry) {
        click(act, R.id.menuButton);
        assertEquals(View.VISIBLE, act.findViewById(R.id.conteinerSubmenu).getVisibility());
        click(act, entry);
    }

    @Test
    public void theMenuOpensTheFoldersMusicAndSettings() throws Exception {
        TestApp.file("Music/Rock/a.mp3");
        TestApp.file("Music/Jazz/b.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        MusicActivity act = startMusic();
        // The video section is opened first, so the menu is used from a page other than the ones
        // it is asked to open.
        click(act, R.id.lnrVideo);
        menu(act, R.id.menuFolders);
        assertTrue(page(act) instanceof MainFolders);
        AbsListView folders = grid(act, R.id.conteiner);
        waitFor(() -> folders.getCount() == 2);
        // The folders were written Rock then Jazz but are listed as Jazz, Rock.
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(folders, R.id.title));
        menu(act, R.id.menuMusic);
        assertTrue(page(act) instanceof MainMusic);
        menu(act, R.id.menuSetting);
        assertEquals(SettingsActivity.class.getName(), nextStarted(act).getComponent().getClassName());
    }

    /**
     * Inserts a media-store row for a song with no file on disk: is_music 1, one minute long,
     * artist Ann, path under /sdcard/Music.
     */
    private static void song(String title, String album) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("_data", "/sdcard/Music/" + title + ".mp3");
        v.put("album", album);
        v.put("artist", "Ann");
        v.put("is_music", 1);
        v.put("duration", 60000);
        TestApp.media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void theMusicPageListsEachTypeAndReordersItsSongsAtOnce() {
        song("a", "Blue");
        song("b", "Blue");
        // "a" and "b" share album Blue and "memo" is in album Recorder. The default list shows
        // only the first two, while spinner position 6 shows only memo.
        song("memo", "Recorder");
        MusicActivity act = startMusic();
        click(act, R.id.lnrVideo);
        menu(act, R.id.menuMusic);
        AbsListView songs = grid(act, R.id.conteiner);
        waitFor(() -> songs.getCount() == 2);
        assertEquals(Arrays.asList("a", "b"), rows(songs, R.id.txtName));
        click(act, R.id.sortButton);
        // The sort dialog's choices sit in its grid list. Picking index 1 must reorder the songs
        // to b, a without any further step.
        ListView orders = (ListView) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.grid);
        orders.performItemClick(null, 1, 0);
        idle();
        AbsListView sorted = grid(act, R.id.conteiner);
        waitFor(() -> sorted.getCount() == 2);
        assertEquals(Arrays.asList("b", "a"), rows(sorted, R.id.txtName));

        ((Spinner) act.findViewById(R.id.spinnerType)).setSelection(6);
        idle();
        AbsListView recordings = grid(act, R.id.conteiner);
        waitFor(() -> recordings.getCount() == 1);
        assertEquals(Arrays.asList("memo"), rows(recordings, R.id.txtName));
    }
}
