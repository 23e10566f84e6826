/*
 * Holds the current theme number and the drawable and color resource ids that UI code reads from
 * public static fields. init keeps the application and calls update, and
 * MySettings.setCurrentTheme also calls update after saving a new theme. update reads the stored
 * theme number into currentThemeInt and reassigns every resource field.
 */
package mymediaplayer.deluxplayer.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import mymediaplayer.deluxplayer.R;

public class  MyTheme {

    private static final String TAG = "MyTheme";
    /**
     * Stored for the life of the process, and read only by init.
     */
    private static MyApp ctx;

    public static int currentThemeInt;
    public static int currentColor;
    public static int shuffleAciveWhite;
    public static int repeatAciveWhite;
    public static  int play;
    public static  int pause;
    public static  int stop;
    public static  int prev;
    public static  int next;

    public static  int shuffle;
    public static  int repeat;
    public static  int sound;
    public static  int playlist;

    public static  int progressDrawable;
    public static  int progressThumb;

    public static  int soundOff;
    public static int menu;
    public static  int favorite;

    public static  int picture;

    public static void init(MyApp c){
        ctx = c;
        update(ctx);
        Log.i(TAG, currentThemeInt + "");

    }

    private static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void update(Context context) {

        // Defaults to 1. MySettings.setCurrentTheme compares against this value to skip redundant
        // updates.
        currentThemeInt = getPref(context).getInt("theme", 1);

        Resources res = context.getResources();

        shuffleAciveWhite =  R.drawable.shuffle;

        repeatAciveWhite =   R.drawable.repeat2;
        // Unlike the other fields, this is a resolved color value, not a resource id, so callers
        // use it directly.
        currentColor= res.getColor(R.color.colorWhite);
        play =  R.drawable.play;
        pause = R.drawable.pause;
        stop = R.drawable.ic_stop_blue;
        prev = R.drawable.back;
        next = R.drawable.fore;

        shuffle =    R.drawable.shuffle;
        repeat = R.drawable.repeat;
        sound =   R.drawable.volume;
        soundOff = R.drawable.volume_none;
        playlist = R.drawable.more_audio_menu;
        menu = R.drawable.more;
        favorite = R.drawable.ic_like_blue;
        picture = R.drawable.ic_picture_blue;
        progressDrawable =  R.drawable.progress_seekbar;
        progressThumb =  R.drawable.ic_dot;
    }
}
