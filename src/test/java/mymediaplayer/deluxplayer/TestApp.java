package mymediaplayer.deluxplayer;

import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mediaprovider.MediaProvider;
import mymediaplayer.deluxplayer.app.MyApp;

/**
 * The app as the host starts it here: before MyApp starts, Android's media provider (the stand-in
 * in stubs/) is registered and fills itself from the media files of the folder that the property
 * media.dir names, if any (or that a test puts there); every media file is announced to
 * Robolectric's MediaPlayer.
 */
public class TestApp extends MyApp {

    public static MediaProvider media;
    /** What a test puts in the media store before the app starts, if anything. */
    public static Runnable atStart;

    @Override
    public void onCreate() {
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        String dir = System.getProperty("media.dir");
        if (dir != null) {
            scan(new File(dir));
        }
        if (atStart != null) {
            atStart.run();
        }
        super.onCreate();
    }

    /** Indexes the media files under dir and lets the MediaPlayer play them, 3 minutes each. */
    public static int scan(File dir) {
        announce(dir);
        return media.scan(dir);
    }

    private static void announce(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) announce(f);
            else ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
    }

    /** Writes a small media file at path under external storage, for a test to scan. */
    public static File file(String path) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[1024]);
        }
        return f;
    }
}
