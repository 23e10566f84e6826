/*
 * Tests the folder pages, folder bookmarks, and copying, moving, zipping and unzipping selected
 * items, with MediaScanner shadowed by the Config annotation. setUp makes Music/Rock with two
 * songs, Music/Jazz with one, Movies with two videos and an empty Backup folder, then scans them
 * all. Copy, move and archive all go through the directory chooser that choose() drives, and the
 * tests then wait on the files under the storage root.
 */
package mymediaplayer.deluxplayer.folders;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MediaScanner;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.base.MainActivity;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The folder pages, folder bookmarks, and copying, moving, zipping and unzipping files. */
@Config(shadows = MediaScanner.class)
public class FoldersTest extends AppTest {

    /**
     * The external storage root; every fixture and target path below is resolved against it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        TestApp.file("Music/Rock/a.mp3");
        TestApp.file("Music/Rock/b.mp3");
        TestApp.file("Music/Jazz/c.mp3");
        TestApp.file("Movies/x.mp4");
        TestApp.file("Movies/y.mp4");
        new File(root, "Backup").mkdirs();
        TestApp.scan(root);
    }

    /** Picks folder name, under the storage root, in the directory chooser, and confirms it. */
    private void choose(String name) {
        // The chooser's items are matched by their toString; if no item matches, index stays -1.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = chooser.getListView();
        int index = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i).toString())) index = i;
        }
        Shadows.shadowOf(chooser).clickOnItem(index);
        idle();
        // After the pick, the positive button of whichever alert dialog is now the latest confirms
        // the choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theFoldersPageListsFoldersInTheChosenOrderAndAFolderTapListsItsFiles() {
        MainActivity act = startMain(3);
        AbsListView folders = grid(act, R.id.conteiner);
        waitFor(() -> folders.getCount() == 2);
        // The music folders start in name order with their media counts: Jazz has one song, Rock
        // two.
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(folders, R.id.title));
        assertEquals(Arrays.asList("1 Media", "2 Media"), rows(folders, R.id.number));

        click(act, R.id.sortButton);
        ListView orders = (ListView) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Order choice 1 reverses them, putting Rock first.
        orders.performItemClick(null, 1, 0);
        idle();
        AbsListView sorted = grid(act, R.id.conteiner);
        waitFor(() -> sorted.getCount() == 2);
        assertEquals(Arrays.asList("Rock", "Jazz"), rows(sorted, R.id.title));

        sorted.performItemClick(sorted.getChildAt(0), 0, 0);
        idle();
        // The tapped folder's name becomes the page title, and its two files are listed.
        assertEquals("Rock", ((TextView) act.findViewById(R.id.title)).getText().toString());
        AbsListView files = top(act);
        waitFor(() -> files.getCount() == 2);
        act.onBackPressed();
        // The first Back leaves the activity running.
        assertFalse(act.isFinishing());
        // The second Back pops the folder page: the platform's Activity.onBackPressed, which
        // Robolectric replaces with finish(), does that part.
        act.getFragmentManager().popBackStackImmediate();
        idle();
        assertTrue(page(act) instanceof MainFolders);
        // Back on MainFolders, the secondary title is hidden again.
        assertEquals(View.GONE, act.findViewById(R.id.titleSec).getVisibility());
    }

    @Test
    public void videoAndPictureFoldersShowAThumbnailInTheGrid() throws Exception {
        TestApp.file("Pictures/Trip/p.jpg");
        TestApp.scan(root);
        MainActivity act = startMain(3);
        // Spinner types 1 and 2 list video and picture folders: one each, Movies and
        // Pictures/Trip. Each must show its thumbnail.
        for (int type : new int[]{1, 2}) {
            ((Spinner) act.findViewById(R.id.spinnerType)).setSelection(type);
            idle();
            AbsListView[] folders = new AbsListView[1];
            waitFor(() -> (folders[0] = grid(act, R.id.conteiner)).getCount() == 1);
            rows(folders[0], R.id.title);
            assertEquals(View.VISIBLE, folders[0].getChildAt(0).findViewById(R.id.thumbs).getVisibility());
        }
    }

    @Test
    public void aBookmarkedFolderReopensFromTheFolderBookmarks() {
        MainActivity act = startMain(3);
        AbsListView folders = grid(act, R.id.conteiner);
        waitFor(() -> folders.getCount() == 2);
        int rock = rows(folders, R.id.title).indexOf("Rock");
        folders.performItemClick(folders.getChildAt(rock), rock, 0);
        idle();
        // The bookmark button is pressed while the Rock page is open; popping the back stack
        // returns to the folder list.
        act.findViewById(R.id.bookmark).performClick();
        act.getFragmentManager().popBackStackImmediate();
        idle();

        ((Spinner) act.findViewById(R.id.spinnerType)).setSelection(4);
        idle();
        AbsListView bookmarks = grid(act, R.id.conteiner);
        waitFor(() -> bookmarks.getCount() == 1);
        assertEquals(Arrays.asList("Rock"), rows(bookmarks, R.id.title));
        bookmarks.performItemClick(bookmarks.getChildAt(0), 0, 0);
        idle();
        // A folder opened from the bookmarks hides the bookmark button and still lists Rock's two
        // files.
        assertEquals(View.GONE, act.findViewById(R.id.bookmark).getVisibility());
        AbsListView files = top(act);
        waitFor(() -> files.getCount() == 2);
    }

    @Test
    public void selectedFoldersAreCopiedToTheChosenFolder() {
        MainActivity act = startMain(3);
        AbsListView folders = grid(act, R.id.conteiner);
        waitFor(() -> folders.getCount() == 2);
        rows(folders, R.id.title);
        // After the long click, the two taps leave both folders selected, as the copy of all three
        // songs shows.
        folders.getChildAt(0).performLongClick();
        idle();
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        folders.performItemClick(folders.getChildAt(1), 1, 0);
        click(act, R.id.menuCopyToFolder);
        choose("Backup");
        // Copying folders puts their files straight into Backup, not into Rock or Jazz subfolders.
        waitFor(() -> new File(root, "Backup/a.mp3").exists() && new File(root, "Backup/b.mp3").exists()
                && new File(root, "Backup/c.mp3").exists());
    }

    /** Opens the Video section and selects both videos. */
    private MusicActivity selectVideos() {
        MusicActivity act = startMusic();
        click(act, R.id.lnrVideo);
        AbsListView[] list = new AbsListView[1];
        waitFor(() -> (list[0] = grid(act, R.id.conteiner)) != null && list[0].getCount() == 2);
        rows(list[0], R.id.txtName);
        // The long click enters multi-select and the taps then leave both videos selected, as the
        // copy and archive tests show.
        list[0].getChildAt(0).performLongClick();
        list[0].performItemClick(list[0].getChildAt(0), 0, 0);
        list[0].performItemClick(list[0].getChildAt(1), 1, 0);
        return act;
    }

    @Test
    public void selectedFilesAreCopiedToTheChosenFolder() {
        MusicActivity act = selectVideos();
        click(act, R.id.menuCopyToFolder);
        choose("Backup");
        waitFor(() -> new File(root, "Backup/x.mp4").exists() && new File(root, "Backup/y.mp4").exists());
        // A copy leaves the original in place.
        assertTrue(new File(root, "Movies/x.mp4").exists());
    }

    @Test
    public void movedFilesKeepTheirFavorites() {
        Track x = new Track();
        // Favorites are keyed by the MediaStore id, so the video's id is looked up by path.
        x.setId(songId("Movies/x.mp4"));
        x.setType(MediaType.VIDEO.name());
        assertTrue(MySql.addToPlaylist(app(), x, "Best"));
        MusicActivity act = selectVideos();
        click(act, R.id.menuMoveToFolder);
        choose("Backup");
        waitFor(() -> !new File(root, "Movies/x.mp4").exists() && new File(root, "Backup/x.mp4").exists());
        // After the move, the favorite must be found under the id of the file at its new path.
        waitFor(() -> MySql.isFavorite(act, songId("Backup/x.mp4")) != null);
    }

    private String songId(String path) {
        try (android.database.Cursor c = app().getContentResolver().query(android.provider.MediaStore.Files.getContentUri("external"),
                null, "_data = ?", new String[]{new File(root, path).getPath()}, null)) {
            // Returns "none" when no MediaStore row has that path, so isFavorite is given an id
            // that does not match and never a null.
            return c.moveToFirst() ? c.getString(c.getColumnIndex("_id")) : "none";
        }
    }

    @Test
    public void selectedFilesAreZippedAndAZipTapUnzipsIt() throws Exception {
        MusicActivity act = selectVideos();
        click(act, R.id.menuCreateArchive);
        choose("Backup");
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) name.findViewById(R.id.name)).setText("clips");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File zip = new File(root, "Backup/clips.zip");
        // The zip is written after the click, so the wait holds until the file exists and is
        // non-empty; it must then hold both videos.
        waitFor(() -> zip.exists() && zip.length() > 0);
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(2, z.size());
        }

        MyUtils.opeDocument(act, zip.getPath(), "clips", "application/zip");
        choose("Music");
        // Unzipping into Music may place the entries directly there or under a clips folder, and
        // either one passes.
        waitFor(() -> new File(root, "Music/x.mp4").exists() || new File(root, "Music/clips/x.mp4").exists());
    }
}
