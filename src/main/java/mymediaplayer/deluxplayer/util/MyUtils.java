/*
 * Static helpers for a media player's UI and file handling: time and size formatting, path
 * splitting, per-activity and app-wide preferences, fade animations, keyboard control, and
 * opening, moving, copying, zipping and unzipping files. The open methods check a path, build a
 * view intent with getDocIntent and hand zip archives to unZip through a directory chooser instead
 * of launching them. The move, copy, zip and unzip methods each run their work on a new thread and
 * post their toasts through a Handler made on the calling thread, so they must be called from a
 * thread with a Looper. After a success they rescan the target folder through scanFolder or
 * scanFolderAfterMovedFiles, which broadcast a folder update and may start SetupService, and after
 * a move also rewrite favorite paths in the database.
 */
package mymediaplayer.deluxplayer.util;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.service.SetupService;

import org.apache.commons.io.FileUtils;

/**
 * Holds no state; apart from hideSoftKeyboard every member is static, so each call works only on
 * the arguments it is given.
 */
public class MyUtils {

    /**
     * Wraps the text in a black font tag followed by a space; the text is inserted as is, with no
     * escaping.
     */
    public static String getBoldStringNoSmicolumn(String string) {
        return "<font color='#000000'>" + string + " " + "</font>";
    }

    /**
     * Same wrapping as getBoldStringNoSmicolumn, but with ": " inside the tag, so a label reads
     * "Title: " before its value.
     */
    public static String getBoldString(String string) {
        return "<font color='#000000'>" + string + ": " + "</font>";
    }

    public void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is done.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void startApp(Context context, String app_package_name) {
        // A null or empty package name does nothing rather than asking the package manager.
        if (!TextUtils.isEmpty(app_package_name)) {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(app_package_name);
            // A package that is gone or has no launcher activity gives no intent.
            if (intent != null) context.startActivity(intent);
        }
    }

    /**
     * Relaunches this app's own launcher activity; FLAG_ACTIVITY_CLEAR_TOP brings it forward if it
     * is already in the task and clears the activities stacked above it.
     */
    public static void restartApplication(Activity activity) {
        Intent mStartActivity = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mStartActivity);
        // Replaces the default transition with the app's fade animations; it has to follow
        // startActivity to take effect.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Minutes are not padded and seconds are padded to two digits, e.g. 125 gives 2 and 5, so
     * "2:05"; 3725 gives "62:05" since hours are not split out.
     */
    public static String secondsToString(int pTime) {
        return (pTime / 60) + ":" + ((pTime % 60) < 10 ? "0" + (pTime % 60) : (pTime % 60));
    }

    /**
     * Reverse of secondsToString(int): "2:05" gives 2 * 60 + 5 = 125. Null or empty gives 0; text
     * must be "m:ss", since a string with no colon has no second token and a non-number token
     * throws NumberFormatException.
     */
    public static int stringToSeconds(String seconds_str) {
        if (TextUtils.isEmpty(seconds_str)) {
            return 0;
        }
        String[] tokens = seconds_str.split(":");
        return (Integer.valueOf(tokens[0]) * 60) + Integer.valueOf(tokens[1]);
    }

    public static void putPrefString(Activity activity, String key, String value) {
        // getPreferences stores in a file named after the activity class, so these six prefs are
        // private to that activity; the getGlobalPref methods further down share one file across
        // the app.
        SharedPreferences getPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        // commit writes synchronously and its success flag is ignored.
        getPrefs.edit().putString(key, value).commit();
    }

    public static void putPrefInt(Activity activity, String key, int value) {
        SharedPreferences getPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        getPrefs.edit().putInt(key, value).commit();
    }

    public static void putPrefBoolean(Activity activity, String key, boolean value) {
        SharedPreferences getPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        getPrefs.edit().putBoolean(key, value).commit();
    }

    public static String getPrefString(Activity activity, String key, String defValue) {
        SharedPreferences getPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        return getPrefs.getString(key, defValue);
    }

    public static int getPrefInt(Activity activity, String key, int defValue) {
        SharedPreferences getPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        return getPrefs.getInt(key, defValue);
    }

    public static boolean getPrefBoolean(Activity activity, String key, boolean defValue) {
        SharedPreferences getPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        return getPrefs.getBoolean(key, defValue);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setShadows(int shadowsColor, TextView textView) {
        // Shadow layers on text are drawn through a software layer, so the view is switched to one
        // before the shadow is set.
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Radius 1 with a one pixel offset right and down.
        textView.setShadowLayer(1, 1, 1, shadowsColor);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void setFadeOut(final View view) {
        if(view == null) {
            return;
        }

        // View animations are used below Honeycomb because ObjectAnimator only exists from that
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // pre-honeycomb, fade out with a view animation
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(300);
            // Keeps the view at alpha 0 after the animation instead of snapping back to full
            // opacity.
            anim.setFillAfter(true);
            view.startAnimation(anim);
        } else {
            // Animates the alpha property from its current value to 0 over 300 ms.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f);
            animator.setDuration(300);
            animator.start();
        }

        // Visibility is changed at once, right after the animation is started, not when it
        // finishes.
        view.setVisibility(View.GONE);
    }

    public static void setGone(final View view) {
        view.setVisibility(View.GONE);
    }

    public static void setVisible(final View view) {
        view.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void setFadeIn(final View view) {
        if(view == null) {
            return;
        }

        // Mirror of setFadeOut: alpha goes 0 to 1 with a view animation on old versions, or to 1
        // with ObjectAnimator on newer ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // pre-honeycomb, fade in with a view animation
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        } else {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f);
            animator.setDuration(300);
            animator.start();
        }

        // Made visible straight away so the alpha animation has something on screen to show.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Text form of secondsToString: null or empty gives "00:00", text already holding a colon is
     * returned as is, "125" gives "2:05", and text that is not an integer is logged and returned
     * unchanged.
     */
    public static String secondsToString(String pTime) {
        String seconds = "00:00";

        if (TextUtils.isEmpty(pTime)) {
            return seconds;
        }

        if (pTime.contains(":")) {
            return pTime;
        }

        try {
            int var = Integer.valueOf(pTime);
            seconds = (var / 60) + ":" + ((var % 60) < 10 ? "0" + (var % 60) : (var % 60));
        } catch (Exception ex) {
            ex.printStackTrace();
            seconds = pTime;
        }

        return seconds;
    }

    /**
     * Convert the seconds to String
     * and format to ensure minutes and seconds
     * have two digits. For example 02 instead of 2
     *
     * @param secondsText time in seconds
     * @return time as [h:]mm:ss
     */
    public static String secondsToStringVideo(long secondsText) {
        /**
         * Seconds variable
         */
        int seconds;
        /**
         * Minutes variable
         */
        int minutes;

        /**
         * Hours variable
         */
        int hours;

        /**
         * Temporary variable
         */
        int current;

        /**
         * Output string
         */
        StringBuilder timeString = new StringBuilder();

        // The long is narrowed to int, so inputs beyond the int range wrap before the split into
        // hours, minutes and seconds.
        int seconds_left = (int) secondsText;

        /**
         * Perform calculations
         */
        hours = seconds_left / 3600;
        // Worked example for 3725 s: hours = 1, current = 125, minutes = 2, seconds = 5, so the
        // result is "1:02:05"; below one hour the hour part is left out, e.g. 65 gives "01:05".
        current = (seconds_left - hours * 3600);
        minutes = current / 60;
        current = current - (minutes * 60);
        seconds = current;

        /**
         * Add hours to the string if available
         */
        if (hours > 0) {
            timeString.append(String.valueOf(hours));
            timeString.append(":");
        }

        /**
         * Add a zero if there's only one digit available
         */
        if (minutes < 10) {
            timeString.append("0" + minutes);
        } else {
            timeString.append(minutes + "");
        }
        timeString.append(":");

        /**
         * Add a zero if two digits aren't available
         */
        if (seconds < 10) {
            timeString.append("0" + seconds);
        } else {
            timeString.append(seconds + "");
        }

        return timeString.toString();
    }

    /**
     * Takes the text between the last slash and the last dot, so "/music/a/song.mp3" gives "song".
     */
    public static String getFilename(String path) {
        String fileName = "";

        if (TextUtils.isEmpty(path)) {
            return fileName;
        }

        try {
            // With no dot, or a dot only before the last slash, the end index is before the start,
            // substring throws, and the caught exception leaves "" as the result.
            fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fileName;
    }

    /**
     * Everything before the last slash, so "/music/a/song.mp3" gives "/music/a"; with no slash,
     * lastIndexOf returns -1, substring throws and "" is returned.
     */
    public static String getFileDir(String path) {
        String fileDir = "";

        if (TextUtils.isEmpty(path)) {
            return fileDir;
        }

        try {
            fileDir = path.substring(0, path.lastIndexOf("/"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fileDir;
    }

    /**
     * Text after the last dot, so "/music/song.mp3" gives "mp3".
     */
    public static String getFileFormat(String path) {
        String fileFormat = "";

        if (TextUtils.isEmpty(path)) {
            return fileFormat;
        }

        try {
            // With no dot, lastIndexOf gives -1, the start becomes 0 and the whole path is
            // returned.
            fileFormat = path.substring(path.lastIndexOf(".") + 1, path.length());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fileFormat;
    }

    public static String cleanFilename(String filename) {
        // Only slashes are stripped, so the name cannot add directory levels when joined to a
        // path.
        return filename.replaceAll("/", "");
    }

    /**
     * A null format falls back to the year-month-day hour:minute:second pattern; any other text is
     * passed to SimpleDateFormat, which throws on an invalid pattern.
     */
    public static String getDateNowString(String dateFormat) {
        String datePattern = "yyyy-MM-dd HH:mm:ss";

        if (dateFormat == null) {
            dateFormat = datePattern;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());

        return sdf.format(new Date());
    }

    public static String getDateString(long milliSeconds, String dateFormat) {
        // The display format is fixed; the value is taken as seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

        return formatter.format(new Date(milliSeconds * 1000));
    }

    /**
     * Picks the largest 1024 power unit that keeps the value at least 1, e.g. 1536 gives 1.5 KB
     * and 5 * 1024 * 1024 gives 5.0 MB.
     */
    @SuppressLint("DefaultLocale")
    public static String getFileSizeString(long size) {
        // Values under 1024, including zero and negatives, print as plain bytes, which also keeps
        // Math.log away from zero and negative input.
        if (size < 1024) {
            return String.valueOf(size) + " B";
        }
        // The floor of the base-1024 logarithm: 1536 gives about 1.06, so exp = 1.
        int exp = (int) (Math.log(size) / Math.log(1024));
        // exp counts from 1, so exp - 1 indexes the unit letters: 1 is K, 2 is M, up to 6 for E.
        String pre = "" + "KMGTPE".charAt(exp - 1);
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %sB", size / Math.pow(1024, exp), pre);
    }

    public static void hideQwuerty(Context context, final EditText editText) {
        InputMethodManager imm;
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the edit text's window token, whether or not it has focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showQwuerty(Context context, final EditText editText) {
        InputMethodManager imm;
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not coming straight from the user, so the system may
        // decline to show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True when at least one activity on the device resolves the intent, checked before
     * startActivity so an unresolved intent gives a toast instead of an exception.
     */
    public static boolean isCanLaunchIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities( intent, 0);
        return (list.size() > 0);
    }

    /**
     * Same checks as opeFile, but launches the view intent directly without the zip handling in
     * launchFile.
     */
    public static void opeVideo(Context context, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(videoPath);
        // The missing-file case is checked first so it gets its own message, ahead of the
        // unreadable-file case.
        if (!file.exists()) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
        } else if (!file.canRead()) {
            Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = getDocIntent(context, file);
            if (isCanLaunchIntent(context, intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Follows the same checks as opeFile and then hands over to launchFile, so zip archives here
     * also open the directory chooser.
     */
    public static void opeDocument(Context context, String filePath, String itemName, String mimeType) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
        } else if (!file.canRead()) {
            Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
        } else {
            launchFile(context, filePath, getDocIntent(context, file));
        }
    }

    /**
     * Empty or missing paths and unreadable files each give a toast; otherwise launchFile decides
     * between unzipping and starting a viewer.
     */
    public static void opeFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
        } else if (!file.canRead()) {
            Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
        } else {
            launchFile(context, filePath, getDocIntent(context, file));
        }
    }

    /**
     * Launch file with a matching app, or offer to unzip it if it is a zip archive.
     *
     * @param ctx
     * @param path
     * @param intent
     */
    private static void launchFile(final Context ctx, final String path, Intent intent) {
        // Only the exact suffixes ".zip" and ".ZIP" count as archives; other letter cases go to
        // the viewer intent.
        if (path.endsWith(".zip") || path.endsWith(".ZIP")) {
            Toast.makeText(ctx, R.string.unzip_archive, Toast.LENGTH_SHORT).show();

            // The chooser reports the picked directory through the listener, and unZip then
            // extracts into it on its own thread.
            DirectoryChooserDialog directoryChooserDialog =
                    new DirectoryChooserDialog(ctx,
                            new DirectoryChooserDialog.ChosenDirectoryListener() {
                                @Override
                                public void onChosenDir(String chosenDir) {
                                    Log.i("onChosenDir()", "" + chosenDir);
                                    MyUtils.unZip(ctx, chosenDir, path);
                                }
                            });
            directoryChooserDialog.chooseDirectory();
        } else {
            // Non-archive files go to any app that resolves the view intent, or get a toast if
            // none does.
            if (isCanLaunchIntent(ctx, intent)) {
                ctx.startActivity(intent);
            } else {
                Toast.makeText(ctx, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds an ACTION_VIEW intent on a file URI; the MIME type is guessed from the name, and
     * URLConnection returns null for an unknown extension, leaving the type unset.
     */
    private static Intent getDocIntent(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.toString()));

        return intent;
    }

    /**
     * Vibrate for a period of time.
     *
     * @param ms time in mili seconds.
     */
    public static void vibrate(Context context, int ms) {
        // The int duration is widened to the long the vibrator takes.
        Vibrator myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        myVib.vibrate(ms);
    }

    /**
     * Move multiple files into a directory.
     *
     * @param ctx The activity used for messages and rescanning.
     * @param chosenDir The directory to which the file(s) will be moved.
     * @param paths Pairs of track path and file path to be moved into the directory.
     */
    public static void moveToFoler(final Activity ctx, final String chosenDir,
                                   final ArrayList<Pair<String, String>> paths) {
        // An empty target or empty list gives a toast and starts no thread.
        if (TextUtils.isEmpty(chosenDir) || paths == null || paths.isEmpty()) {
            Toast.makeText(ctx, R.string.cannot_move_files, Toast.LENGTH_SHORT).show();
            return;
        }

        // Made on the calling thread so toasts posted from the worker run on that thread's Looper.
        final Handler handler = new Handler();
        final File destFir = new File(chosenDir);
        // count lives on the runnable so the posted lambdas can read it; it holds the number of
        // files moved without an exception.
        Thread thread = new Thread(new Runnable() {
            int count = 0;
            @Override
            public void run() {
                HashMap<Track, File> movedFiles = new HashMap<>();

                for (Pair<String, String> pairPath : paths) {
                    // Each pair holds the track path used for the favorite lookup first and the
                    // file path to move second; concatenating with "" turns a null into the text
                    // "null" instead of throwing.
                    String trackPath = "" + pairPath.first;
                    String filePath = "" + pairPath.second;

                    try {
                        File file = new File(filePath);
                        // The favorite is looked up before the move, since its stored path is the
                        // old one and the file is gone from there afterwards.
                        Track favoriteTrack = MySql.isFavorite(ctx, trackPath);
                        // With createDestDir false, commons-io fails when the target directory
                        // does not exist instead of creating it.
                        FileUtils.moveFileToDirectory(file, destFir, false);

                        if (favoriteTrack != null) {
                            // Rebuilds the moved file's name from its old path, e.g. "/a/song.mp3"
                            // gives "song.mp3" under the target directory.
                            String newPath = MyUtils.getFilename(filePath) + "."
                                    + MyUtils.getFileFormat(filePath);
                            File newFile = new File(destFir, newPath);
                            // Only files found at the new place are kept, so updateFavorite never
                            // points a favorite at a missing file.
                            if (newFile.exists()) {
                                movedFiles.put(favoriteTrack, newFile);
                            }
                        }

                        count++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (!TextUtils.isEmpty(ex.getLocalizedMessage())) {
                            handler.post(() ->
                                    Toast.makeText(ctx, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show());
                        }
                    }
                }

                // The summary toast is posted after the loop, so count already holds the final
                // total when it is read.
                handler.post(() -> {
                    Resources res = ctx.getResources();
                    if (count > 0)
                        Toast.makeText(ctx, count + " " + res.getString(R.string.items) + " "
                                + res.getString(R.string.transferred_to_folder)
                                + ":\n" + chosenDir + "\n"
                                + ctx.getString(R.string.msg_start_scanning_folder)
                                + chosenDir, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(ctx, R.string.cannot_move_files, Toast.LENGTH_SHORT).show();
                });

                // The rescan runs on this worker thread, which is where the pre-KitKat branch
                // sleeps for ten seconds.
                if (count > 0) {
                    scanFolderAfterMovedFiles(ctx, chosenDir, movedFiles);
                }
            }
        });
        thread.start();
    }

    /**
     * Copy multiple files into a directory.
     *
     * @param ctx The activity used for messages and rescanning.
     * @param chosenDir The directory to which the file(s) will be copied.
     * @param paths The file(s) to be copied into the directory.
     */
    public static void copyToFoler(final Activity ctx, final String chosenDir,
                                   final ArrayList<String> paths) {
        // Same checks and threading as moveToFoler, but files are copied and no favorites are
        // touched.
        if (TextUtils.isEmpty(chosenDir) || paths == null || paths.isEmpty()) {
            Toast.makeText(ctx, R.string.cannot_copy_files, Toast.LENGTH_SHORT).show();
            return;
        }

        final Handler handler = new Handler();
        final File destFir = new File(chosenDir);
        Thread thread = new Thread(new Runnable() {
            int count = 0;
            @Override
            public void run() {
                for (String filePath : paths) {
                    try {
                        // With createDestDir false the copy fails if the target directory is
                        // missing; each failure is toasted and the loop continues.
                        FileUtils.copyFileToDirectory(new File(filePath), destFir, false);
                        count++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (!TextUtils.isEmpty(ex.getLocalizedMessage())) {
                            handler.post(() ->
                                    Toast.makeText(ctx, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show());
                        }
                    }
                }

                handler.post(() -> {
                    Resources res = ctx.getResources();
                    if (count > 0)
                        Toast.makeText(ctx, count + " " + res.getString(R.string.items) + " "
                                + res.getString(R.string.copied_to_folder)
                                + ":\n" + chosenDir + "\n"
                                + ctx.getString(R.string.msg_start_scanning_folder)
                                + chosenDir, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(ctx, R.string.cannot_copy_files, Toast.LENGTH_SHORT).show();
                });

                if (count > 0) {
                    // true makes scanFolder start SetupService once the scan is done.
                    scanFolder(ctx, chosenDir, true);
                }
            }
        });
        thread.start();
    }

    /**
     * Zips the files into a fixed "Share Zip" folder on external storage and then offers the
     * archive through a send intent.
     */
    public static void createZipAndShare(final Activity ctx, final ArrayList<String> paths,
                                         final String title) {
        if (paths == null || paths.isEmpty()) {
            Toast.makeText(ctx, R.string.cannot_zip_files, Toast.LENGTH_SHORT).show();
            return;
        }

        final String chosenDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Share Zip";

        final Handler handler = new Handler();
        final File newDir = new File(chosenDir);
        // The folder is made on the calling thread before the worker starts, so zip can open the
        // archive file inside it.
        if (!newDir.exists()) { newDir.mkdirs(); }

        Thread thread = new Thread(new Runnable() {
            int count = paths.size();
            boolean result = false;
            @Override
            public void run() {
                // The title is used as the archive name, so an existing archive with the same
                // title is overwritten by the FileOutputStream.
                String zipPath = chosenDir + File.separator + title + ".zip";
                Log.i("|||", "" + zipPath);
                try {
                    // zip either returns true or throws, so result stays false only when an
                    // exception was caught.
                    result = zip(title, paths, zipPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!TextUtils.isEmpty(ex.getLocalizedMessage())) {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(ctx, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }});
                    }
                }

                handler.post(() -> {
                    Resources res = ctx.getResources();
                    if (result) {
                        File file = new File(zipPath);
                        if (file.exists()) {
                            String fileLocation = file.getAbsolutePath();
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Share zip file.");
                            intent.setType(URLConnection.guessContentTypeFromName(fileLocation));
                            // The stream extra is a plain file URI built from the absolute path;
                            // the MIME type is guessed from the ".zip" name.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + fileLocation));

                            if (isCanLaunchIntent(ctx, intent)) {
                                ctx.startActivity(intent);
                            } else {
                                Toast.makeText(ctx, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(ctx, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(ctx, R.string.cannot_zip_files, Toast.LENGTH_SHORT).show();
                    }
                });

                if (result) {
                    // false skips starting SetupService, since only an archive was added.
                    scanFolder(ctx, chosenDir, false);
                }
            }
        });
        thread.start();
    }

    /**
     * Writes the archive into a directory the caller chose and reports how many paths were given,
     * not how many were read.
     */
    public static void createZip(final Activity ctx, final String chosenDir,
                                 final ArrayList<String> paths, final String title) {
        if (TextUtils.isEmpty(chosenDir) || paths == null || paths.isEmpty()) {
            Toast.makeText(ctx, R.string.cannot_zip_files, Toast.LENGTH_SHORT).show();
            return;
        }

        final Handler handler = new Handler();
        final File destFir = new File(chosenDir);
        Thread thread = new Thread(new Runnable() {
            int count = paths.size();
            boolean result = false;
            @Override
            public void run() {
                // The archive file is named from the title and placed directly in the chosen
                // directory.
                String zipPath = chosenDir + File.separator + title + ".zip";
                try {
                    result = zip(title, paths, zipPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!TextUtils.isEmpty(ex.getLocalizedMessage())) {
                        handler.post(() ->
                                Toast.makeText(ctx, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show());
                    }
                }

                handler.post(() -> {
                    Resources res = ctx.getResources();
                    if (result)
                        Toast.makeText(ctx, count + " " + res.getString(R.string.items) + " "
                                + res.getString(R.string.added_to_the_archive)
                                + ":\n" + title + "\n"
                                + ctx.getString(R.string.msg_start_scanning_folder)
                                + chosenDir, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(ctx, R.string.cannot_zip_files, Toast.LENGTH_SHORT).show();
                });

                if (result) {
                    scanFolder(ctx, chosenDir, false);
                }
            }
        });
        thread.start();
    }

    /**
     * Extracts an archive on a new thread and rescans the target when it succeeds.
     */
    public static void unZip(final Context ctx, final String chosenDir, final String zipPath) {
        if (TextUtils.isEmpty(chosenDir) || TextUtils.isEmpty(zipPath)) {
            Toast.makeText(ctx, R.string.cannot_unzip_files, Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(zipPath);
        // Gives up only when the file both does not exist and cannot be read.
        if (!file.exists() && !file.canRead()) {
            Toast.makeText(ctx, R.string.cannot_unzip_files, Toast.LENGTH_SHORT).show();
            return;
        }

        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            private boolean result = false;
            @Override
            public void run() {
                try {
                    // unpackZip catches its own failures and returns false, so this catch is
                    // reached only by exceptions thrown outside its try block.
                    result = unpackZip(zipPath, chosenDir);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (!TextUtils.isEmpty(ex.getLocalizedMessage())) {
                            handler.post(() ->
                                    Toast.makeText(ctx, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show());
                    }
                }

                handler.post(() -> {
                    Resources res = ctx.getResources();
                    if (result)
                        Toast.makeText(ctx,
                                res.getString(R.string.unzip_completed) + ":\n" + chosenDir + "\n"
                                + ctx.getString(R.string.msg_start_scanning_folder)
                                + chosenDir, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(ctx, R.string.cannot_unzip_files, Toast.LENGTH_SHORT).show();
                });

                // scanFolder takes an Activity, so a plain Context skips the rescan even after a
                // successful extraction.
                if (result && ctx instanceof Activity) {
                    scanFolder((Activity) ctx, chosenDir, true);
                }
            }
        });
        thread.start();
    }

    /**
     * Returns true only when every entry was read without an exception; on a failure the files
     * already written stay in place and false is returned.
     */
    private static boolean unpackZip(String zipPath, String outFolderPath) throws Exception {
        File outFolder = new File(outFolderPath);
        if(!outFolder.exists()) {
            // Made first so getCanonicalPath below refers to an existing folder.
            outFolder.mkdirs() ;
        }

        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
                new FileInputStream(new File(zipPath))))) {
            String filename;
            ZipEntry ze;
            byte[] buffer = new byte[1024 * 8];
            int count;
            // The trailing separator keeps a sibling folder whose name starts with the same text,
            // such as "out2" next to "out", from passing the prefix check.
            String outFolderCanonical = outFolder.getCanonicalPath() + File.separator;

            // getNextEntry also moves the stream to the start of the entry's data, and read then
            // returns -1 at the end of that entry.
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                // check is directory or file and make dirs, if needed.
                File fileToMake = new File(outFolder, filename);

                // Skip entries that would resolve outside the target folder
                if (!fileToMake.getCanonicalPath().startsWith(outFolderCanonical)) {
                    continue;
                }

                // For a directory entry the entry itself is the folder to make; for a file it is
                // the file's parent.
                File parentDir = ze.isDirectory() ? fileToMake : fileToMake.getParentFile();

                if (!parentDir.isDirectory()) {
                    if (!parentDir.mkdirs()) {
                        // Thrown inside the try, so it ends the whole extraction and the method
                        // returns false.
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                parentDir.getAbsolutePath());
                    }
                }

                if (ze.isDirectory()) {
                    continue;
                }

                // An existing file of the same name is overwritten.
                FileOutputStream fout = new FileOutputStream(fileToMake);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Puts each file at the archive root under its last path segment, so two paths with the same
     * file name make ZipOutputStream throw a duplicate entry exception.
     */
    public static boolean zip(String folderTitle, ArrayList<String> filePaths, String zipFile) throws Exception {
        // Creates or truncates the archive file; the stream is opened before any input, so an
        // unwritable target fails at once.
        FileOutputStream outStream = new FileOutputStream(zipFile);
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(outStream));

        int BUFFER_SIZE = 8 * 1024;
        String newEntryName;
        byte[] buffer = new byte[BUFFER_SIZE];
        int index, count;
        for (index = 0; index < filePaths.size(); index++) {
            String path = filePaths.get(index);
            FileInputStream fi = new FileInputStream(path);
            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);

            newEntryName = path.substring(path.lastIndexOf("/") + 1);
            ZipEntry entry = new ZipEntry(newEntryName);
            zos.putNextEntry(entry);
            // Copies in 8 KiB blocks until the input file ends.
            while ((count = origin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                zos.write(buffer, 0, count);
            }

            origin.close();
        }

        // Closing writes the central directory; without it the archive is not readable.
        zos.close();
        // Any failure surfaces as an exception instead, so the returned value is always true.
        return true;
    }

    private static void scanFolder(final Activity ctx, final String destinationDirectoryToScan,
                                   final boolean isRestartApp) {
        // From KitKat the media scanner is asked to scan the directory and the follow-up runs in
        // its completion callback; older versions broadcast a media-mounted intent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(ctx, new String[]{destinationDirectoryToScan},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // setAction replaces the action given to the constructor, so receivers must
                    // listen for the action string passed to setAction.
                    ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                        .setAction("com.media_player_manager.ACTION_UPDATE_FOLDERS"));
                    // Starts SetupService only when the caller asked for it.
                    if (isRestartApp) { ctx.startService(new Intent(ctx, SetupService.class)); }
                }
            });
        } else {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + destinationDirectoryToScan)));
            // Blocks the calling thread for ten seconds to give the media scan time to run;
            // callers in this class reach it from their worker threads.
            try { Thread.sleep(10 * 1000);
            } catch (InterruptedException e) { e.printStackTrace(); }
            if (isRestartApp) { ctx.startService(new Intent(ctx, SetupService.class)); }
            ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                    .setAction("com.media_player_manager.ACTION_UPDATE_FOLDERS"));
        }
    }

    /**
     * Like scanFolder with the restart always on, but it also writes the new paths of moved
     * favorites before starting SetupService.
     */
    private static void scanFolderAfterMovedFiles(final Activity ctx,
                            final String destinationDirectoryToScan, final HashMap<Track, File> movedFiles) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(ctx, new String[]{destinationDirectoryToScan},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                                    .setAction("com.media_player_manager.ACTION_UPDATE_FOLDERS"));

                            // Favorites are updated after the folder broadcast and before
                            // SetupService starts, in both branches.
                            if (movedFiles != null && !movedFiles.isEmpty()) {
                                MyUtils.updateFavorite(ctx, movedFiles);
                            }

                            ctx.startService(new Intent(ctx, SetupService.class));
                        }
                    });
        } else {
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + destinationDirectoryToScan)));
            try { Thread.sleep(10 * 1000);
            } catch (InterruptedException e) { e.printStackTrace(); }
            ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                    .setAction("com.media_player_manager.ACTION_UPDATE_FOLDERS"));

            if (movedFiles != null && !movedFiles.isEmpty()) {
                MyUtils.updateFavorite(ctx, movedFiles);
            }

            ctx.startService(new Intent(ctx, SetupService.class));
        }
    }

    /**
     * Writes each moved favorite's new absolute path to the database, one entry at a time.
     */
    private static void updateFavorite(Activity ctx, HashMap<Track, File> movedFiles) {
        for (Map.Entry<Track, File> entry : movedFiles.entrySet()) {
            try {
                MySql.updateFavoriteAfterMovedToFolder(ctx, entry.getKey(),
                        "" + entry.getValue().getAbsolutePath());
            } catch (Exception ex) {
                // A failed update is logged and the remaining entries are still processed.
                ex.printStackTrace();
            }
        }

        // Update favorite screen if needed.
        ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
    }

    /**
     * The four overloads without a Handler call Toast directly, so they must run on a thread with
     * a Looper.
     */
    public static void showShortMsg(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongMsg(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_LONG).show();
    }

    public static void showShortMsg(Context ctx, String stringId) {
        Toast.makeText(ctx, stringId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongMsg(Context ctx, String stringId) {
        Toast.makeText(ctx, stringId, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts the toast to the handler's thread, so worker threads can show messages through a
     * Handler made on the main thread.
     */
    public static void showShortMsg(Context ctx, int stringId, Handler handler) {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(ctx, stringId, Toast.LENGTH_SHORT).show();
            }});
    }

    public static void showShortMsg(Context ctx, String stringId, Handler handler) {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(ctx, stringId, Toast.LENGTH_SHORT).show();
            }});
    }

    /**
     * True only for a non-empty path to a file that exists and can be read.
     */
    private static boolean checkPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return (file.exists() && file.canRead());
    }

    /**
     * The default shared preferences are one file for the whole app, so these values are seen from
     * any Context, unlike the activity-scoped putPref methods.
     */
    public static void putGlobalPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getGlobalPrefString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putGlobalPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getGlobalPrefInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putGlobalPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getGlobalPrefBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    @SuppressLint("DefaultLocale")
    public static String getCurrentTime(int durationTime) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationTime),
                TimeUnit.MILLISECONDS.toSeconds(durationTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationTime))
        );
    }

    /**
     * Float division keeps the fraction before scaling, e.g. 30 of 120 gives 0.25 * 100 = 25; a
     * zero duration gives infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
     */
    public static int getPercentage(int currentSeconds, int durationSeconds) {
        return (int)(((float)currentSeconds/(float)durationSeconds) * 100);
    }
}
