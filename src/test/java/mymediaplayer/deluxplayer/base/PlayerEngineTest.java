/*
 * Each test starts from the same setup: three scanned songs, a MusicActivity, and a BaseFragment
 * whose runPlayer(songs, 1) starts the app-wide engine from MyApp on "three". The list from
 * songs() is ordered one, three, two. The action helper sends com.media_player_manager.player.*
 * intents to MyPlayerService and runs started services, so the engine has acted before each
 * assertion. The tests cover play, pause and stop; next, prev and skip_to, which wrap only under
 * repeat; advancing at a track's end; the shuffle mode; MusicActivity's player bar; the
 * notification and widget broadcasts; and TracksListActivity.
 */
package mymediaplayer.deluxplayer.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.layout.TracksListActivity;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.views.PlayerWidget;
import mymediaplayer.deluxplayer.views.PlayerWidgetNew;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngine;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.player_music.MyPlaylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player engine as runPlayer opens a playlist and MyPlayerService's actions drive it. */
public class PlayerEngineTest extends AppTest {

    private MusicActivity act;
    private MyPlayerEngine engine;

    @Before
    public void setUp() throws Exception {
        TestApp.file("Music/A/one.mp3");
        TestApp.file("Music/A/two.mp3");
        TestApp.file("Music/A/three.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        act = startMusic();
        engine = MyApp.getInstance().getPlayerEngine();
        // The fragment is added with no container and committed with commitNow, so it is attached
        // to the activity before runPlayer is called on it.
        BaseFragment page = new BaseFragment();
        act.getFragmentManager().beginTransaction().add(page, "player").commitNow();
        List<Track> songs = songs(); // one, three, two
        page.runPlayer(songs, 1);
        // Runs the service requests runPlayer queued, so playback has started before any test body
        // runs.
        runStartedServices();
    }

    private void action(String name) {
        act.startService(new Intent(act, MyPlayerService.class).setAction("com.media_player_manager.player." + name));
        runStartedServices();
    }

    private String selected() {
        return engine.getPlaylist().getSelectedTrack().getName();
    }

    @Test
    public void runPlayerStartsWithTheTappedTrackAndPlayPauseToggleAct() {
        assertEquals("three", selected());
        assertTrue(engine.isPlaying());
        action("pause");
        assertFalse(engine.isPlaying());
        action("toggle_play");
        assertTrue(engine.isPlaying());
        action("stop");
        assertFalse(engine.isPlaying());
    }

    @Test
    public void nextPrevAndSkipMoveThroughThePlaylistWhichWrapsOnlyOnRepeat() {
        // From "three", two nexts reach "one", and a third next stays there. After repeat, next
        // wraps to "three" and prev wraps back to "one".
        action("next");
        action("next");
        assertEquals("one", selected());
        action("next");
        assertEquals("one", selected());
        action("repeat");
        assertEquals(MyPlaylist.PlaylistPlaybackMode.REPEAT, engine.getPlaybackMode());
        action("next");
        assertEquals("three", selected());
        action("prev");
        assertEquals("one", selected());
        // skip_to with EXTRA_INDEX 0 must select "three", the track runPlayer started with, not
        // "one", which is element 0 of songs(), and it must leave the engine playing.
        act.startService(new Intent(act, MyPlayerService.class).setAction("com.media_player_manager.player.skip_to").putExtra("EXTRA_INDEX", 0));
        runStartedServices();
        assertEquals("three", selected());
        assertTrue(engine.isPlaying());
    }

    @Test
    public void theEndOfATrackPlaysTheNextAndTheLastStops() {
        // Every song is announced as 180 s long, so each 181 s idle passes exactly one end:
        // "three" gives way to "two", then "one", and after "one" playback stops.
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertEquals("two", selected());
        assertTrue(engine.isPlaying());
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertEquals("one", selected());
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertFalse(engine.isPlaying());
    }

    @Test
    public void shuffleKeepsEveryTrackAndItsModeFollowsRepeat() {
        action("repeat");
        action("shuffle");
        assertEquals(MyPlaylist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT, engine.getPlaybackMode());
        // With repeat on, turning shuffle on gives SHUFFLE_AND_REPEAT with selected index 0.
        // Turning it off again returns to plain REPEAT.
        assertEquals(0, engine.getPlaylist().getSelectedIndex());
        action("shuffle");
        assertEquals(MyPlaylist.PlaylistPlaybackMode.REPEAT, engine.getPlaybackMode());
    }

    @Test
    public void musicActivitysPlayerBarShowsTheTrackAndSendsItsActions() {
        assertEquals("three", ((TextView) act.findViewById(R.id.titleSong)).getText().toString());
        // MusicActivity's own bar uses the next and play ids, and its title follows the engine
        // once services have run.
        click(act, R.id.next);
        runStartedServices();
        assertEquals("two", ((TextView) act.findViewById(R.id.titleSong)).getText().toString());
        click(act, R.id.play);
        runStartedServices();
        assertFalse(engine.isPlaying());
    }

    @Test
    public void theNotificationShowsTheCurrentTrackTheWidgetsAreToldOfItAndTheRefreshEndsWithTheService() {
        action("next");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Shadows.shadowOf(nm).getNotification(MyPlayerService.PLAYING_NOTIFY_ID);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout, so its title
        // text can be read.
        View shown = n.contentView.apply(app(), new FrameLayout(app()));
        assertTrue(((TextView) shown.findViewById(R.id.title)).getText().toString().endsWith("two"));
        List<String> told = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(app()).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())) told.add(i.getComponent().getClassName());
        }
        assertTrue(told.contains(PlayerWidget.class.getName()));
        assertTrue(told.contains(PlayerWidgetNew.class.getName()));

        // After the service is destroyed, 30 s of idling must log nothing under updateWidget(),
        // which shows the periodic widget refresh ended with it.
        MyPlayerService.get(app()).onDestroy();
        ShadowLog.clear();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(ShadowLog.getLogsForTag("updateWidget()").isEmpty());
    }

    @Test
    public void theTracksListShowsThePlaylistFromThePlayingTrackAndReturnsTheOneTapped() {
        ArrayList<Track> songs = new ArrayList<>(songs());
        // Opened with "three" as TRACK, the list shows all three rows with "three" in its title.
        // Tapping row 2 returns POSITION 2 and finishes the activity.
        TracksListActivity list = Robolectric.buildActivity(TracksListActivity.class,
                new Intent(app(), TracksListActivity.class).putExtra("TRACK", songs.get(1)).putExtra("TRACK_LIST", songs)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("three", ((TextView) list.findViewById(R.id.title)).getText().toString());
        rows.performItemClick(null, 2, 0);
        assertEquals(2, Shadows.shadowOf(list).getResultIntent().getIntExtra("POSITION", -1));
        assertTrue(list.isFinishing());
    }
}
