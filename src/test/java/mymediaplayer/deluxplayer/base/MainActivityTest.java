package mymediaplayer.deluxplayer.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.folders.MainFolders;
import mymediaplayer.deluxplayer.music.SongsMedia;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.service.SetupService;
import mymediaplayer.deluxplayer.video.MainVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainActivity, as the widgets and the engine's notification open it. */
public class MainActivityTest extends AppTest {

    private MainActivity start() {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return act;
    }

    @Test
    public void itRestoresThePageLastChosenInItAndStartsTheSetupService() {
        MainActivity first = start();
        assertTrue(first.getFragmentManager().findFragmentById(R.id.contanerrr) instanceof SongsMedia);
        assertEquals(SetupService.class.getName(), Shadows.shadowOf(app()).getNextStartedService().getComponent().getClassName());
        first.getPreferences(Context.MODE_PRIVATE).edit().putInt("SELECTED_PAGE", 1).commit();
        MainActivity act = start();
        assertTrue(act.getFragmentManager().findFragmentById(R.id.contanerrr) instanceof MainVideo);
        click(act, R.id.menuButton);
        click(act, R.id.menuFolders);
        assertTrue(act.getFragmentManager().findFragmentById(R.id.contanerrr) instanceof MainFolders);
        assertTrue(start().getFragmentManager().findFragmentById(R.id.contanerrr) instanceof MainFolders);
    }

    @Test
    public void sharedStorageStopsPlayback() {
        start();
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
        int[] buttons = {R.id.imgFore, R.id.imgBack, R.id.imgShuffle, R.id.imgRepeat};
        String[] actions = {"next", "prev", "shuffle", "repeat"};
        for (int i = 0; i < buttons.length; i++) {
            act.findViewById(buttons[i]).performClick();
            assertEquals("com.media_player_manager.player." + actions[i], Shadows.shadowOf(app()).getNextStartedService().getAction());
        }
    }
}
