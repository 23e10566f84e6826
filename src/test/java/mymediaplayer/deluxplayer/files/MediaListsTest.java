/*
 * Covers the video, picture and file lists that MusicActivity's drawer sections and folder tab
 * show, and MainActivity's multi-select. setUp puts two songs, a video, a picture and a text file
 * in Mixed and one more video in Movies, so the video list holds two rows and the Mixed folder
 * four playable items. Tests open a list, wait until its count matches, read the rows, and tap or
 * long-click them, then check the intent that was started or the row state.
 */
package mymediaplayer.deluxplayer.files;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.base.FullPlayerActivity;
import mymediaplayer.deluxplayer.base.MainActivity;
import mymediaplayer.deluxplayer.image.ImagePagerActivity;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.player_video.VideoPlayerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The video, picture and file lists, as MusicActivity's drawer and tabs and MainActivity open them, and multi-select. */
public class MediaListsTest extends AppTest {

    /**
     * Started fresh in setUp for each test.
     */
    private MusicActivity act;

    @Before
    public void setUp() throws Exception {
        TestApp.file("Mixed/song.mp3");
        TestApp.file("Mixed/tune.mp3");
        TestApp.file("Mixed/clip.mp4");
        TestApp.file("Mixed/photo.jpg");
        TestApp.file("Mixed/notes.txt");
        TestApp.file("Movies/trip.mp4");
        TestApp.scan(Environment.getExternalStorageDirectory());
        act = startMusic();
    }

    /**
     * film.mkv brings the videos to three, listed by name with each file's own extension.
     */
    @Test
    public void theVideosListShowsEveryVideoWithItsOwnExtension() throws Exception {
        TestApp.file("Movies/film.mkv");
        TestApp.scan(Environment.getExternalStorageDirectory());
        click(act, R.id.lnrVideo);
        waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 3);
        assertEquals(Arrays.asList("clip.mp4", "film.mkv", "trip.mp4"), rows(grid(act, R.id.conteiner), R.id.txtName));
    }

    @Test
    public void thePicturesListShowsEveryPicture() {
        click(act, R.id.lnrPhoto);
        waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 1);
        // Picture rows show the title without the .jpg extension.
        assertEquals(Arrays.asList("photo"), rows(grid(act, R.id.conteiner), R.id.title));
    }

    @Test
    public void aFolderListsItsFilesAndATapOpensEachByType() {
        AbsListView folders = tab(act, 3);
        // Only Mixed and Movies hold media, so the folder tab shows two rows.
        waitFor(() -> folders.getCount() == 2);
        int mixed = rows(folders, R.id.title).indexOf("Mixed");
        folders.performItemClick(folders.getChildAt(mixed), mixed, 0);
        idle();
        View page = page(act).getView();
        AbsListView files = (AbsListView) page.findViewById(R.id.grid);
        // notes.txt is not listed, so the four rows are the two songs, the video and the picture.
        waitFor(() -> files.getCount() == 4);
        java.util.List<String> titles = rows(files, R.id.title);
        assertTrue(titles.containsAll(Arrays.asList("song", "tune", "clip", "photo")));

        // Each song opens FullPlayerActivity with that song as the TRACK extra; the video opens
        // VideoPlayerActivity and the picture opens ImagePagerActivity.
        for (String song : new String[]{"song", "tune"}) {
            files.performItemClick(files.getChildAt(titles.indexOf(song)), titles.indexOf(song), 0);
            Intent player = nextStarted(act);
            assertEquals(FullPlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(song, ((Track) player.getParcelableExtra("TRACK")).getName());
        }
        files.performItemClick(files.getChildAt(titles.indexOf("clip")), titles.indexOf("clip"), 0);
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted(act).getComponent().getClassName());
        files.performItemClick(files.getChildAt(titles.indexOf("photo")), titles.indexOf("photo"), 0);
        Intent pager = nextStarted(act);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
    }

    @Test
    public void aPictureFarDownALargeFolderOpensThePagerOnIt() throws Exception {
        // 1621 pictures named 0000.jpg to 1620.jpg give a third folder with far more rows than fit
        // on screen.
        for (int i = 0; i < 1621; i++) {
            TestApp.file(String.format("Album/%04d.jpg", i));
        }
        TestApp.scan(Environment.getExternalStorageDirectory());
        AbsListView folders = tab(act, 3);
        waitFor(() -> folders.getCount() == 3);
        int album = rows(folders, R.id.title).indexOf("Album");
        folders.performItemClick(folders.getChildAt(album), album, 0);
        idle();
        AbsListView files = (AbsListView) page(act).getView().findViewById(R.id.grid);
        waitFor(() -> files.getCount() == 1621);
        // null is passed as the view, since row 1620 has no child view on screen.
        files.performItemClick(null, 1620, 0);
        java.util.ArrayList<Track> photos = nextStarted(act).getParcelableArrayListExtra("EXTRA_PHOTOS");
        assertEquals(1621, photos.size());
        android.database.Cursor tapped = (android.database.Cursor) files.getItemAtPosition(1620);
        // All 1621 pictures are passed, and the first is the one that was tapped: its _data path
        // matches photos.get(0).
        assertEquals(tapped.getString(tapped.getColumnIndex("_data")), photos.get(0).getArtworkUrl());
    }

    @Test
    public void typingInTheFilterNarrowsTheList() {
        click(act, R.id.lnrVideo);
        waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 2);
        click(act, R.id.filterButton);
        ((EditText) act.findViewById(R.id.filterEdit)).setText("tri");
        waitFor(() -> grid(act, R.id.conteiner).getCount() == 1);
        assertEquals(Arrays.asList("trip.mp4"), rows(grid(act, R.id.conteiner), R.id.txtName));
    }

    @Test
    public void aLongClickEntersMultiSelectATapTogglesARowAndBackLeavesIt() {
        // MainActivity on page 1 lists the two videos.
        MainActivity main = startMain(1);
        AbsListView[] list = new AbsListView[1];
        // The array holds the list the lambda found, so the code after the wait uses that very
        // instance.
        waitFor(() -> (list[0] = grid(main, R.id.conteiner)) != null && list[0].getCount() == 2);
        rows(list[0], R.id.txtName);
        list[0].getChildAt(0).performLongClick();
        idle();
        View menu = main.findViewById(R.id.conteinerSubmenu);
        // The long click shows the submenu container, including the delete action.
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(main.findViewById(R.id.menuDelete) != null);
        rows(list[0], R.id.txtName);
        View row = list[0].getChildAt(1);
        int white = main.getResources().getColor(R.color.white);
        list[0].performItemClick(row, 1, 0);
        // In multi-select a tap toggles the row: first its background leaves white, then it
        // returns to white.
        assertNotEquals(white, ((ColorDrawable) row.getBackground()).getColor());
        list[0].performItemClick(row, 1, 0);
        assertEquals(white, ((ColorDrawable) row.getBackground()).getColor());

        list[0].performItemClick(row, 1, 0);
        // Back clears the selection and hides the menu without finishing; only then does a tap
        // play the video again.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertEquals(View.GONE, menu.getVisibility());
        rows(list[0], R.id.txtName);
        assertEquals(white, ((ColorDrawable) list[0].getChildAt(1).getBackground()).getColor());
        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
