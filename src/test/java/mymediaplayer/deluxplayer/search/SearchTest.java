/*
 * Tests the search page of MusicActivity over three songs in Music/A and one video in Movies;
 * three of these four names contain "rock". setUp opens the Search section and keeps its
 * AutoCompleteTextView. results looks up the result grid again on every call.
 */
package mymediaplayer.deluxplayer.search;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import mymediaplayer.deluxplayer.AppTest;
import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: suggestions as one types, results by type, the voice button, and sharing a mixed selection. */
public class SearchTest extends AppTest {

    private MusicActivity act;
    private AutoCompleteTextView edit;

    @Before
    public void setUp() throws Exception {
        TestApp.file("Music/A/rock one.mp3");
        TestApp.file("Music/A/rock two.mp3");
        TestApp.file("Music/A/jazz.mp3");
        TestApp.file("Movies/rock clip.mp4");
        TestApp.scan(Environment.getExternalStorageDirectory());
        act = startMusic();
        click(act, R.id.lnrSearch);
        edit = (AutoCompleteTextView) act.findViewById(R.id.searchEdit);
    }

    private AbsListView results() {
        return grid(act, R.id.conteiner);
    }

    @Test
    public void typingSuggestsMatchesAndTheSearchKeyShowsThem() {
        edit.setText("rock");
        // With the starting type, "rock" gives two suggestions and two results, rock one and rock
        // two; the video rock clip is not among them.
        waitFor(() -> edit.getAdapter().getCount() == 2);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        waitFor(() -> results().getCount() == 2);
        assertEquals(Arrays.asList("rock one", "rock two"), rows(results(), R.id.txtName));

        ((Spinner) act.findViewById(R.id.spinnerType)).setSelection(1);
        idle();
        waitFor(() -> results().getCount() == 1);
    }

    @Test
    public void theVoiceResultOffersItsPhrasesAndSearchesTheOneChosen() {
        act.findViewById(R.id.voiceButton).performClick();
        Intent voice = nextStarted(act);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        MainSearch page = (MainSearch) page(act);
        // Request code 20 and result -1 (the value of RESULT_OK) hand the page two phrases. The
        // page lists them in a dialog, and choosing index 0 searches for jazz.
        page.onActivityResult(20, -1, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("jazz", "chess"))));
        ListView phrases = (ListView) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(2, phrases.getAdapter().getCount());
        phrases.performItemClick(null, 0, 0);
        idle();
        waitFor(() -> results().getCount() == 1);
        assertEquals(Arrays.asList("jazz"), rows(results(), R.id.txtName));
    }

    @Test
    public void sharingSongsAndVideosTogetherZipsThemFirst() {
        // A handler for sending zip files is put in place, so the final share intent has somewhere
        // to go.
        handledElsewhere(Intent.ACTION_SEND, "application/zip", Intent.CATEGORY_DEFAULT);
        ((Spinner) act.findViewById(R.id.spinnerType)).setSelection(3);
        idle();
        edit.setText("rock");
        act.findViewById(R.id.searchButton).performClick();
        waitFor(() -> results().getCount() == 3);
        AbsListView list = results();
        rows(list, R.id.title);
        // A long click enters multi-select, then each of the three rows is tapped.
        list.getChildAt(0).performLongClick();
        for (int i = 0; i < 3; i++) list.performItemClick(list.getChildAt(i), i, 0);
        click(act, R.id.menuShare);
        // Sharing this mixed selection first asks to zip it; confirming leads to a send intent
        // whose stream ends in .zip, which arrives later, hence the waitFor.
        AlertDialog zipFirst = ShadowAlertDialog.getLatestAlertDialog();
        zipFirst.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> Shadows.shadowOf(act).peekNextStartedActivity() != null);
        Intent shared = nextStarted(act);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".zip"));
    }
}
