package mymediaplayer.deluxplayer;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName();
        if (v.getId() > 0) try { s += " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        if (v.getVisibility() != View.VISIBLE) s += " (hidden)";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void starts() throws Exception {
        TestApp.file("Music/Rock/a.mp3"); TestApp.file("Music/Rock/b.mp3"); TestApp.file("Movies/c.mp4"); TestApp.file("Pictures/d.jpg");
        System.out.println("scanned " + TestApp.scan(Environment.getExternalStorageDirectory()));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.FOREGROUND_SERVICE);
        MusicActivity a = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        dump(a.getWindow().getDecorView(), "");
    }
}
