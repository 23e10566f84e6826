package mymediaplayer.deluxplayer.service;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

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
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.util.CachUtil;
import mymediaplayer.deluxplayer.util.MyUtils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SetupService, as MainActivity starts it: favorites, thumbnails and covers, with the Last.fm fallback. */
public class SetupServiceTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LastFmServer lastFm;

    @After
    public void stopLastFm() {
        if (lastFm != null) lastFm.stop();
    }

    @Test
    public void itFillsTheFavoritesAndTakesAMissingCoverFromLastFm() throws Exception {
        File pictures = folder.newFolder("artists");
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "Ann.png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        lastFm = new LastFmServer(pictures);
        MyUtils.putGlobalPrefString(app(), "lastfm_api_url", lastFm.url());
        MyUtils.putGlobalPrefString(app(), "lastfm_api_key", "test-key");

        for (String artist : new String[]{"Ann", "Bob"}) {
            ContentValues song = new ContentValues();
            song.put("title", artist + " song");
            song.put("_data", "/sdcard/" + artist + ".mp3");
            song.put("artist", artist);
            song.put("album", artist + " album");
            song.put("is_music", 1);
            TestApp.media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        ContentValues favorite = new ContentValues();
        favorite.put("track_id", "42");
        favorite.put("type", "MUSIC");
        app().getContentResolver().insert(MyProvider.FAVORITE_URI, favorite);

        SetupService service = Robolectric.buildService(SetupService.class).create().get();
        service.onHandleIntent(new Intent(app(), SetupService.class));

        assertTrue(MyApp.getInstance().isFavorite("42"));
        assertTrue(new File(CachUtil.getDirectory(), CachUtil.convertUrlToFileName("Ann_" + ("Ann album".hashCode() & 0x7fffffff))).exists());
        assertFalse(new File(CachUtil.getDirectory(), CachUtil.convertUrlToFileName("Bob_" + ("Bob album".hashCode() & 0x7fffffff))).exists());
        boolean told = false;
        for (Intent i : Shadows.shadowOf(app()).getBroadcastIntents()) told |= "ACTION_UPDATE_PLAYING_ROW".equals(i.getAction());
        assertTrue(told);
    }
}
