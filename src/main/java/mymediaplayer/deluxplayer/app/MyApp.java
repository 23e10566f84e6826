/*
 * Application subclass that sets up process-wide state at startup and then holds shared objects
 * for the rest of the app. onCreate first runs initState, which loads settings and theme values,
 * starts a background genre lookup and copies viewer flags into BaseActivity. It then initializes
 * the Facebook and Google Mobile Ads SDKs and starts loading three Google interstitials and one
 * Facebook interstitial. The static dialog helpers show a progress dialog, wait three seconds,
 * dismiss it and show one of those preloaded ads, and all of them share the single static dialog
 * field. The instance also keeps the lazily created player engine, the current track id and a
 * concurrent set of favorite track ids.
 */
package mymediaplayer.deluxplayer.app;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.base.BaseActivity;
import mymediaplayer.deluxplayer.loader.SqlLoader;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngine;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngineListener;
import mymediaplayer.deluxplayer.util.CachUtil;
import mymediaplayer.deluxplayer.util.MyImageUtil;

public class MyApp extends Application {


    /**
     * Returns the helper built in initState, so it is null if called before onCreate has run.
     */
    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    private MyImageUtil mMyImageUtil;

    /**
     * Assigned in initState, so getInstance returns null until the Application's onCreate has
     * started.
     */
    private static MyApp instance;

    /**
     * Volatile so an engine stored by setPlayer or by the lazy getter on one thread is visible to
     * reads on other threads.
     */
    private volatile MyPlayerEngine mPlayerEngine;


   public static InterstitialAd interstitialAd;
    /**
     * Shared by FBADSDialog and all three ADSDialog methods; each call replaces it, so a pending
     * timer dismisses whichever dialog was created last.
     */
    static ProgressDialog dialog;
    /**
     * Created and loaded in onCreate; ADMOBTimerDialog, ADMOBTimerDialog1 and ADMOBTimerDialog2
     * show them in that order.
     */
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd,mInterstitialAd1,mInterstitialAd2;

    /**
     * Starts empty, so isPlayingSongLocal returns false for any non-empty id until
     * setmCurrentTrackId is called.
     */
    private volatile String mCurrentTrackId ="";

    /**
     * While the background genre load has not finished, a new empty map is returned each time, so
     * anything a caller puts into that map is lost.
     */
    public HashMap<String, String> getGenreMap() {
        if (mGenreMap == null)
            return new HashMap<>();
        else
            return mGenreMap;
    }

    /**
     * Volatile because it is assigned on the background thread started in initState and read from
     * other threads.
     */
    private volatile HashMap<String, String> mGenreMap;

    /**
     * Used as a set of track ids: addToFavoriteMap only stores the empty string as the value.
     */
    private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<>();
    private Tracker tracker;
    private GoogleAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the SDK setup so settings, theme values and the static instance are ready
        // first.
        initState();

        AudienceNetworkAds.initialize(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        FacebookSdk.setIsDebugEnabled(true);
        AdSettings.addTestDevice("05eceff7-f819-4376-847e-79d8c1db100f");
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_1));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(getResources().getString(R.string.admob_interstitial_2));
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());

        mInterstitialAd2 = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(getResources().getString(R.string.admob_interstitial_3));
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());

        // Stored in the static field that FBTimerDialog shows.
        this.interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
        this.interstitialAd.loadAd();

        // Computes the SHA hash of each signing certificate; the result is not used
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String  something = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        // Logs one event with the parameter fb_level set to WORK on every process start.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle params = new Bundle();
        params.putString("fb_level", "WORK");
        logger.logEvent("fb_mobile_level_achieved", params);

    }
    /**
     * Shows a progress dialog in the given activity, then FBTimerDialog shows the Facebook
     * interstitial three seconds later.
     */
    public static void FBADSDialog(Activity activity) {

        dialog = new ProgressDialog(activity);
        dialog.setMessage("Ads Load");
        dialog.show();
        FBTimerDialog();
    }
    /**
     * Same flow as ADSDialog1 and ADSDialog2, but it accepts any Context and shows the first
     * Google interstitial.
     */
    public static void ADSDialog(Context activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Ads Load");
        dialog.show();
        ADMOBTimerDialog();
    }

    public static void ADSDialog1(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Ads Load");
        dialog.show();
        ADMOBTimerDialog1();
    }

    public static void ADSDialog2(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Ads Load");
        dialog.show();
        ADMOBTimerDialog2();
    }

    public static void ADMOBTimerDialog() {

        // Runs for 3000 ms with a 1000 ms tick. onTick does nothing, so only onFinish matters, and
        // it fires once about three seconds after start.
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (dialog.isShowing()) {
                 dialog.dismiss();
                }
                mInterstitialAd.show();


            }

        }.start();

    }

    public static void ADMOBTimerDialog1() {

        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                mInterstitialAd1.show();


            }

        }.start();

    }

    public static void ADMOBTimerDialog2() {
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                mInterstitialAd2.show();


            }

        }.start();

    }

    public static void FBTimerDialog() {
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                interstitialAd.show();

            }

        }.start();

    }
    /**
     * Each static holder is initialized here in order, and the app instance is published before
     * the genre thread starts.
     */
    private void initState() {
        MySettings.instance.init(this);
        MyTheme.init(this);

        CachUtil.init(this);

        mMyImageUtil = new MyImageUtil(this);

        instance = this;

        // The database query runs on its own thread so startup does not wait for it. Until it
        // assigns mGenreMap, getGenreMap hands out empty maps.
        if(  mGenreMap == null || mGenreMap.isEmpty())
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mGenreMap = SqlLoader.getGenresMap(MyApp.this);
                }
            }).start();


        analytics = GoogleAnalytics.getInstance(this);
        // Analytics hits are batched and sent every 1800 seconds, which is 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // These flags are read once per process. The first three default to true and the playbar
        // flag defaults to false when the key is absent.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        BaseActivity.isBUiltInImageViewer = pref.getBoolean("main_image_viewer", true);
        BaseActivity.isBUiltInVideoViewer = pref.getBoolean("main_video_viewer", true);
        BaseActivity.isSwitchNextVideo = pref.getBoolean("switch_to_next_video", true);
        BaseActivity.isShowPlaybarButtons = pref.getBoolean("settings_playbar_visible", false);
    }

    public static MyApp getInstance() {
        return instance;
    }

    public void setPlayer(MyPlayerEngine player) {
        mPlayerEngine = player;
    }

    /**
     * Creates an engine on first use if setPlayer has not supplied one.
     */
    public MyPlayerEngine getPlayerEngine() {
        if(mPlayerEngine == null)  mPlayerEngine = new MyPlayerEngine();
        return mPlayerEngine;
    }


    /**
     * Keeps the listener and also attaches it to the engine, creating the engine if needed, so
     * events reach it even before playback starts.
     */
    public void setPlayerEngineListener(MyPlayerEngineListener listener) {
        mPlayerEngineListener = listener;
        getPlayerEngine().setListener(listener);
    }

    public MyPlayerEngineListener getPlayerEngineListener() {
        return mPlayerEngineListener;
    }

    private MyPlayerEngineListener mPlayerEngineListener;

    /**
     * Returns 0 for every fragment, ignoring its argument.
     */
    public static int getLoaderId(Fragment fragment) {
        return  0;
    }

    public void setmCurrentTrackId(String current_track_id) {
        mCurrentTrackId = current_track_id;
    }

    /**
     * Exact string comparison. A null id throws NullPointerException.
     */
    public boolean isPlayingSongLocal(String id){
        return id.equals(mCurrentTrackId);
    }

    public ConcurrentHashMap<String, String> getFavoriteMap() {
        return mFavoriteMap;
    }

    public void removeFromFavoriteMap(String trackID) {
        mFavoriteMap.remove(trackID);
    }

    public boolean isFavorite(String trackID) {
        return mFavoriteMap.containsKey(trackID);
    }

    public void clearFavoriteMap() {
        mFavoriteMap.clear();
    }

    public void addToFavoriteMap(String trackID) {
        // putIfAbsent leaves an existing entry untouched, so adding the same track twice keeps a
        // single entry.
        mFavoriteMap.putIfAbsent(trackID, "");
    }
}
