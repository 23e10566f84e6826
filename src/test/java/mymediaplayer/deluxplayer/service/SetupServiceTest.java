/*
 * Tests what SetupService does when MusicActivity starts. A favorite stored in MyProvider should
 * show in the song menu as removable, and covers should come from a local LastFmServer for the
 * artists it has pictures of. The server serves a folder of PNG files for Ann and Zed Band but not
 * Bob. Its URL and key are written into global preferences before the activity starts, and the
 * After method stops it whenever a test started one.
 */
package mymediaplayer.deluxplayer.service;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import lastfm.LastFmServer;
import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.submenu.MenuMusicActivity;
import mymediaplayer.deluxplayer.util.CachUtil;
import mymediaplayer.deluxplayer.util.MyUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SetupService, as MusicActivity starts it: favorites, thumbnails and covers, with the Last.fm fallback. */
public class SetupServiceTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null unless a test starts a server, which is why the After method checks it.
     */
    private LastFmServer lastFm;

    @After
    public void stopLastFm() {
        if (lastFm != null) lastFm.stop();
    }

    @Test
    public void theStartFillsTheFavoritesAndTakesMissingCoversFromLastFm() throws Exception {
        File pictures = folder.newFolder("artists");
        // Each file holds only the first four bytes of the PNG signature.
        for (String name : new String[]{"Ann.png", "Zed Band.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
        }
        lastFm = new LastFmServer(pictures);
        MyUtils.putGlobalPrefString(app(), "lastfm_api_url", lastFm.url());
        MyUtils.putGlobalPrefString(app(), "lastfm_api_key", "test-key");

        for (String artist : new String[]{"Ann", "Bob", "Zed Band"}) {
            ContentValues song = new ContentValues();
            song.put("title", artist + " song");
            song.put("_data", "/sdcard/" + artist + ".mp3");
            song.put("artist", artist);
            song.put("album", artist + " album");
            song.put("is_music", 1);
            TestApp.media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        ContentValues favorite = new ContentValues();
        // The first row returned by songs() becomes a MUSIC favorite before the activity starts.
        favorite.put("track_id", songs().get(0).getId());
        favorite.put("type", "MUSIC");
        app().getContentResolver().insert(MyProvider.FAVORITE_URI, favorite);

        MusicActivity act = startMusic();
        runStartedServices();
        // The ACTION_UPDATE_PLAYING_ROW broadcast is taken as the sign that the service has
        // finished, so the cover files are checked only after it is sent.
        waitFor(() -> {
            for (Intent i : Shadows.shadowOf(app()).getBroadcastIntents()) {
                if ("ACTION_UPDATE_PLAYING_ROW".equals(i.getAction())) return true;
            }
            return false;
        });
        assertTrue(cover("Ann").exists());
        assertTrue(cover("Zed Band").exists());
        // The server has no picture for Bob, so no cover file is written for him.
        assertFalse(cover("Bob").exists());

        click(act, R.id.lnrAudio);
        AbsListView list = grid(act, R.id.contanerrr);
        waitFor(() -> list.getCount() == 3);
        rows(list, R.id.txtName);
        // Row 0 is expected to be the favorite song, so its menu shows remove and hides add.
        list.getChildAt(0).findViewById(R.id.imgMore).performClick();
        MenuMusicActivity menu = Robolectric.buildActivity(MenuMusicActivity.class, nextStarted(act)).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lnrRemoveFavorite).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.lnrAddFavorite).getVisibility());
    }

    private static File cover(String artist) {
        // Builds the file name from the artist, an underscore and the album name's hash, masked
        // with 0x7fffffff so it is never negative: for Ann, "Ann_" followed by ("Ann
        // album".hashCode() & 0x7fffffff). CachUtil then turns that into a file in its directory.
        return new File(CachUtil.getDirectory(), CachUtil.convertUrlToFileName(artist + "_" + ((artist + " album").hashCode() & 0x7fffffff)));
    }
}
