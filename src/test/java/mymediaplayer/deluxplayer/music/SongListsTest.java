/*
 * Tests the Audio lists against real files scanned from external storage: three songs in Music,
 * one in Ringtones and one in Alarms. setUp creates and scans the files, starts MusicActivity and
 * opens Audio, so each test begins on the song tab at index 0.
 */
package mymediaplayer.deluxplayer.music;

import android.content.Intent;
import android.os.Environment;
import android.widget.AbsListView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.FullPlayerActivity;
import mymediaplayer.deluxplayer.model.Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Audio section's lists, as MusicActivity's drawer and tabs open them. */
public class SongListsTest extends AppTest {

    private MusicActivity act;

    @Before
    public void setUp() throws Exception {
        // b is created before a, so the a, b, c order checked later comes from sorting and not
        // from creation order.
        TestApp.file("Music/Blue/b.mp3");
        TestApp.file("Music/Blue/a.mp3");
        TestApp.file("Music/Red/c.mp3");
        TestApp.file("Ringtones/ring.mp3");
        TestApp.file("Alarms/wake.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        act = startMusic();
        click(act, R.id.lnrAudio);
    }

    @Test
    public void songsShowInTheChosenOrderAndATapOpensThePlayerWithTheList() {
        AbsListView list = grid(act, R.id.contanerrr);
        waitFor(() -> list.getCount() == 3);
        assertEquals(Arrays.asList("a", "b", "c"), rows(list, R.id.txtName));

        // Sort setting 1 gives c, b, a; moving to tab 1 and back to tab 0 makes the song tab fill
        // again under the new setting.
        MySettings.instance.setCurrentSortMusic(act, 1);
        tab(act, 1);
        AbsListView sorted = tab(act, 0);
        waitFor(() -> sorted.getCount() == 3);
        assertEquals(Arrays.asList("c", "b", "a"), rows(sorted, R.id.txtName));

        // Tapping row 1 (b) passes the whole list of three, POSITION 1 and the track b itself to
        // FullPlayerActivity.
        sorted.performItemClick(sorted.getChildAt(1), 1, 0);
        Intent started = nextStarted(act);
        assertEquals(FullPlayerActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Track> tracks = started.getParcelableArrayListExtra("TRACK_LIST");
        assertEquals(3, tracks.size());
        assertEquals(1, started.getIntExtra("POSITION", -1));
        assertEquals("b", ((Track) started.getParcelableExtra("TRACK")).getName());
    }

    @Test
    public void inMultiSelectATapOnASongOrRingtoneOnlyMarksIt() {
        // Tab 0 holds songs and tab 4 ringtones; a long click enters multi-select, after which a
        // tap must start no activity.
        for (int position : new int[]{0, 4}) {
            AbsListView list = tab(act, position);
            waitFor(() -> list.getCount() > 0);
            rows(list, R.id.txtName);
            list.getChildAt(0).performLongClick();
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertNull(nextStarted(act));
        }
    }

    @Test
    public void ringtonesAndAlarmsListOnlyTheirOwnSounds() {
        AbsListView ringtones = tab(act, 4);
        waitFor(() -> ringtones.getCount() == 1);
        // Each of these tabs shows just the one file from its own folder, and none of the Music
        // songs.
        assertEquals(Arrays.asList("ring"), rows(ringtones, R.id.txtName));
        AbsListView alarms = tab(act, 5);
        waitFor(() -> alarms.getCount() == 1);
        assertEquals(Arrays.asList("wake"), rows(alarms, R.id.txtName));
    }

    @Test
    public void albumsAndArtistsListEachOnce() {
        AbsListView albums = tab(act, 1);
        waitFor(() -> albums.getCount() == 2);
        // The expected album names match the folders Blue and Red; Blue is listed once even though
        // it holds two songs.
        List<String> names = rows(albums, R.id.title);
        Collections.sort(names);
        assertEquals(Arrays.asList("Blue", "Red"), names);
        AbsListView artists = tab(act, 2);
        waitFor(() -> artists.getCount() == 1);
    }
}
