/*
 * Starts MainActivity through start, which builds it and idles the main looper so its posted work
 * has run. The tests check four things: the page the activity opens on, and that the page chosen
 * in its menu carries over to the next instance; that ACTION_MEDIA_SHARED becomes a stop request
 * to MyPlayerService; the double-Back exit; and the player bar. The bar turns clicks into
 * com.media_player_manager.player.* service actions and shows the engine's playback mode. Tests
 * that inspect a service intent first clear the started services, so getNextStartedService returns
 * the one sent by the step under test.
 */
package mymediaplayer.deluxplayer.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.music.MainMusic;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngine;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.player_music.MyPlaylist;
import mymediaplayer.deluxplayer.service.SetupService;
import mymediaplayer.deluxplayer.video.MainVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** MainActivity, as the widgets and the engine's notification open it. */
public class MainActivityTest extends AppTest {

    /**
     * The idle makes each new instance's posted page setup finish before a test asks for its page.
     */
    private MainActivity start() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return act;
    }

    @Test
    public void itOpensOnTheMusicPageRestoresThePageLastChosenInItAndStartsTheSetupService() throws Exception {
        TestApp.file("Music/a.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        MainActivity first = start();
        assertTrue(page(first) instanceof MainMusic);
        AbsListView songs = grid(first, R.id.conteiner);
        waitFor(() -> songs.getCount() == 1);
        assertEquals(Arrays.asList("a"), rows(songs, R.id.txtName));
        // The first service started from startup must be SetupService.
        assertEquals(SetupService.class.getName(), Shadows.shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Choosing video here makes a fresh instance open on MainVideo, so the choice is kept
        // beyond the activity itself. Choosing music again restores MainMusic on the next start.
        click(first, R.id.menuButton);
        click(first, R.id.menuVideo);
        assertTrue(page(first) instanceof MainVideo);
        MainActivity act = start();
        assertTrue(page(act) instanceof MainVideo);
        click(act, R.id.menuButton);
        click(act, R.id.menuMusic);
        MainActivity again = start();
        assertTrue(page(again) instanceof MainMusic);
        // The music page brings a type spinner, and its sort button opens an AlertDialog.
        assertNotNull(again.findViewById(R.id.spinnerType));
        click(again, R.id.sortButton);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void sharedStorageStopsPlayback() {
        start();
        // Clearing drops the startup services, so the next started service is the one the
        // broadcast caused.
        Shadows.shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file:///sdcard")));
        idle();
        Intent stop = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(MyPlayerService.class.getName(), stop.getComponent().getClassName());
        assertEquals("com.media_player_manager.player.stop", stop.getAction());
    }

    @Test
    public void itLeavesOnlyOnASecondBackWithinThreeSeconds() {
        MainActivity act = start();
        act.onBackPressed();
        assertFalse(act.isFinishing());
        assertEquals(act.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // Four seconds of idling outlasts the three-second window, so the next Back counts as a
        // first press again. Only the third press, made at once, finishes the activity.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        act.onBackPressed();
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void itsPlayerBarSendsTheEngineActions() {
        MainActivity act = start();
        Shadows.shadowOf(app()).clearStartedServices();
        // The two arrays are read with the same index: buttons[i] must send the action named by
        // actions[i].
        int[] buttons = {R.id.imgFore, R.id.imgBack, R.id.imgShuffle, R.id.imgRepeat};
        String[] actions = {"next", "prev", "shuffle", "repeat"};
        for (int i = 0; i < buttons.length; i++) {
            act.findViewById(buttons[i]).performClick();
            assertEquals("com.media_player_manager.player." + actions[i], Shadows.shadowOf(app()).getNextStartedService().getAction());
        }
    }

    @Test
    public void itsPlayerBarShowsTheEnginesModesAndItsSoundToggleMutesAndRestores() {
        MainActivity act = start();
        // The mode is set on the engine directly, and ACTION_UPDATE_PLAYER_BAR makes the bar
        // redraw. SHUFFLE_AND_REPEAT shows both the shuffle2 and repeat2 icons.
        MyApp.getInstance().getPlayerEngine().setPlaybackMode(MyPlaylist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT);
        app().sendBroadcast(new Intent("ACTION_UPDATE_PLAYER_BAR"));
        idle();
        assertEquals(R.drawable.shuffle2, Shadows.shadowOf(((ImageView) act.findViewById(R.id.imgShuffle)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.repeat2, Shadows.shadowOf(((ImageView) act.findViewById(R.id.imgRepeat)).getDrawable()).getCreatedFromResId());

        // A one-element array lets the anonymous engine below record the value. -1 means setVolume
        // was never called.
        int[] volume = {-1};
        MyApp.getInstance().setPlayer(new MyPlayerEngine() {
            @Override
            public void setVolume(int percent) {
                volume[0] = percent;
            }
        });
        // With 60 saved as the player volume, the first tap on the sound image sends 60 to the
        // engine and the second sends 0.
        MySettings.instance.setPlayerVolum(act, 60);
        act.findViewById(R.id.soundImage).performClick();
        assertEquals(60, volume[0]);
        act.findViewById(R.id.soundImage).performClick();
        assertEquals(0, volume[0]);
    }
}
