/*
 * Exercises MyProvider's four tables (playlists, favorites, search queries and bookmarks) through
 * MySql's static helpers and through direct ContentResolver calls on the provider URIs. Each test
 * builds its rows through MySql, then counts or edits them by URI with a selection, so that both
 * the helper rules (uniqueness, one favorite per track and type, rename carrying favorites) and
 * the provider's single-row URIs are covered.
 */
package mymediaplayer.deluxplayer.db;

import android.app.Activity;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** MyProvider's four tables through their content URIs, as MySql uses them. */
public class MyProviderTest extends AppTest {

    /**
     * An Activity context for the MySql calls whose signature takes one (isFavorite,
     * checkIfBookmarkExist, addToBookmark); the others get app().
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Counts the rows matching a selection; try-with-resources closes the cursor even if getCount
     * throws.
     */
    private int count(android.net.Uri uri, String where, String... args) {
        try (Cursor c = app().getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    /**
     * A minimal MUSIC track. Favorites are keyed by track id and type, so both must be set.
     */
    private static Track song(String id) {
        Track t = new Track();
        t.setId(id);
        t.setName("song " + id);
        t.setType(MediaType.MUSIC.name());
        return t;
    }

    @Test
    public void playlistsAreUniqueByNameAndRenameCarriesTheirFavorites() {
        assertTrue(MySql.createPlaylist(app(), "Party"));
        // A second playlist with the same name is refused.
        assertFalse(MySql.createPlaylist(app(), "Party"));
        assertTrue(MySql.addToPlaylist(app(), song("7"), "Party"));
        // Renaming moves the favorite row as well: afterwards "Quiet" has one playlist row and one
        // favorite, and "Party" has none.
        assertTrue(MySql.renamePlaylist(app(), "Party", "Quiet"));
        assertEquals(1, count(MyProvider.PLAYLIST_URI, "playlist_name = ?", "Quiet"));
        assertEquals(1, count(MyProvider.FAVORITE_URI, "playlist_name = ?", "Quiet"));
        assertEquals(0, count(MyProvider.PLAYLIST_URI, "playlist_name = ?", "Party"));
    }

    @Test
    public void aTrackIsAFavoriteOncePerTypeAndIsRemovedFromItsPlaylist() {
        // addToPlaylist succeeds for "A" even though no playlist of that name was created first.
        assertTrue(MySql.addToPlaylist(app(), song("3"), "A"));
        // The same id and type cannot be a favorite twice, even under a different playlist.
        assertFalse(MySql.addToPlaylist(app(), song("3"), "B"));
        assertNotNull(MySql.isFavorite(act, "3"));
        // Removing with the wrong playlist name fails; only "A" removes the row.
        assertFalse(MySql.removeFavorite(app(), "3", "B", MediaType.MUSIC.name()));
        assertTrue(MySql.removeFavorite(app(), "3", "A", MediaType.MUSIC.name()));
        assertEquals(0, count(MyProvider.FAVORITE_URI, "track_id = ?", "3"));
    }

    @Test
    public void aSingleRowUriReadsChangesAndDeletesItsOwnRow() {
        assertTrue(MySql.createPlaylist(app(), "Party"));
        assertTrue(MySql.addToPlaylist(app(), song("7"), "Party"));
        assertTrue(MySql.addToPlaylist(app(), song("8"), "Party"));
        // The id appended to FAVORITE_URI selects one row out of the two favorites.
        assertEquals(1, count(android.net.Uri.withAppendedPath(MyProvider.FAVORITE_URI, "7"), null));
        String id;
        // Only one playlist exists, so the first row's _id is Party's.
        try (Cursor c = app().getContentResolver().query(MyProvider.PLAYLIST_URI, null, null, null, null)) {
            c.moveToFirst();
            id = c.getString(c.getColumnIndex("_id"));
        }
        android.net.Uri party = android.net.Uri.withAppendedPath(MyProvider.PLAYLIST_URI, id);
        assertEquals(1, count(party, null));
        android.content.ContentValues name = new android.content.ContentValues();
        name.put("playlist_name", "Quiet");
        // update and delete on the single-row URI each report exactly one row.
        assertEquals(1, app().getContentResolver().update(party, name, null, null));
        assertEquals(1, count(MyProvider.PLAYLIST_URI, "playlist_name = ?", "Quiet"));
        assertEquals(1, app().getContentResolver().delete(party, null, null));
        assertEquals(0, count(MyProvider.PLAYLIST_URI, null));
    }

    @Test
    public void searchQueriesAreKeptOnce() throws Exception {
        MySql.saveSearchQuery(app(), "rock");
        // The pauses let each save finish before the next one runs and before the count, so the
        // check is on de-duplication and not on timing.
        Thread.sleep(200);
        MySql.saveSearchQuery(app(), "rock");
        Thread.sleep(200);
        assertEquals(1, count(MyProvider.SEARCH_URI, "title = ?", "rock"));
    }

    @Test
    public void pageBookmarksAreAddedFoundAndRemovedByName() {
        Track album = song("12");
        album.setName("Blue");
        assertFalse(MySql.checkIfBookmarkExist(act, Constant.Pages.MEDIA_ALBUM, album));
        assertTrue(MySql.addToBookmark(act, Constant.Pages.MEDIA_ALBUM, album));
        assertTrue(MySql.checkIfBookmarkExist(act, Constant.Pages.MEDIA_ALBUM, album));
        assertFalse(MySql.checkIfBookmarkExist(act, Constant.Pages.MEDIA_ARTIST, album));
        assertTrue(MySql.removeFromBookmark(app(), Constant.Pages.MEDIA_ALBUM.name(), "Blue"));
        assertFalse(MySql.checkIfBookmarkExist(act, Constant.Pages.MEDIA_ALBUM, album));
        // Inserting empty values into SEARCH_URI yields null instead of a new row URI.
        assertNull(app().getContentResolver().insert(MyProvider.SEARCH_URI, new android.content.ContentValues()));
    }
}
