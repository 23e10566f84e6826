/*
 * Tests the video player and the picture screens against files scanned from external storage:
 * three videos in Movies, plus pictures x and y in Pictures/Trip and z in Pictures/Home. play
 * opens the Video section, taps a row and builds VideoPlayerActivity from the started intent. It
 * then fires the surface callbacks itself through showSurface. The controller and control helpers
 * reach the VideoControllerView attached to the surface container, and pick its buttons by row and
 * index. The video field keeps the ActivityController, so a test can drive lifecycle steps after
 * play.
 */
package mymediaplayer.deluxplayer.player_video;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.image.ImagePagerActivity;
import mymediaplayer.deluxplayer.image.PictureActivity;
import mymediaplayer.deluxplayer.model.AlbumsModel;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Videos played in VideoPlayerActivity with its controller and strip, the picture albums and viewers. */
public class VideoAndPicturesTest extends AppTest {

    private MusicActivity act;
    /**
     * Set by play; the lifecycle test calls pause, stop and restart on it.
     */
    private ActivityController<VideoPlayerActivity> video;

    @Before
    public void setUp() throws Exception {
        TestApp.file("Movies/a.mp4");
        TestApp.file("Movies/b.mp4");
        TestApp.file("Movies/c.mp4");
        TestApp.file("Pictures/Trip/x.jpg");
        TestApp.file("Pictures/Trip/y.jpg");
        TestApp.file("Pictures/Home/z.jpg");
        TestApp.scan(Environment.getExternalStorageDirectory());
        act = startMusic();
    }

    /** Taps row n of the Video tab and runs the player that it opens, as the system gives it a surface. */
    private VideoPlayerActivity play(int n) {
        click(act, R.id.lnrVideo);
        // The grid can be null until the Video section has built its list, so null is checked
        // before the count is read.
        waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 3);
        AbsListView videos = grid(act, R.id.conteiner);
        rows(videos, R.id.txtName);
        videos.performItemClick(videos.getChildAt(n), n, 0);
        Intent intent = nextStarted(act);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        video = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = video.get();
        showSurface(player);
        return player;
    }

    /** The system gives the player its surface, as when its screen shows. */
    private static void showSurface(VideoPlayerActivity player) {
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.videoSurface);
        // Calls surfaceCreated on every callback the player registered with the fake holder, so
        // the player gets a surface just as it does when its screen shows.
        for (SurfaceHolder.Callback c : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        idle();
    }

    private static VideoControllerView controller(VideoPlayerActivity player) {
        ViewGroup anchor = (ViewGroup) player.findViewById(R.id.videoSurfaceContainer);
        // Returns the first VideoControllerView child of the container, or null when none is
        // attached.
        for (int i = 0; i < anchor.getChildCount(); i++) {
            if (anchor.getChildAt(i) instanceof VideoControllerView) return (VideoControllerView) anchor.getChildAt(i);
        }
        return null;
    }

    /** The control at index in row of the controller's panel. */
    private static View control(VideoPlayerActivity player, int row, int index) {
        // The panel is the controller's first child, and each of its rows is a ViewGroup;
        // control(player, 2, 2) is therefore the third view in the third row.
        LinearLayout panel = (LinearLayout) controller(player).getChildAt(0);
        return ((ViewGroup) panel.getChildAt(row)).getChildAt(index);
    }

    @Test
    public void aTappedVideoPlaysWithItsControllerShown() {
        VideoPlayerActivity player = play(1);
        assertTrue(player.isPlaying());
        VideoControllerView controller = controller(player);
        assertTrue(controller.isShowing());
        // Four seconds of idle time outlast the controller's hide delay, and a touch, even a null
        // one, shows the controller again.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(controller.isShowing());
        player.onTouchEvent(null);
        assertTrue(controller.isShowing());
    }

    @Test
    public void theControllersButtonsActOnThePlayer() {
        VideoPlayerActivity player = play(0);
        // In row 2, index 2 toggles pause and play, index 3 jumps ahead to about 10 000 ms, and
        // index 1 goes back to about 0; both checks allow 500 ms either way.
        control(player, 2, 2).performClick();
        assertFalse(player.isPlaying());
        control(player, 2, 2).performClick();
        assertTrue(player.isPlaying());
        control(player, 2, 3).performClick();
        idle();
        assertEquals(10_000, player.getCurrentPosition(), 500);
        control(player, 2, 1).performClick();
        idle();
        assertEquals(0, player.getCurrentPosition(), 500);
        assertEquals("+10s", ((Button) control(player, 2, 3)).getText().toString());
        // Index 5 of row 2 shows the strip hlv, and row 3 index 1 makes the surface exactly 75 px
        // narrower.
        control(player, 2, 5).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.hlv).getVisibility());
        View surface = player.findViewById(R.id.videoSurface);
        int width = surface.getWidth();
        control(player, 3, 1).performClick();
        idle();
        assertEquals(width - 75, surface.getWidth());
    }

    @Test
    public void aVideoPausesWhileItsScreenIsAwayAndPlaysOnWhenItComesBack() {
        VideoPlayerActivity player = play(0);
        // pause then stop stands for the screen going away; after restart, start and resume, the
        // surface is given again before playback is checked.
        video.pause().stop();
        assertFalse(player.isPlaying());
        video.restart().start().resume();
        showSurface(player);
        assertTrue(player.isPlaying());
    }

    @Test
    public void theStripJumpsToAnotherVideoAndTheNextFollowsAtTheEnd() {
        VideoPlayerActivity player = play(0);
        AdapterView<?> strip = (AdapterView<?>) player.findViewById(R.id.hlv);
        assertEquals(3, strip.getAdapter().getCount());
        strip.performItemClick(strip.getChildAt(1), 1, 0);
        idle();
        assertTrue(player.isPlaying());
        // Each 181-second idle lets one video run to its end. After the strip jumps to row 1, the
        // first idle ends that video and the next one follows, so the player still plays. The
        // second idle ends the last of the three videos and the activity finishes.
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        assertFalse(player.isFinishing());
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aTappedPictureOpensThePagerOnItFromThePhotoTabs() {
        click(act, R.id.lnrPhoto);
        // The Photo grid holds all three pictures; tapping row 2 opens ImagePagerActivity with
        // three pages and shows page 2.
        waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 3);
        AbsListView pictures = grid(act, R.id.conteiner);
        rows(pictures, R.id.title);
        pictures.performItemClick(pictures.getChildAt(2), 2, 0);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, nextStarted(act)).setup().get();
        idle();
        ViewPager view = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(3, view.getAdapter().getCount());
        assertEquals(2, view.getCurrentItem());

        Spinner albums = (Spinner) act.findViewById(R.id.spinnerType);
        // Waits for the album spinner to hold more than two entries, then selects Trip by name;
        // the grid should then narrow to x and y.
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 2);
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            if ("Trip".equals(((AlbumsModel) albums.getAdapter().getItem(i)).name)) albums.setSelection(i);
        }
        idle();
        AbsListView album = grid(act, R.id.conteiner);
        waitFor(() -> album.getCount() == 2);
        assertEquals(Arrays.asList("x", "y"), rows(album, R.id.title));

        // Tab 1 lists three buckets in spinnerTypee. Opening Trip and then its second picture
        // gives a pager over only Trip's two pictures.
        tab(act, 1);
        AbsListView buckets = (AbsListView) act.findViewById(R.id.spinnerTypee);
        waitFor(() -> buckets.getCount() == 3);
        int trip = rows(buckets, R.id.txtName).indexOf("Trip");
        buckets.performItemClick(buckets.getChildAt(trip), trip, 0);
        idle();
        AbsListView inTrip = grid(act, R.id.conteiner);
        waitFor(() -> inTrip.getCount() == 2);
        rows(inTrip, R.id.title);
        inTrip.performItemClick(inTrip.getChildAt(1), 1, 0);
        pager = Robolectric.buildActivity(ImagePagerActivity.class, nextStarted(act)).setup().get();
        idle();
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /**
     * Builds PictureActivity straight from its three extras instead of reaching it through a tap.
     */
    private PictureActivity picture(MediaType type, Track track, String albumId) {
        return Robolectric.buildActivity(PictureActivity.class, new Intent(app(), PictureActivity.class)
                .putExtra("EXTRA_TRACK", track).putExtra("EXTRA_TYPE", type).putExtra("ALBUM_ID", albumId)).setup().get();
    }

    @Test
    public void aPictureOrCoverOpensInThePictureViewerWhichClosesWhenItHasNothingToShow() {
        Track photo = new Track();
        photo.setStreamUrl(new java.io.File(Environment.getExternalStorageDirectory(), "Pictures/Trip/x.jpg").getPath());
        // A photo with an existing file path and a song with an artist and album id both keep the
        // viewer open; with no track and only album id "4", both MUSIC and VIDEO finish at once.
        assertFalse(picture(MediaType.PHOTO, photo, null).isFinishing());

        Track song = new Track();
        song.setArtistName("Ann");
        song.setAlbumId("4");
        assertFalse(picture(MediaType.MUSIC, song, null).isFinishing());
        assertTrue(picture(MediaType.MUSIC, null, "4").isFinishing());
        assertTrue(picture(MediaType.VIDEO, null, "4").isFinishing());
    }
}
