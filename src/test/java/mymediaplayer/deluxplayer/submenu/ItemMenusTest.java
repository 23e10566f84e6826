/*
 * Robolectric tests of the video and song item menus and of the multi-select actions in the music
 * activity's lists. setUp creates two videos and one song under external storage, passes the
 * storage root to TestApp.scan and starts the activity. The helpers open the video or audio tab,
 * wait for its list to fill, then tap a row's more button and build the menu activity from the
 * intent that tap started. Each test then checks the results through the file system, the media
 * content provider (rowsWhere) and the app's favourites provider (count).
 */
package mymediaplayer.deluxplayer.submenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.base.NewWindowActivity1;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.layout.MoveToOtherPlaylistBatchActivity;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The item menus and the multi-select actions on videos and songs. */
public class ItemMenusTest extends AppTest {

    private MusicActivity act;
    /**
     * Storage root: setUp creates and scans the files under it, and tests rebuild absolute paths
     * from it to check files and rows.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        TestApp.file("Movies/x.mp4");
        TestApp.file("Movies/y.mp4");
        TestApp.file("Music/A/song.mp3");
        TestApp.scan(root);
        act = startMusic();
    }

    private AbsListView videos() {
        click(act, R.id.lnrVideo);
        // Both checks are needed because the grid may not exist yet. It must hold exactly the two
        // .mp4 files from setUp before getChildAt(n) is used.
        waitFor(() -> grid(act, R.id.conteiner) != null && grid(act, R.id.conteiner).getCount() == 2);
        AbsListView list = grid(act, R.id.conteiner);
        rows(list, R.id.txtName);
        return list;
    }

    private MenuVideoActivity videoMenu(int n) {
        videos().getChildAt(n).findViewById(R.id.imgMore).performClick();
        // Building the menu from the started intent gives it the same extras the list sent, such
        // as the track id read in deletingAFileRemovesItsRowAndFavorites.
        MenuVideoActivity menu = Robolectric.buildActivity(MenuVideoActivity.class, nextStarted(act)).setup().get();
        idle();
        return menu;
    }

    private int rowsWhere(String path) {
        // MediaStore.Files covers every media type, so a count of 0 means no row of any type is
        // left for that absolute path.
        try (Cursor c = app().getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data = ?",
                new String[]{new File(root, path).getPath()}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aMenuShowsTheItemsDetailsAndItsInfo() {
        MenuVideoActivity menu = videoMenu(0);
        assertTrue(((TextView) menu.findViewById(R.id.txtSize)).getText().toString().contains("1"));
        menu.findViewById(R.id.lnrInfo).performClick();
        // The info dialog is read as the latest dialog shown after the lnrInfo click. Only the
        // presence of the file name is checked.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) info.findViewById(R.id.txtInfo)).getText().toString().contains("x.mp4"));
    }

    @Test
    public void deletingAFileRemovesItsRowAndFavorites() {
        MenuVideoActivity menu = videoMenu(0);
        String id = menu.mTrackId;
        Track x = new Track();
        x.setId(id);
        x.setType(MediaType.VIDEO.name());
        MySql.addToPlaylist(app(), x, "Best");
        menu.findViewById(R.id.lnrDelete).performClick();
        // Deleting asks for confirmation, and nothing is removed until txtYes is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertFalse(new File(root, "Movies/x.mp4").exists());
        assertEquals(0, rowsWhere("Movies/x.mp4"));
        assertNull(MySql.isFavorite(act, id));
    }

    private MenuMusicActivity songMenu() {
        click(act, R.id.lnrAudio);
        AbsListView songs = grid(act, R.id.contanerrr);
        // Exactly one row is expected because setUp created a single .mp3 file.
        waitFor(() -> songs.getCount() == 1);
        rows(songs, R.id.txtName);
        songs.getChildAt(0).findViewById(R.id.imgMore).performClick();
        return Robolectric.buildActivity(MenuMusicActivity.class, nextStarted(act)).setup().get();
    }

    @Test
    public void theSongMenuOpensTheSongsArtistAndAlbumPages() {
        Constant.Pages[] pages = {Constant.Pages.MEDIA_ARTIST, Constant.Pages.MEDIA_ALBUM};
        int[] buttons = {R.id.lnrArtist, R.id.lnrAlbum};
        for (int i = 0; i < buttons.length; i++) {
            MenuMusicActivity menu = songMenu();
            menu.findViewById(buttons[i]).performClick();
            Intent page = nextStarted(menu);
            assertEquals(NewWindowActivity1.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getSerializableExtra("EXTRA_PAGE"));
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void renamingEditsTheTitleArtistAndAlbumAndTheFileName() {
        MenuMusicActivity menu = songMenu();
        menu.findViewById(R.id.lnrRename).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("Tune");
        ((EditText) edit.findViewById(R.id.titleArtistEdit)).setText("Ann");
        ((EditText) edit.findViewById(R.id.titleAlbumEdit)).setText("Blue");
        ((EditText) edit.findViewById(R.id.fileNameEdit)).setText("tune");
        edit.findViewById(R.id.txtOk).performClick();
        assertTrue(new File(root, "Music/A/tune.mp3").exists());
        // No selection is given and moveToFirst is used: the test relies on the single indexed
        // song being the only audio row.
        try (Cursor c = app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("Tune", c.getString(c.getColumnIndex("title")));
            assertEquals("Ann", c.getString(c.getColumnIndex("artist")));
            assertEquals("Blue", c.getString(c.getColumnIndex("album")));
        }
    }

    @Test
    public void sharingSendsTheFile() {
        handledElsewhere(Intent.ACTION_SEND, "video/*", Intent.CATEGORY_DEFAULT);
        // Row 1 is expected to be y.mp4, so the assertion depends on the list showing x.mp4 before
        // y.mp4.
        MenuVideoActivity menu = videoMenu(1);
        menu.findViewById(R.id.lnrShare).performClick();
        Intent chooser = nextStarted(menu);
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("y.mp4"));

        // Track id "999" matches no indexed file, so the share action must fail with the
        // cannot_share toast rather than start a chooser.
        MenuFileActivity gone = Robolectric.buildActivity(MenuFileActivity.class, new Intent(app(), MenuFileActivity.class)
                .putExtra("EXTRA_TRACK", "999").putExtra("EXTRA_TYPE", MediaType.ALL_TYPES)).setup().get();
        gone.findViewById(R.id.lnrShare).performClick();
        assertEquals(gone.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedVideosAreLikedUnlikedAndMovedToAnotherPlaylist() {
        AbsListView list = videos();
        list.getChildAt(0).performLongClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 0);
        click(act, R.id.menuLike);
        mymediaplayer.deluxplayer.layout.MoveToPlaylistBatchActivity like = Robolectric.buildActivity(
                mymediaplayer.deluxplayer.layout.MoveToPlaylistBatchActivity.class, nextStarted(act)).setup().get();
        like.findViewById(R.id.ok).performClick();
        // Likes made without a playlist are stored with a NULL or empty playlist_name, which
        // count(null) matches.
        waitFor(() -> count(null) == 2);

        MySql.createPlaylist(app(), "Best");
        click(act, R.id.lnrFavorite);
        ((android.widget.Spinner) act.findViewById(R.id.spinnerType)).setSelection(1);
        idle();
        AbsListView favVideos = grid(act, R.id.conteiner);
        // After the spinner change, the favourites grid must show the two videos liked above.
        waitFor(() -> favVideos.getCount() == 2);
        rows(favVideos, R.id.txtName);
        favVideos.getChildAt(0).performLongClick();
        favVideos.performItemClick(favVideos.getChildAt(0), 0, 0);
        click(act, R.id.menuMoveToPlaylist);
        Intent move = nextStarted(act);
        MoveToOtherPlaylistBatchActivity mover = Robolectric.buildActivity(MoveToOtherPlaylistBatchActivity.class, move).setup().get();
        idle();
        ListView playlists = (ListView) mover.findViewById(R.id.grid);
        waitFor(() -> playlists.getAdapter().getCount() == 1);
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        // Picking the only playlist moves the one selected favourite into "Best", leaving one row
        // with no playlist.
        waitFor(() -> count("Best") == 1);

        AbsListView again = grid(act, R.id.conteiner);
        waitFor(() -> again.getCount() == 2);
        rows(again, R.id.txtName);
        again.getChildAt(1).performLongClick();
        again.performItemClick(again.getChildAt(1), 1, 0);
        click(act, R.id.menuLike);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two favourites existed and one was moved; unliking one row after confirming the alert
        // leaves 2 − 1 = 1 in total. The sum is used because either row may be the one removed.
        waitFor(() -> count(null) + count("Best") == 1);
    }

    private int count(String playlist) {
        // A null playlist matches both NULL and '' values of playlist_name; a named playlist is
        // matched exactly through a bound argument.
        try (Cursor c = app().getContentResolver().query(MyProvider.FAVORITE_URI, null,
                playlist == null ? "playlist_name IS NULL OR playlist_name = ''" : "playlist_name = ?",
                playlist == null ? null : new String[]{playlist}, null)) {
            return c.getCount();
        }
    }
}
