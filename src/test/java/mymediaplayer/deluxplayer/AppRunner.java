/*
 * Runs the app under Robolectric on a 360 × 640 dp screen with native graphics, through AppTest's
 * helpers. After letting it settle, it prints the toolbar title, the tab names with the selected
 * one in brackets, and the visible text of each row in the content list. It then draws the whole
 * window into an ARGB bitmap and writes that bitmap out as a PNG.
 */
package mymediaplayer.deluxplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the media files under the property media.dir fill the media
 * store (TestApp), the user grants the permissions asked for, and MusicActivity starts. Prints what
 * the screen shows and draws it to target/screen.png.
 *
 * mvn -B test -Dtest=AppRunner -Dmedia.dir=/path/to/media
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRunner extends AppTest {

    @Test
    public void start() throws Exception {
        MusicActivity act = startMusic();
        // Each idle runs the main looper six times with short sleeps in between, so ten of them
        // give background loads time to post their results.
        for (int i = 0; i < 10; i++) idle();
        System.out.println("Title: " + ((Toolbar) act.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = (TabLayout) act.findViewById(R.id.tabs);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // With three tabs and the second selected, this builds " A [B] C".
            names.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        System.out.println("Tabs:" + names);
        AbsListView list = grid(act, R.id.contanerrr);
        // Reports 0 when the page shown has no list with id grid.
        System.out.println("Rows: " + (list == null ? 0 : list.getCount()));
        // getCount is every adapter row, but only the rows laid out as children are printed.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)).trim());
        }

        View screen = act.getWindow().getDecorView();
        // The bitmap matches the window's laid-out size, so the whole screen is drawn.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and joins the text of each visible TextView with " | ", buttons
     * included, since they are TextViews.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " | " : "";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }
}
