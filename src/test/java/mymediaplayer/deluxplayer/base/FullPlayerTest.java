/*
 * Opens FullPlayerActivity with the extras a song tap sends (TRACK, TRACK_LIST and POSITION), over
 * three scanned songs, and exercises its buttons. Every press goes through press, which clicks and
 * then runs the services the activity asked to start, so the NotificationService requests from a
 * click take effect before the assertions. The list from songs() is ordered one, three, two, so
 * POSITION 1 is "three". Tests read the static FullPlayerActivity.mediaPlayer and the titleSong
 * view to see what is playing.
 */
package mymediaplayer.deluxplayer.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.image.PictureActivity;
import mymediaplayer.deluxplayer.layout.TracksListActivity;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.service.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** FullPlayerActivity, opened as a song tap opens it, with its controls going through NotificationService. */
public class FullPlayerTest extends AppTest {

    /**
     * Kept so a test can drive the lifecycle through pause, stop and destroy.
     */
    private ActivityController<FullPlayerActivity> controller;
    private FullPlayerActivity act;
    /**
     * Held as an ArrayList because putExtra needs a Serializable value, which a plain List type is
     * not.
     */
    private ArrayList<Track> songs;

    @Before
    public void setUp() throws Exception {
        // The files are written out of alphabetical order, yet songs() yields one, three, two,
        // which puts "three" at index 1.
        TestApp.file("Music/A/one.mp3");
        TestApp.file("Music/A/three.mp3");
        TestApp.file("Music/A/two.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        songs = new ArrayList<>(songs());
        controller = Robolectric.buildActivity(FullPlayerActivity.class, new Intent(app(), FullPlayerActivity.class)
                .putExtra("TRACK", songs.get(1)).putExtra("TRACK_LIST", songs).putExtra("POSITION", 1)).setup();
        act = controller.get();
        // Runs the service start queued during setup, so the single notification asserted in the
        // first test has already been posted.
        runStartedServices();
    }

    private String title() {
        return ((TextView) act.findViewById(R.id.titleSong)).getText().toString();
    }

    private void press(int id) {
        click(act, id);
        runStartedServices();
    }

    @Test
    public void itPlaysTheTappedSongAndPlayPausesThroughTheNotificationService() {
        assertEquals("three", title());
        assertTrue(FullPlayerActivity.mediaPlayer.isPlaying());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).size());
        press(R.id.imgPlay);
        assertFalse(FullPlayerActivity.mediaPlayer.isPlaying());
        press(R.id.imgPlay);
        assertTrue(FullPlayerActivity.mediaPlayer.isPlaying());
        // The timer is captured before destroy. java.util.Timer throws IllegalStateException from
        // schedule once cancelled, so the assertion proves that destroying the activity cancelled
        // it.
        Timer timer = act.timerMusic;
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }

    @Test
    public void nextAndPreviousStopAtTheEndsOfTheList() {
        // The old player and animator are captured first: after next, the previous MediaPlayer
        // must be released (state END) and the progress animator stopped.
        MediaPlayer first = FullPlayerActivity.mediaPlayer;
        ValueAnimator bar = act.mValueAnimator;
        press(R.id.imgNext);
        assertEquals("two", title());
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(first).getState());
        assertFalse(bar.isRunning());
        // FLAG_NO_CREATE only returns an existing PendingIntent. This looks up the one that opens
        // MusicActivity, and after moving to "two" it must carry POSITION 2.
        PendingIntent open = PendingIntent.getActivity(app(), 0, new Intent(app(), MusicActivity.class)
                .setAction("com.marothiatechs.customnotification.action.main"), PendingIntent.FLAG_NO_CREATE);
        assertEquals(2, Shadows.shadowOf(open).getSavedIntent().getIntExtra("POSITION", -1));
        // At the last song, next keeps "two". Two backs reach "one", and a third back stays there,
        // so the list never wraps.
        press(R.id.imgNext);
        assertEquals("two", title());
        press(R.id.imgBack);
        press(R.id.imgBack);
        assertEquals("one", title());
        press(R.id.imgBack);
        assertEquals("one", title());
    }

    @Test
    public void repeatLoopsTheSongAndExcludesShuffle() {
        // Repeat makes the player loop. With repeat on, pressing shuffle leaves its icon at
        // R.drawable.shuffle, and a second repeat press stops the looping.
        press(R.id.imgRepeat);
        assertTrue(FullPlayerActivity.mediaPlayer.isLooping());
        press(R.id.imgShuffle);
        assertEquals(R.drawable.shuffle, Shadows.shadowOf(((ImageView) act.findViewById(R.id.imgShuffle)).getDrawable()).getCreatedFromResId());
        press(R.id.imgRepeat);
        assertFalse(FullPlayerActivity.mediaPlayer.isLooping());
    }

    @Test
    public void shuffleGoesOnToTheNextSongAtTheEnd() {
        press(R.id.imgShuffle);
        // TestApp announces each song as 180_000 ms long, so seeking to 179_900 leaves 100 ms.
        // Idling one second runs playback past its end, and the completion under shuffle is
        // expected to land on "two".
        FullPlayerActivity.mediaPlayer.seekTo(179_900);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        runStartedServices();
        assertEquals("two", title());
    }

    @Test
    public void theVolumeBarSetsTheMusicVolume() {
        // The bar's progress maps straight onto the STREAM_MUSIC volume: progress 3 gives volume
        // 3. An activity built with no extras at all must still apply the bar (2 gives 2).
        press(R.id.imgSound);
        ((SeekBar) act.findViewById(R.id.skBarVolume)).setProgress(3);
        assertEquals(3, ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        FullPlayerActivity empty = Robolectric.buildActivity(FullPlayerActivity.class).setup().get();
        ((SeekBar) empty.findViewById(R.id.skBarVolume)).setProgress(2);
        assertEquals(2, ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void thePlaylistButtonListsTheSongsAndPlaysTheOneChosen() {
        // The playlist button starts TracksListActivity. The test builds that activity from the
        // same request, taps row 2, and hands its result back through receiveResult. Index 2 of
        // one, three, two is "two".
        press(R.id.imgPlayList);
        Intent request = nextStarted(act);
        assertEquals(TracksListActivity.class.getName(), request.getComponent().getClassName());
        TracksListActivity list = Robolectric.buildActivity(TracksListActivity.class, request).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 2, 0);
        Intent result = Shadows.shadowOf(list).getResultIntent();
        Shadows.shadowOf(act).receiveResult(request, Activity.RESULT_OK, result);
        runStartedServices();
        assertEquals("two", title());
    }

    @Test
    public void theCoverOpensThePicture() {
        // Tapping the cover starts PictureActivity with the current track's album id as the
        // ALBUM_ID string extra.
        press(R.id.imageSong);
        Intent picture = nextStarted(act);
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(songs.get(1).getAlbumId(), picture.getStringExtra("ALBUM_ID"));
    }

    @Test
    public void theNotificationsCloseActionRemovesIt() {
        // The service is built and driven directly. A pause action carrying track extras posts one
        // notification, a null intent still returns START_STICKY, and the close action both
        // removes the notification and stops the service itself.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onStartCommand(new Intent(app(), NotificationService.class).setAction("com.media_player_manager.player.pause")
                .putExtra("TRACK", songs.get(1)).putExtra("TRACK_LIST", songs).putExtra("POSITION", 1), 0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).size());
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        service.onStartCommand(new Intent(app(), NotificationService.class).setAction("com.media_player_manager.player.CLOSE_NOTIFICATION"), 0, 3);
        assertEquals(0, Shadows.shadowOf(nm).size());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }
}
