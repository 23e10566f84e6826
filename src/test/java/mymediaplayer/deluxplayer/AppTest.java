package mymediaplayer.deluxplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import mymediaplayer.deluxplayer.base.MainActivity;
import mymediaplayer.deluxplayer.model.Track;

import static org.junit.Assert.assertTrue;

/** What the tests share: the app with its media, MusicActivity started, waiting for loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Another app on the device handles action, for data of type if given, in its category. */
    protected void handledElsewhere(String action, String type, String category) {
        ComponentName handler = new ComponentName("other.app", "other.app." + action + type);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        try {
            if (type != null) filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        Shadows.shadowOf(app().getPackageManager()).addActivityIfNotPresent(handler);
        Shadows.shadowOf(app().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** The app starts anew, reading its settings again; its media store starts empty. */
    protected void restart() {
        app().onCreate();
    }

    /** The user grants every permission that MusicActivity asks for. */
    protected void grantAll() {
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.FOREGROUND_SERVICE);
    }

    protected MusicActivity startMusic() {
        grantAll();
        MusicActivity a = Robolectric.buildActivity(MusicActivity.class).setup().get();
        idle();
        return a;
    }

    /** MainActivity started as it reopens page, the one last chosen in it (3 folders, 1 videos). */
    protected MainActivity startMain(int page) {
        app().getSharedPreferences("base.MainActivity", Context.MODE_PRIVATE).edit().putInt("SELECTED_PAGE", page).commit();
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return act;
    }

    /** Runs the main looper until loads in the background have had their time. */
    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The texts of the views with id textId in the rows that list shows. */
    protected static List<String> rows(AbsListView list, int textId) {
        List<String> texts = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            texts.add(t == null ? null : t.getText().toString());
        }
        return texts;
    }

    /** The list (id grid) of the page that container shows. */
    protected static AbsListView grid(Activity a, int container) {
        return (AbsListView) ((ViewGroup) a.findViewById(container)).findViewById(R.id.grid);
    }

    /** Selects tab position of MusicActivity's tab set; the list of the page it opens. */
    protected static AbsListView tab(Activity a, int position) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        return grid(a, R.id.contanerrr);
    }

    /** The page on top in MusicActivity's or MainActivity's content. */
    protected static Fragment page(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.contanerrr);
    }

    /** The list (id grid) of the page on top. */
    protected static AbsListView top(Activity a) {
        return (AbsListView) page(a).getView().findViewById(R.id.grid);
    }

    protected static Intent nextStarted(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Runs the services that the app asked to start, as the system would, in order. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = SERVICES.containsKey(type) ? SERVICES.get(type)
                        : Robolectric.buildService(type).create().get();
                SERVICES.put(type, service);
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    private static final Map<Class<? extends Service>, Service> SERVICES = new HashMap<>();

    @After
    public void forgetServices() {
        SERVICES.clear();
    }

    /** The songs that the media store holds, as the song lists make them. */
    protected List<Track> songs() {
        List<Track> songs = new ArrayList<>();
        try (Cursor c = app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title")) {
            while (c.moveToNext()) {
                Track t = new Track();
                t.setId(c.getString(c.getColumnIndex("_id")));
                t.setName(c.getString(c.getColumnIndex("title")));
                t.setStreamUrl(c.getString(c.getColumnIndex("_data")));
                t.setAlbumName(c.getString(c.getColumnIndex("album")));
                t.setAlbumId(c.getString(c.getColumnIndex("album_id")));
                t.setArtistName(c.getString(c.getColumnIndex("artist")));
                t.setDuration(String.valueOf(c.getLong(c.getColumnIndex("duration")) / 1000));
                songs.add(t);
            }
        }
        return songs;
    }
}
