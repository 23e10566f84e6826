/*
 * Robolectric tests that seed a small media library, open the Audio section of MusicActivity, and
 * check that the album, artist, genre and bookmark lists start NewWindowActivity1 pages holding
 * the right songs. The library is three songs: a and b on album Blue by Ann in Jazz, and c on
 * album Red by Bob in Rock. It is handed to TestApp.atStart before the class runs and removed
 * after it. Each test taps a row and takes the intent the activity started. open builds the page
 * from that intent, and songsOf reads the page's song names.
 */
package mymediaplayer.deluxplayer.music;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;
import mymediaplayer.deluxplayer.base.NewWindowActivity1;
import mymediaplayer.deluxplayer.submenu.MenuMusicActivity;
import mymediaplayer.deluxplayer.views.TagGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The album, artist and genre pages, their bookmarks, and the genre tags. */
public class PagesTest extends AppTest {

    private MusicActivity act;

    /**
     * Inserts one audio row, then inserts a genre row under that song's own URI plus "genres", so
     * the genre is tied to that song alone.
     */
    private static void song(String title, String album, String artist, String genre) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        // The file path is built from the title, so each of the three songs gets its own path.
        v.put("_data", "/sdcard/Music/" + title + ".mp3");
        v.put("mime_type", "audio/mpeg");
        v.put("album", album);
        v.put("artist", artist);
        v.put("is_music", 1);
        v.put("duration", 60000);
        Uri song = TestApp.media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        ContentValues g = new ContentValues();
        g.put("name", genre);
        TestApp.media.insert(Uri.withAppendedPath(song, "genres"), g);
    }

    @BeforeClass
    public static void library() {
        // The songs are handed over as a callback rather than inserted here, so the insertion
        // happens wherever TestApp runs atStart.
        TestApp.atStart = () -> {
            song("a", "Blue", "Ann", "Jazz");
            song("b", "Blue", "Ann", "Jazz");
            song("c", "Red", "Bob", "Rock");
        };
    }

    @AfterClass
    public static void noLibrary() {
        // Set back to null once the class is done, so the callback goes no further than this
        // class's tests.
        TestApp.atStart = null;
    }

    @Before
    public void setUp() {
        act = startMusic();
        // Every test starts in the Audio section; the tab numbers used below are 1 for albums, 2
        // for artists, 3 for genres and 6 for bookmarks.
        click(act, R.id.lnrAudio);
    }

    /** Opens the page that the tapped row of list starts, and waits for its songs. */
    private NewWindowActivity1 open(Intent intent) {
        // Checks the target class first, so an intent for some other screen fails here with a
        // clear message.
        assertEquals(NewWindowActivity1.class.getName(), intent.getComponent().getClassName());
        NewWindowActivity1 page = Robolectric.buildActivity(NewWindowActivity1.class, intent).setup().get();
        idle();
        return page;
    }

    private List<String> songsOf(NewWindowActivity1 page, int count) {
        AbsListView list = grid(page, R.id.contanerrr);
        // Rows are read only once the list holds count items; the names are then sorted, so the
        // check does not depend on the page's order.
        waitFor(() -> list.getCount() == count);
        List<String> names = rows(list, R.id.txtName);
        Collections.sort(names);
        return names;
    }

    private static String title(NewWindowActivity1 page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void anAlbumTapOpensTheAlbumsSongs() {
        AbsListView albums = tab(act, 1);
        waitFor(() -> albums.getCount() == 2);
        // The row is found by its title because the test does not fix the order of albums.
        int blue = rows(albums, R.id.title).indexOf("Blue");
        albums.performItemClick(albums.getChildAt(blue), blue, 0);
        NewWindowActivity1 page = open(nextStarted(act));
        assertEquals("Blue", title(page));
        assertEquals(Arrays.asList("a", "b"), songsOf(page, 2));
    }

    @Test
    public void anArtistTapOpensTheArtistsSongs() {
        AbsListView artists = tab(act, 2);
        waitFor(() -> artists.getCount() == 2);
        int bob = rows(artists, R.id.title).indexOf("Bob");
        artists.performItemClick(artists.getChildAt(bob), bob, 0);
        NewWindowActivity1 page = open(nextStarted(act));
        assertEquals(Arrays.asList("c"), songsOf(page, 1));
    }

    @Test
    public void eachGenreIsATagThatOpensItsSongs() {
        tab(act, 3);
        ViewGroup tags = (ViewGroup) act.findViewById(R.id.tag_group);
        // Two genres give two tags, and Jazz is expected at index 0.
        assertEquals(2, tags.getChildCount());
        TagGroup.TagView jazz = (TagGroup.TagView) tags.getChildAt(0);
        assertEquals("Jazz", jazz.getText().toString());
        jazz.performClick();
        assertEquals(Arrays.asList("a", "b"), songsOf(open(nextStarted(act)), 2));
    }

    @Test
    public void aBookmarkedPageIsListedAndReopensWithoutItsToggle() {
        AbsListView albums = tab(act, 1);
        waitFor(() -> albums.getCount() == 2);
        int red = rows(albums, R.id.title).indexOf("Red");
        albums.performItemClick(albums.getChildAt(red), red, 0);
        NewWindowActivity1 page = open(nextStarted(act));
        // Bookmarks the Red page, so the bookmark tab should then list exactly that one page.
        page.findViewById(R.id.bookmark).performClick();

        AbsListView bookmarks = tab(act, 6);
        waitFor(() -> bookmarks.getCount() == 1);
        assertEquals(Arrays.asList("Red"), rows(bookmarks, R.id.title));
        bookmarks.performItemClick(bookmarks.getChildAt(0), 0, 0);
        NewWindowActivity1 again = open(nextStarted(act));
        // A page reopened from the bookmark list has its bookmark toggle set to GONE, yet it still
        // shows c.
        assertEquals(View.GONE, again.findViewById(R.id.bookmark).getVisibility());
        assertEquals(Arrays.asList("c"), songsOf(again, 1));

        // Tapping the toggle on the first page a second time removes the bookmark, so tab 6 goes
        // back to zero rows.
        page.findViewById(R.id.bookmark).performClick();
        AbsListView none = tab(act, 6);
        waitFor(() -> none.getCount() == 0);
    }

    @Test
    public void aSongsMenuOpensItsArtistAndAlbumPages() {
        AbsListView songs = grid(act, R.id.contanerrr);
        waitFor(() -> songs.getCount() == 3);
        int c = rows(songs, R.id.txtName).indexOf("c");
        // The imgMore button on c's row opens MenuMusicActivity; its artist and album rows each
        // start a page, titled with c's artist Bob and c's album Red.
        songs.getChildAt(c).findViewById(R.id.imgMore).performClick();
        MenuMusicActivity menu = Robolectric.buildActivity(MenuMusicActivity.class, nextStarted(act)).setup().get();
        menu.findViewById(R.id.lnrArtist).performClick();
        assertEquals("Bob", title(open(nextStarted(menu))));
        menu.findViewById(R.id.lnrAlbum).performClick();
        assertEquals("Red", title(open(nextStarted(menu))));
    }
}
