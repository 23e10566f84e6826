/*
 * Checks favorites and playlists end to end: song menus add and remove favorites, the Favorite
 * section filters by playlist, and ActionFavoriteActivity renames or deletes a playlist. setUp
 * indexes two songs and starts MusicActivity before each test. Each test either walks the UI chain
 * from one activity to the next by building each one from the intent the previous one started, or
 * seeds rows through MySql and then drives the screens. Results are read back through FAVORITE_URI
 * counts or MySql.isFavorite.
 */
package mymediaplayer.deluxplayer.favorite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.layout.MakePlaylistActivity;
import mymediaplayer.deluxplayer.layout.MoveToPlaylistActivity;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.submenu.ActionFavoriteActivity;
import mymediaplayer.deluxplayer.submenu.MenuMusicActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Favorites and playlists, as the item menus and the Favorite section reach them. */
public class FavoritesTest extends AppTest {

    /**
     * The MusicActivity started in setUp; menuOf reads the intent it started from this activity.
     */
    private MusicActivity act;
    private List<Track> songs;

    @Before
    public void setUp() throws Exception {
        TestApp.file("Music/A/one.mp3");
        TestApp.file("Music/A/two.mp3");
        TestApp.scan(Environment.getExternalStorageDirectory());
        songs = songs();
        // The scanned songs get the MUSIC type because favorites are keyed by id and type.
        for (Track t : songs) t.setType(MediaType.MUSIC.name());
        act = startMusic();
    }

    /**
     * Number of favorite rows stored under exactly that playlist name; "" counts rows with an
     * empty name.
     */
    private int favorites(String playlist) {
        try (Cursor c = app().getContentResolver().query(MyProvider.FAVORITE_URI, null, "playlist_name = ?", new String[]{playlist}, null)) {
            return c.getCount();
        }
    }

    /** Opens the menu of row n of the list that the content of act shows. */
    private MenuMusicActivity menuOf(AbsListView list, int n) {
        rows(list, R.id.txtName);
        // The row's imgMore button starts MenuMusicActivity, which is then built from that very
        // intent.
        list.getChildAt(n).findViewById(R.id.imgMore).performClick();
        MenuMusicActivity menu = Robolectric.buildActivity(MenuMusicActivity.class, nextStarted(act)).setup().get();
        idle();
        return menu;
    }

    @Test
    public void aSongIsAddedToANewPlaylistFromItsMenu() {
        click(act, R.id.lnrAudio);
        AbsListView list = grid(act, R.id.contanerrr);
        waitFor(() -> list.getCount() == 2);
        MenuMusicActivity menu = menuOf(list, 0);
        menu.findViewById(R.id.lnrAddFavorite).performClick();
        // MenuMusicActivity, then MoveToPlaylistActivity, then MakePlaylistActivity: each is built
        // from the intent the previous one started.
        MoveToPlaylistActivity pick = Robolectric.buildActivity(MoveToPlaylistActivity.class, nextStarted(menu)).setup().get();
        pick.findViewById(R.id.newButton).performClick();
        Intent make = nextStarted(pick);
        MakePlaylistActivity maker = Robolectric.buildActivity(MakePlaylistActivity.class, make).setup().get();
        ((EditText) maker.findViewById(R.id.playlist)).setText("Party");
        maker.findViewById(R.id.create).performClick();
        // The maker's result is handed to pick by hand, because Robolectric does not pass results
        // between activities that were built separately.
        Shadows.shadowOf(pick).receiveResult(make, Activity.RESULT_OK, Shadows.shadowOf(maker).getResultIntent());
        ListView playlists = (ListView) pick.findViewById(R.id.grid);
        // The new "Party" playlist must appear in the list before it can be tapped.
        waitFor(() -> playlists.getAdapter().getCount() == 1);
        playlists.performItemClick(null, 0, 0);
        waitFor(() -> favorites("Party") == 1);
        // isFavorite returns the playlist, so its name shows where the song went.
        assertEquals("Party", MySql.isFavorite(act, songs.get(0).getId()).getName());
    }

    @Test
    public void theFavoritePageListsByPlaylistAndRemovesFromThatPlaylistOnly() {
        MySql.createPlaylist(app(), "Party");
        MySql.createPlaylist(app(), "Quiet");
        MySql.addToPlaylist(app(), songs.get(0), "Party");
        MySql.addToPlaylist(app(), songs.get(1), "Quiet");
        click(act, R.id.lnrFavorite);
        AbsListView all = grid(act, R.id.conteiner);
        // Position 0 of the spinner shows both playlists' songs; selection 1 narrows the list to
        // Party's single song, "one".
        waitFor(() -> all.getCount() == 2);
        ((Spinner) act.findViewById(R.id.spinnerLayout)).setSelection(1);
        idle();
        AbsListView party = grid(act, R.id.conteiner);
        waitFor(() -> party.getCount() == 1);
        assertEquals(Arrays.asList("one"), rows(party, R.id.txtName));

        MenuMusicActivity menu = menuOf(party, 0);
        // Removing from this page deletes only Party's row; Quiet's favorite stays.
        menu.findViewById(R.id.lnrRemoveFavorite).performClick();
        assertEquals(0, favorites("Party"));
        assertEquals(1, favorites("Quiet"));
    }

    @Test
    public void aPlaylistIsRenamedFromTheFavoritePageAndABlankNameIsRefused() {
        MySql.createPlaylist(app(), "Road Trip");
        MySql.addToPlaylist(app(), songs.get(0), "Road Trip");
        click(act, R.id.lnrFavorite);
        Spinner playlists = (Spinner) act.findViewById(R.id.spinnerLayout);
        playlists.setSelection(1);
        idle();
        click(act, R.id.actionButton);
        ActionFavoriteActivity action = Robolectric.buildActivity(ActionFavoriteActivity.class, nextStarted(act)).setup().get();
        action.findViewById(R.id.lnrRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.titleEdit)).setText("  ");
        rename.findViewById(R.id.txtOk).performClick();
        assertEquals(act.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(action.isFinishing());
        ((EditText) rename.findViewById(R.id.titleEdit)).setText("Evening");
        rename.findViewById(R.id.txtOk).performClick();
        waitFor(action::isFinishing);
        assertEquals(1, favorites("Evening"));
        // The spinner is refreshed only after the main looper has run for two more seconds, so it
        // is read after that.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Evening", playlists.getAdapter().getItem(1));
    }

    @Test
    public void aPlaylistIsDeletedWithItsItemsOrKeepingThem() {
        for (String playlist : new String[]{"Party", "Quiet"}) {
            MySql.createPlaylist(app(), playlist);
            MySql.addToPlaylist(app(), songs.get(playlist.equals("Party") ? 0 : 1), playlist);
        }
        for (String playlist : new String[]{"Party", "Quiet"}) {
            // The extras name the playlist and type directly, so the delete is tested without
            // going through the Favorite page.
            ActionFavoriteActivity action = Robolectric.buildActivity(ActionFavoriteActivity.class, new Intent(app(), ActionFavoriteActivity.class)
                    .putExtra("EXTRA_PLAYLIST_NAME_FAVORITE", playlist).putExtra("EXTRA_TYPE", MediaType.MUSIC.name())).setup().get();
            action.findViewById(R.id.lnrDelete).performClick();
            Dialog delete = ShadowDialog.getLatestDialog();
            ((CheckBox) delete.findViewById(R.id.checkboxIsRemoveItems)).setChecked(playlist.equals("Party"));
            delete.findViewById(R.id.txtYes).performClick();
            waitFor(action::isFinishing);
        }
        assertEquals(0, favorites("Party"));
        assertNull(MySql.isFavorite(act, songs.get(0).getId()));
        assertEquals(0, favorites("Quiet"));
        assertEquals(1, favorites(""));
        assertEquals("", MySql.isFavorite(act, songs.get(1).getId()).getName());
    }
}
