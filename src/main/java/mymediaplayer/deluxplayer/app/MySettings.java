/*
 * Process-wide cache of display and playback preferences backed by the default SharedPreferences.
 * init, called from MyApp.initState, copies the stored values into public static fields so other
 * code can read them without touching storage. The setters for sort, layout, volume and mode
 * values update the static field and write the key synchronously with commit, so memory and
 * storage stay in step. Theme data is handled differently: setThemeColor only writes,
 * getThemeColor reads storage on each call, and setCurrentTheme saves the theme and lets MyTheme
 * refresh its fields.
 */
package mymediaplayer.deluxplayer.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySettings {

    /**
     * Eager singleton; with a private constructor this is the only instance.
     */
    public static MySettings instance = new MySettings();

    /**
     * Not loaded or saved by init, so it stays 50 unless code assigns it.
     */
    public static int ITEMS_COUNT = 50;

    public static boolean isSleepMode;

    private static int playerVolumes;
    private static int playerVolumesVideo;

    public static boolean isPortraitMode;
    public static boolean isStopPlayingMusicWhenOpenVideo;

    public static int layoutArtistAlbum;
    public static int layoutMusic;
    public static int layoutVideo;
    public static int layoutImage;
    public static int layoutFiles;
    public static int layoutFolders;

    private MySettings() {
    }

    private SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int sortPositionMusic;
    public static int sortPositionVideo;
    public static int sortPositionImage;
    public static int sortPositionFiles;
    public static int sortPositionFolder;

    public static int takePicturesMenuPosition;

    /**
     * When a key is absent its default is used, for example volume 100, video layout 1, image
     * layout 2, folder layout 1, picture menu position 1, stopping music for video true, and every
     * sort position 0.
     */
    public void init(MyApp context) {
        isPortraitMode = getPref(context).getBoolean("portrait_mode_off", false);
        isSleepMode = getPref(context).getBoolean("sleep_mode_off", false);
        isStopPlayingMusicWhenOpenVideo = getPref(context).getBoolean("stop_play_music_when_open_video", true);
        playerVolumes = getPref(context).getInt("player_volum",100);
        playerVolumesVideo = getPref(context).getInt("player_volum_video",100);

        layoutArtistAlbum = getPref(context).getInt("pref_layout_artist_album",0);
        // This value is stored as a string and parsed: the default "0" gives 0, a non-numeric
        // string throws NumberFormatException, and a non-string value under this key makes
        // getString throw ClassCastException.
        layoutMusic  = Integer.parseInt(getPref(context).getString("layout_music","0"));
        layoutVideo = getPref(context).getInt("pref_layout_video",1);
        layoutImage = getPref(context).getInt("pref_layout_image",2);
        layoutFiles = getPref(context).getInt("pref_layout_files",0);
        layoutFolders =getPref(context).getInt("pref_layout_folders",1);

        sortPositionMusic = getPref(context).getInt("sort_position_music",0);
        sortPositionVideo = getPref(context).getInt("sort_position_video",0);
        sortPositionImage = getPref(context).getInt("sort_position_image",0);
        sortPositionFiles = getPref(context).getInt("sort_position_files",0);
        sortPositionFolder = getPref(context).getInt("sort_position_folder",0);

        takePicturesMenuPosition = getPref(context).getInt("take_pictures_menu_position",1);
    }

    public  void setThemeColor(Activity activity, int color){
        // commit writes synchronously on the calling thread; its success result is ignored here
        // and in every setter below.
        getPref(activity).edit().putInt("themes_picker", color).commit();
    }

    public  void setCurrentTheme(Activity activity, int theme){

        // Skips the write and the MyTheme refresh when the requested theme is already current.
        if(MyTheme.currentThemeInt != theme) {
            getPref(activity).edit().putInt("theme", theme).commit();
            MyTheme.update(activity);
        }
    }

    public  void setCurrentTakePicturesMenu(Activity activity, int position){
        takePicturesMenuPosition = position;
        getPref(activity).edit().putInt("take_pictures_menu_position", position).commit();
    }

    public  void setCurrentSortMusic(Activity activity, int position){
        sortPositionMusic = position;
        getPref(activity).edit().putInt("sort_position_music", position).commit();
    }

    public  void setCurrentSortVideo(Activity activity, int position){
        sortPositionVideo = position;
        getPref(activity).edit().putInt("sort_position_video", position).commit();
    }

   public  void setCurrentSortFiles(Activity activity, int position){
       sortPositionFiles = position;
        getPref(activity).edit().putInt("sort_position_files", position).commit();
    }

   public  void setCurrentSortImage(Activity activity, int position){
       sortPositionImage = position;
        getPref(activity).edit().putInt("sort_position_image", position).commit();
    }

    public  void setCurrentSortFolder(Activity activity, int position){
        sortPositionFolder = position;
        getPref(activity).edit().putInt("sort_position_folder", position).commit();
    }

    public  void setCurrentLayoutArtistAlbum(Activity activity, int layout){
        layoutArtistAlbum = layout;
        getPref(activity).edit().putInt("pref_layout_artist_album", layout).commit();
    }
    public  void setCurrentLayoutMusic(Activity activity, int layout){
        layoutMusic = layout;
        getPref(activity).edit().putInt("pref_layout_music", layout).commit();
    }

    public  void setCurrentLayoutVideo(Activity activity, int position){
        layoutVideo = position;
        getPref(activity).edit().putInt("pref_layout_video", position).commit();
    }

    public  void setCurrentLayoutImage(Activity activity, int position){
        layoutImage = position;
        getPref(activity).edit().putInt("pref_layout_image", position).commit();
    }

    public  void setCurrentLayoutFiles(Activity activity, int position){
        layoutFiles = position;
        getPref(activity).edit().putInt("pref_layout_files", position).commit();
    }

    public  void setCurrentLayoutFolders(Activity activity, int position){
        layoutFolders = position;
        getPref(activity).edit().putInt("pref_layout_folders", position).commit();
    }


    /**
     * The Boolean is auto-unboxed when stored, so passing null throws NullPointerException before
     * anything is written.
     */
    public  void setSleepMode(Context context, Boolean isOn){
        isSleepMode = isOn;
        getPref(context.getApplicationContext()).edit().putBoolean("sleep_mode_off", isOn).commit();
    }

    public  int getThemeColor(Context context){
        // Used when no color has been saved; it is an ARGB int with alpha 0xFF, fully opaque.
        return getPref(context).getInt("themes_picker", 0xFF6699CC);
    }
    public static int getPlayerVolum() {return playerVolumes;};

    public static int getPlayerVolumVideo() {
        return playerVolumesVideo;
    }

    /**
     * The value is stored as given with no range check; init reads 100 when nothing has been saved
     * yet.
     */
    public  void setPlayerVolum(Context context,int value){
        playerVolumes=value;
        getPref(context.getApplicationContext()).edit().putInt("player_volum",value).commit();
    }
    public  void setPlayerVolumVideo(Context context,int value){
        playerVolumesVideo=value;
        getPref(context.getApplicationContext()).edit().putInt("player_volum_video",value).commit();
    }

    public  void setPortraitMode(Context context, Boolean isOn){
        isPortraitMode = isOn;
        getPref(context.getApplicationContext()).edit().putBoolean("portrait_mode_off", isOn).commit();
    }

    public void setStopPlayingMusicWhenOpenVideoMode(Activity activity, boolean b) {
        isStopPlayingMusicWhenOpenVideo = b;
        getPref(activity.getApplicationContext()).edit().putBoolean("stop_play_music_when_open_video", b).commit();
    }
}
