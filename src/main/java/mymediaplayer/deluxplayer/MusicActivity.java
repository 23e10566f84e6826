/*
 * Hosts the main screen: a mini player bar tied to the shared player engine, a drawer that
 * switches between file-manager, video, photo, audio, favorite and search sections, and a tab
 * strip whose tabs swap fragments in the contanerrr container. Player state comes in through a
 * MyPlayerEngineListener installed on each resume. User commands go out as action intents started
 * on MyPlayerService, so playback control lives outside this screen. Each section is set up in the
 * same order: set the toolbar title, rebuild the tabs, bind the one tab listener that maps
 * positions to pages, then load the first page. Many page switches wait behind the shared
 * interstitial from MyApp and swap the fragment only after it is dismissed.
 */
package mymediaplayer.deluxplayer;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rom4ek.arcnavigationview.ArcNavigationView;

import java.security.AccessController;
import java.util.List;

import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.base.BaseActivity;
import mymediaplayer.deluxplayer.base.SettingsActivity;
import mymediaplayer.deluxplayer.bookmarks.Bookmarks;
import mymediaplayer.deluxplayer.favorite.FavoriteAllTypes;
import mymediaplayer.deluxplayer.favorite.FavoriteImage;
import mymediaplayer.deluxplayer.favorite.FavoriteMusic;
import mymediaplayer.deluxplayer.favorite.FavoriteVideo;
import mymediaplayer.deluxplayer.favorite.MainFavorite;
import mymediaplayer.deluxplayer.folders.BaseFolders;
import mymediaplayer.deluxplayer.image.MainImage;
import mymediaplayer.deluxplayer.image.MainImagenew;
import mymediaplayer.deluxplayer.image.PictureActivity;
import mymediaplayer.deluxplayer.layout.TracksListActivity;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.music.AlarmMedia;
import mymediaplayer.deluxplayer.music.GenresMedia;
import mymediaplayer.deluxplayer.music.MainMusic;
import mymediaplayer.deluxplayer.music.MusicAlbum;
import mymediaplayer.deluxplayer.music.MusicArtist;
import mymediaplayer.deluxplayer.music.RingtonMedia;
import mymediaplayer.deluxplayer.music.SongsMedia;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngine;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngineListener;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.player_music.MyPlaylist;
import mymediaplayer.deluxplayer.search.MainSearch;
import mymediaplayer.deluxplayer.service.SetupService;
import mymediaplayer.deluxplayer.submenu.MenuMusicActivity;
import mymediaplayer.deluxplayer.util.MyImageUtil;
import mymediaplayer.deluxplayer.util.MyUtils;
import mymediaplayer.deluxplayer.video.MainVideo;
import mymediaplayer.deluxplayer.video.MainVideonew;

/**
 * Implements View.OnClickListener for the drawer header rows only. The player buttons use the
 * separate onClickListener field, so the two sets of clicks are dispatched by different switches.
 */
public class MusicActivity extends BaseActivity implements View.OnClickListener {

    //First we declare the variables
    private static final String TAG = MusicActivity.class.getSimpleName();

    /**
     * Cover art view, filled by setImagePlayer. When a track is selected, tapping it opens the
     * picture screen.
     */
    protected ImageView mImageSong;
    private MainMusic mainmusic, mainmusicxxx;
    private boolean isSort;
    private ImageButton mMenuFullPlayerButton;
    private TextView mTitleSong, mAlbumSong, mArtistSong;
    private TextView mCurrentTime;
    private TextView mFullTime;
    /**
     * Main-thread handler used only to delay hiding the volume section. It is assigned in onCreate
     * after initSound. This works because it is read only inside touch callbacks, which fire
     * later.
     */
    private Handler mHandler;
    private LinearLayout lnrFileManager, lnrVideo, lnrPhoto, lnrAudio, lnrFavorite, lnrSearch, lnrSetting;
    /**
     * mVolumeSeekBar runs from 0 to 100 and drives the engine volume directly. mProgressBar counts
     * seconds of the current track; onTrackChanged sets its max to the track length.
     */
    private SeekBar mVolumeSeekBar, mProgressBar;
    /**
     * Kept so onResume can call onTrackChanged on the listener it has just registered and fill the
     * views at once.
     */
    private MyPlayerEngineListener mPlayerEngineListener;

    protected MyImageUtil mMyImageUtil;
    /**
     * Volume overlay that initSound shows while the volume bar is touched and hides after a delay.
     */
    private RelativeLayout mSoundSec;
    private ImageView mPrev, mNext, mShuffle, mRepeat;
    /**
     * Mute toggle. Checked means sound on at the saved volume; unchecked sets the engine volume to
     * 0.
     */
    private ToggleButton mSoundImage;
    private ImageButton mMenuPlayerButton;
    private ImageView mPlay;
    private ImageView mSound;
    private ImageView mPlaylist;
    public Fragment fragment = null;
    private Object MainMusic;
    private MenuItem mnuItemSort;
    private TabLayout allTabsvideo;
    /**
     * Tab strip shared by every section. The setupTabLayout methods rebuild its tabs, and the
     * bindWidgetsWithAnEvent methods swap its single selection listener.
     */
    private TabLayout allTabs;
    private FragmentManager fragmentManager;
    /**
     * Native banner loaded once in onCreate. Its view is appended to native_bannerdrafet when
     * loading succeeds.
     */
    private NativeBannerAd mNativeBannerAd;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private String mSearchString;
    /**
     * Application singleton, set in onCreate. getPlayerEngine, the listener registration and the
     * volume callbacks all reach the engine through it, so none of them may run before onCreate
     * assigns it.
     */
    private MyApp mApp;

    /*
     * Get an instance to MyPlayerEngine class
     * */
    protected MyPlayerEngine getPlayerEngine() {
        // Returns the engine held by the application object, so this screen works with the same
        // engine instance that MyApp hands out. mApp is null until onCreate runs.
        return mApp.getPlayerEngine();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Installs a fresh listener on each resume, so engine events update this screen's views
        // while it is in front. The same instance is kept in mPlayerEngineListener so it can be
        // called directly just below.
        mApp.setPlayerEngineListener(mPlayerEngineListener = new MyPlayerEngineListener() {

            @Override
            public void onTrackChanged(Track track) {
                // onResume passes the playlist's selected track, which can be null. In that case
                // every view keeps what it showed before.
                if (track == null)
                    return;

                MyApp.getInstance().setmCurrentTrackId(track.getId());

                // Resets elapsed time to zero and sizes the bar in whole seconds. A 215-second
                // track gives max 215, and onTrackProgress then moves the bar by the seconds it
                // reports. getDuration must hold a plain decimal number, because Long.parseLong
                // throws on anything else.
                mCurrentTime.setText(MyUtils.secondsToString(0));
                mFullTime.setText(MyUtils.secondsToStringVideo(Long.parseLong(track.getDuration())));
                mProgressBar.setProgress(0);
                mProgressBar.setMax(track.getDurationInt());
                // The play button shows pause while the engine is playing and play otherwise.
                // These are the same icons that onTrackStart and onTrackPause set.
                if (getPlayerEngine() != null) {
                    if (getPlayerEngine().isPlaying())
                        mPlay.setImageResource(MyTheme.pause);
                    else
                        mPlay.setImageResource(MyTheme.play);
                }

                track.getType();
                setImagePlayer(track);

                mTitleSong.setText(track.getName());
                mAlbumSong.setText(track.getAlbumName());
                mArtistSong.setText(track.getArtistName());

                // Sends an implicit ACTION_UPDATE_PLAYING_ROW broadcast with no extras. A receiver
                // learns only that the track changed and must read the current track from
                // elsewhere, such as the id stored on MyApp above.
                Intent intent = (new Intent()).setAction("ACTION_UPDATE_PLAYING_ROW");
                sendBroadcast(intent);

                // Redraws the shuffle and repeat icons from the engine's current mode.
                updateButtons();

            }

            @Override
            public void onTrackProgress(int seconds) {
                // The same seconds value drives both the text and the bar, because the bar's max
                // is also in seconds.
                mCurrentTime.setText(MyUtils.secondsToString(seconds));
                mProgressBar.setProgress(seconds);
            }

            @Override
            public void onTrackBuffering(int percent) {
                // Converts a buffer percentage to the bar's scale: 40 percent of a 200-second
                // track gives a secondary progress of 80. The float math keeps fractions until the
                // final cast truncates them.
                int total = (int) ((percent / 100.f) * mProgressBar.getMax());
                mProgressBar.setSecondaryProgress(total);
            }

            @Override
            public void onTrackStop() {
                mPlay.setImageResource(MyTheme.play);
            }

            @Override
            public boolean onTrackStart() {
                // Shows pause once playback starts; the boolean result goes back to the engine.
                mPlay.setImageResource(MyTheme.pause);

                return true;
            }

            @Override
            public void onTrackPause() {
                // Pause and stop both restore the play icon, so the next tap on it sends
                // toggle_play.
                mPlay.setImageResource(MyTheme.play);

            }

            @Override
            public void onTrackStreamError() {
                final Context context = MusicActivity.this;
                if (context != null) {
                    // A stream error does not change the views here. It asks the service to pause
                    // with the same kind of action intent that the buttons send.
                    startService(new Intent(MusicActivity.this, MyPlayerService.class).setAction(
                            "com.media_player_manager.player.pause"));
                }
            }

        });

        // Starting with current track
        MyPlaylist playlist = getPlayerEngine().getPlaylist();
        // Fills the bar right away from the playlist's selected track instead of waiting for the
        // next engine event. With no playlist, the views keep their earlier content.
        if (playlist != null) {
            Track track = playlist.getSelectedTrack();
            mPlayerEngineListener.onTrackChanged(track);
        }

        // Runs even without a playlist, so the mode icons match the engine each time the screen
        // returns.
        updateButtons();
    }

    private void updateButtons() {
        // Highlighted icons come from R.drawable and idle ones from MyTheme. SHUFFLE highlights
        // only shuffle, REPEAT only repeat, SHUFFLE_AND_REPEAT both, and NORMAL neither. A mode
        // not listed here leaves both icons unchanged.
        switch (getPlayerEngine().getPlaybackMode()) {
            case NORMAL:
                mRepeat.setImageResource(MyTheme.repeat);
                mShuffle.setImageResource(MyTheme.shuffle);
                break;
            case SHUFFLE:
                mRepeat.setImageResource(MyTheme.repeat);
                mShuffle.setImageResource(R.drawable.shuffle);
                break;
            case REPEAT:
                mRepeat.setImageResource(R.drawable.repeat);
                mShuffle.setImageResource(MyTheme.shuffle);
                break;
            case SHUFFLE_AND_REPEAT:
                mRepeat.setImageResource(R.drawable.repeat);
                mShuffle.setImageResource(R.drawable.shuffle);
                break;
        }
    }

    protected void setImagePlayer(Track track) {
        // Cover art is looked up by artist name and album id through the shared image utility.
        mImageSong.setImageBitmap(mMyImageUtil.getThumbAudio(track.getArtistName(), track.getAlbumId()));
    }

    /*
     * Creating a custom OnClickLitener
     * */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read once for every button, but only the cover and menu buttons use it. Those two
            // check for null because no playlist or track may be selected.
            final Track track = MusicActivity.this.getPlayerEngine().getPlaylist() == null ? null : MusicActivity.this.getPlayerEngine().getPlaylist().getSelectedTrack();

            // Each playback action is sent as an intent to MyPlayerService with startService. The
            // service handles it only after this click handler returns.
            switch (v.getId()) {
                case R.id.play:
                    // Play: toggle to pause or play state.

                    startService(new Intent(MusicActivity.this, MyPlayerService.class).setAction(
                            "com.media_player_manager.player.toggle_play"));
                    break;

                case R.id.next:
                    startService(new Intent(MusicActivity.this, MyPlayerService.class).setAction(
                            "com.media_player_manager.player.next"));
                    break;

                case R.id.prev:
                    startService(new Intent(MusicActivity.this, MyPlayerService.class).setAction(
                            "com.media_player_manager.player.prev"));
                    break;

                case R.id.shuffle:
                    startService(new Intent(MusicActivity.this, MyPlayerService.class).setAction(
                            "com.media_player_manager.player.shuffle"));
                    // Because the service has not yet handled the shuffle action, this still reads
                    // the mode from before the tap, so the switch picks the icon for the flipped
                    // state. From NORMAL or REPEAT the highlighted shuffle icon is shown; from
                    // either shuffle mode the idle one is shown. A later ACTION_UPDATE_PLAYER_BAR
                    // broadcast runs updateButtons and redraws both icons from the engine.
                    switch (getPlayerEngine().getPlaybackMode()) {
                        case NORMAL:
                        case REPEAT:
                            mShuffle.setImageResource(R.drawable.shuffle);
                            break;
                        case SHUFFLE:
                        case SHUFFLE_AND_REPEAT:
                            mShuffle.setImageResource(MyTheme.shuffle);
                            break;
                    }
                    break;

                case R.id.repeat:
                    startService(new Intent(MusicActivity.this, MyPlayerService.class).setAction(
                            "com.media_player_manager.player.repeat"));
                    // Same pattern for the repeat half of the mode. NORMAL or SHUFFLE show repeat
                    // as active; either repeat mode shows it as idle.
                    switch (getPlayerEngine().getPlaybackMode()) {
                        case NORMAL:
                        case SHUFFLE:
                            mRepeat.setImageResource(R.drawable.repeat);
                            break;
                        case REPEAT:
                        case SHUFFLE_AND_REPEAT:
                            mRepeat.setImageResource(MyTheme.repeat);
                            break;
                    }
                    break;

                case R.id.playlist:
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                    // TracksListActivity in the task, so repeated taps do not pile up copies on
                    // the back stack.
                    startActivity(new Intent(MusicActivity.this, TracksListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;

                case R.id.imageSong:
                    // Passes the whole Track under EXTRA_TRACK together with the MUSIC type. The
                    // menu button below uses the same key for the track id only, so the two
                    // screens read different value types from it.
                    if (track != null) {
                        startActivity(new Intent(MusicActivity.this, PictureActivity.class)
                                .putExtra("EXTRA_TRACK", track)
                                .putExtra("EXTRA_TYPE", MediaType.MUSIC));
                    }
                    break;
                case R.id.menuPlayerButton:
                    // Opens the track menu with just the id. Without a selected track the tap is
                    // ignored.
                    if (track != null) {

                        startActivity(new Intent(MusicActivity.this, MenuMusicActivity.class)
                                .putExtra("EXTRA_TRACK", track.getId()));

                        track.getType();
                    }
                    break;
            }
        }
    };

    /**
     * Receiver of broadcasts.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_PLAYER_BAR");
    /**
     * Each ACTION_UPDATE_PLAYER_BAR broadcast only redraws the shuffle and repeat icons. Track
     * text and progress come from the engine listener instead.
     */
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MusicActivity.this.updateButtons();
        }
    };


    /*
     * Unregister BroadcastReceiver onDestroy
     * */
    @Override
    public void onDestroy() {
        // Matches the registration in onCreate. The receiver stays registered while the activity
        // is stopped, so icon updates keep arriving until it is destroyed.
        this.unregisterReceiver(mOnResponceRequestUpdate);
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initSound() {

        mSoundSec = (RelativeLayout) findViewById(R.id.soundSec);

        final ObjectAnimator anim;

        // The animator moves alpha from 0 to 1 over 1000 ms, and its end callback sets the section
        // GONE. The section therefore disappears only after the full second has run. The animator
        // is built once here and reused by every delayed hide.
        anim = ObjectAnimator
                .ofFloat(mSoundSec, "alpha", new float[]{0.0f, 1.0f}).setDuration(1000);


        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only when the animation ends, so the section vanishes at that moment
                // regardless of the alpha reached.
                mSoundSec.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        // The touch listener holds this one Runnable. postDelayed and removeCallbacks therefore
        // refer to the same object, and removeCallbacks matches by identity.
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Skips the animation when the section is no longer visible, for example after an
                // earlier run has already hidden it.
                if (mSoundSec.getVisibility() == View.VISIBLE) {
                    anim.start();
                }
            }
        };

        mVolumeSeekBar = (SeekBar) findViewById(R.id.volumSeekBar);
        mVolumeSeekBar.setMax(100);
        mVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // Lifting the finger schedules the hide 5000 ms later. Pressing again shows the
                // section and cancels any pending hide, so the overlay stays up while the user
                // keeps adjusting. Returning false lets the SeekBar still handle the touch and
                // move its thumb.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.postDelayed(runnable, 5000);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSoundSec.clearAnimation();
                    mSoundSec.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(runnable);
                }
                return false;
            }
        });

        // Read before the listeners are attached. It is applied below with setProgress once they
        // are in place.
        int volume = MySettings.getPlayerVolum();

        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the value only when the drag ends, not on every step, and syncs the mute
                // toggle: 0 unchecks it and anything else checks it. setChecked calls
                // onCheckedChanged only when the state actually changes.
                int progress = seekBar.getProgress();
                MySettings.instance.setPlayerVolum(MusicActivity.this, progress);
                if (progress == 0) {
                    mSoundImage.setChecked(false);
                } else {
                    mSoundImage.setChecked(true);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sets the volume during a drag and also on programmatic setProgress, because
                // fromUser is not checked here.
                MusicActivity.this.getPlayerEngine().setVolume(progress);
            }
        });

        // Calling setProgress after the listener is attached pushes the saved volume to the engine
        // through onProgressChanged. This needs mApp, which onCreate assigns before initSound. A
        // saved value equal to the bar's current progress does not trigger the listener.
        mVolumeSeekBar.setProgress(volume);

        mSoundImage = (ToggleButton) findViewById(R.id.soundImage);
        mSoundImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking restores the last saved volume rather than the bar position. Unchecking
                // mutes the engine without touching the saved value or the bar, so unmuting
                // returns to the level saved when the last drag ended.
                if (isChecked) {
                    int volume = MySettings.getPlayerVolum();
                    MusicActivity.this.getPlayerEngine().setVolume(volume);
                    mSoundImage.setButtonDrawable(MyTheme.sound);
                } else {
                    MusicActivity.this.getPlayerEngine().setVolume(0);
                    mSoundImage.setButtonDrawable(MyTheme.soundOff);
                }
            }
        });

        // Sets only the starting icon; this call does not change the checked state.
        mSoundImage.setButtonDrawable(MyTheme.sound);

        // Progress bar
        mProgressBar = (SeekBar) findViewById(R.id.seekBar);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Progress is in seconds and is multiplied by 1000 before seeking, so releasing at
                // 95 seeks with 95000.
                int progress = seekBar.getProgress();
                MusicActivity.this.getPlayerEngine().seekToTrack(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a user drag, a seek is sent only on multiples of 10, which limits the
                // number of seeks. A drag reported as 37, 40, 44 seeks once, at 40, and releasing
                // then seeks to the exact final position. Updates from onTrackProgress are ignored
                // because fromUser is false for them.
                if (fromUser) {
                    if (progress % 10 == 0) {
                        MusicActivity.this.getPlayerEngine().seekToTrack(progress * 1000);
                    }

                }
            }
        });

        int progressThum = MyTheme.progressThumb;
        Resources res = getResources();
        // Both bars load the same theme thumb resource.
        mProgressBar.setThumb((res.getDrawable(progressThum)));
        mVolumeSeekBar.setThumb((res.getDrawable(progressThum)));
    }

    /**
     * The order below matters. mApp and the views are assigned before initSound and the click
     * listeners use them, and the receiver registered here is unregistered in onDestroy.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        allTabs = (TabLayout) findViewById(R.id.tabs);
        // An int stored under video in this private preferences file picks the first section. 1
        // opens the music tabs at SongsMedia, 2 opens the video tabs at MainVideo, and any other
        // value, including the default 0 when unset, loads nothing here and leaves the first page
        // to defaultLoad.
        SharedPreferences prefs = getSharedPreferences("YOUR_PREF_NAME", MODE_PRIVATE);
        int restoredText = prefs.getInt("video", 0);
        if (restoredText == 1) {
            Log.i("SNOW", "" + restoredText);
            // The tabs are built before the listener is bound, so selecting the first tab during
            // setup does not pass through the new listener. That is why the first fragment is
            // loaded explicitly just after.
            setupTabLayout();
            bindWidgetsWithAnEvent();
            android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
            android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contanerrr, new SongsMedia()).commit();
        } else if (restoredText == 2) {
            Log.i("SNOW", "" + restoredText);
            setupTabLayoutvideo();
            bindWidgetsWithAnEventvideo();
            android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
            android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contanerrr, new MainVideo()).commit();
        }

        AdSettings.addTestDevice("TEST_DEVICE_HASH");
        // The placement id comes from the fb_native_banner1 string resource. The ad loads in the
        // background and reports back through the listener set next.
        mNativeBannerAd = new NativeBannerAd(getApplicationContext(), getResources().getString(R.string.fb_native_banner1));
        mNativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            // A failed load does nothing, so the banner container stays without an ad.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (AccessController.getContext() == null) {
                    return;
                }
                // Creating the native ad view and adding it to the linear layout
                NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.BLACK)
                        .setTitleTextColor(Color.WHITE)
                        .setDescriptionTextColor(Color.LTGRAY)
                        .setButtonColor(Color.WHITE)
                        .setButtonTextColor(Color.BLACK);


                // Renders a banner of type HEIGHT_100 with the colors above and appends it to
                // native_bannerdrafet. Each successful load adds one more view to that container.
                View adView = NativeBannerAdView.render(getApplicationContext(), mNativeBannerAd, NativeBannerAdView.Type.HEIGHT_100, viewAttributes);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_bannerdrafet);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mNativeBannerAd.loadAd();

        // Must come before initSound and onResume, which reach the player engine through mApp.
        mApp = MyApp.getInstance();
        mMyImageUtil = mApp.getMyImageUtil();

        mMenuPlayerButton = (ImageButton) findViewById(R.id.menuPlayerButton);
        mPlay = (ImageView) findViewById(R.id.play);
        mNext = (ImageView) findViewById(R.id.next);
        mPrev = (ImageView) findViewById(R.id.prev);
        mShuffle = (ImageView) findViewById(R.id.shuffle);
        mRepeat = (ImageView) findViewById(R.id.repeat);
        mCurrentTime = (TextView) findViewById(R.id.currentTime);
        mFullTime = (TextView) findViewById(R.id.fullTime);
        mTitleSong = (TextView) findViewById(R.id.titleSong);
        mAlbumSong = (TextView) findViewById(R.id.albumSong);
        mArtistSong = (TextView) findViewById(R.id.artistSong);
        // An empty click listener makes the player panel clickable. Taps on its empty areas are
        // consumed by the panel instead of reaching views beneath it.
        findViewById(R.id.player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mImageSong = (ImageView) findViewById(R.id.imageSong);
        mPlaylist = (ImageView) findViewById(R.id.playlist);

        // Every player control shares onClickListener, which dispatches on the view id.
        mPlay.setOnClickListener(onClickListener);
        mNext.setOnClickListener(onClickListener);
        mPrev.setOnClickListener(onClickListener);
        mShuffle.setOnClickListener(onClickListener);
        mRepeat.setOnClickListener(onClickListener);
        mPlaylist.setOnClickListener(onClickListener);
        mImageSong.setOnClickListener(onClickListener);
        mMenuPlayerButton.setOnClickListener(onClickListener);

        if (mMenuFullPlayerButton != null)
            mMenuFullPlayerButton.setOnClickListener(onClickListener);

        // Applies theme colors and default icons. updateButtons later replaces the shuffle and
        // repeat icons to match the engine mode.
        mTitleSong.setTextColor(MyTheme.currentColor);

        mPlay.setImageResource(MyTheme.play);
        mMenuPlayerButton.setImageResource(MyTheme.menu);
        mPlaylist.setImageResource(MyTheme.playlist);

        mShuffle.setImageResource(MyTheme.shuffle);
        mRepeat.setImageResource(MyTheme.repeat);
        mNext.setImageResource(MyTheme.next);
        mPrev.setImageResource(MyTheme.prev);


        initSound();

        // Registered for the whole lifetime of the activity.
        registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);


        mHandler = new Handler();

        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        allTabsvideo = findViewById(R.id.tabsvideo);
        final ArcNavigationView navigationView = findViewById(R.id.navigationView);
        // Asks for five permissions in one batch and calls defaultLoad once the outcome is final.
        // That happens when all are granted (after a further FOREGROUND_SERVICE check on Android P
        // and newer) or when any is permanently denied. A denial that is not permanent calls
        // nothing, so the file-manager page is not loaded then. onSameThread delivers the reports
        // on the calling thread, here the main thread, so defaultLoad can touch views.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.LOCATION_HARDWARE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                // On P and newer this inner check applies the same rule to
                                // FOREGROUND_SERVICE: granted or permanently denied both lead to
                                // defaultLoad.
                                Dexter.withActivity(MusicActivity.this).withPermissions(Manifest.permission.FOREGROUND_SERVICE).withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                                        if (report.areAllPermissionsGranted()) {
                                            defaultLoad();
                                        }
                                        if (report.isAnyPermissionPermanentlyDenied()) {
                                            defaultLoad();
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                        // Continues straight to the system request without showing
                                        // an explanation first.
                                        token.continuePermissionRequest();

                                    }
                                }).onSameThread().check();
                            } else {
                                defaultLoad();
                            }
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            defaultLoad();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Same choice for the first batch: the request goes on without any
                        // rationale screen.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();

        // Items in the menu body are accepted but do nothing. Navigation goes through the header
        // rows wired below.
        navigationView.setNavigationItemSelectedListener(item -> {
            return true;
        });
        // Header view 0 holds the section rows, and each row routes to this activity's onClick.
        View v = navigationView.getHeaderView(0);
        lnrFileManager = v.findViewById(R.id.lnrFileManager);
        lnrVideo = v.findViewById(R.id.lnrVideo);
        lnrPhoto = v.findViewById(R.id.lnrPhoto);
        lnrAudio = v.findViewById(R.id.lnrAudio);
        lnrFavorite = v.findViewById(R.id.lnrFavorite);
        lnrSearch = v.findViewById(R.id.lnrSearch);
        lnrSetting = v.findViewById(R.id.lnrSetting);

        lnrFileManager.setOnClickListener(this);
        lnrVideo.setOnClickListener(this);
        lnrPhoto.setOnClickListener(this);
        lnrAudio.setOnClickListener(this);
        lnrFavorite.setOnClickListener(this);
        lnrSearch.setOnClickListener(this);
        lnrSetting.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // The toggle ties the drawer to the toolbar's navigation icon. syncState sets the icon to
        // match whether the drawer is open right now.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        Bundle bundle = getIntent().getExtras();
        // When the intent carries this main-action extra set to the string true, the activity only
        // writes a debug log. A missing extra or any other value changes nothing.
        if (bundle != null) {
            if (bundle.containsKey("com.marothiatechs.customnotification.action.main") && bundle.getString("com.marothiatechs.customnotification.action.main").equals("true")) {
                Messages.debugOnLog("test", "music_activity");
            }
        }
    }

    private void defaultLoad() {
        // Shared landing step after the permission checks. It starts SetupService, then sets up
        // the file-manager section just as choosing it in the drawer does, opening the music
        // folder page. It can replace a page loaded earlier from the saved video preference.
        startService(new Intent(this, SetupService.class));
        setToolbarTitle(getString(R.string.title_file_manager));
        setupTabLayoutFilemanager();
        bindWidgetsWithAnEventfile();
        changePage(BaseFolders.createInstance(MediaType.MUSIC));
    }

    private void setupTabLayout() {
        // Seven tabs whose positions 0 to 6 match the cases in setCurrentTabFragment, so
        // reordering one needs the same change in the other. Scrollable mode lets seven labels
        // fit, and the first tab is added already selected.
        allTabs.removeAllTabs();
        allTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        allTabs.addTab(allTabs.newTab().setText("AllSong"), true);
        allTabs.addTab(allTabs.newTab().setText("Album"));
        allTabs.addTab(allTabs.newTab().setText("Artist"));
        allTabs.addTab(allTabs.newTab().setText("Genres"));
        allTabs.addTab(allTabs.newTab().setText("RingTon"));
        allTabs.addTab(allTabs.newTab().setText("Alarm"));
        allTabs.addTab(allTabs.newTab().setText("Bookmark"));
    }

    private void setupTabLayoutvideo() {
        // Positions 0 and 1 map to MainVideo and MainVideonew in setCurrentTabFragmentvideo.
        allTabs.removeAllTabs();
        allTabs.setTabMode(TabLayout.MODE_FIXED);
        allTabs.addTab(allTabs.newTab().setText("Video"), true);
        allTabs.addTab(allTabs.newTab().setText("Folder"));
    }

    private void setupTabLayoutPhoto() {
        // Positions 0 and 1 map to MainImage and MainImagenew in setCurrentTabFragmephoto.
        allTabs.removeAllTabs();
        allTabs.setTabMode(TabLayout.MODE_FIXED);
        allTabs.addTab(allTabs.newTab().setText("Photos"), true);
        allTabs.addTab(allTabs.newTab().setText("Folder"));
    }

    private void setupTabLayoutFilemanager() {
        // Four tabs; positions 0 to 3 map to the music, video, photo and all-type folder pages in
        // setCurrentTabFragmefile.
        allTabs.removeAllTabs();
        allTabs.setTabMode(TabLayout.MODE_FIXED);
        allTabs.addTab(allTabs.newTab().setText("Music"), true);
        allTabs.addTab(allTabs.newTab().setText("Video"));
        allTabs.addTab(allTabs.newTab().setText("Images"));
        allTabs.addTab(allTabs.newTab().setText("all Media"));
    }

    private void setupTabLayoutFavorite() {
        allTabs.removeAllTabs();
        allTabs.setTabMode(TabLayout.MODE_FIXED);
        allTabs.addTab(allTabs.newTab().setText("Favorite"), true);
    }

    private void setupTabLayoutsearch() {
        allTabs.removeAllTabs();
        allTabs.setTabMode(TabLayout.MODE_FIXED);
        allTabs.addTab(allTabs.newTab().setText("search"), true);
    }

    private void bindWidgetsWithAnEvent() {
        // setOnTabSelectedListener keeps a single listener, so binding a section replaces the
        // previous section's mapping. Only a change of selection loads a page; reselecting the
        // current tab does nothing.
        allTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void bindWidgetsWithAnEventfavorite() {
        // Routes selections to the favorite page mapping. The search section binds this same
        // mapping.
        allTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragmentFavorite(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void bindWidgetsWithAnEventvideo() {
        // Routes selections to the two video pages.
        allTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragmentvideo(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void bindWidgetsWithAnEventPhoto() {
        // Routes selections to the two photo pages.
        allTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragmephoto(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void bindWidgetsWithAnEventfile() {
        // Routes selections to the folder pages by media type.
        allTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragmefile(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            // The first tab opens SongsMedia at once, with no ad check.
            case 0:
                android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contanerrr, new SongsMedia()).commit();
                break;
            case 1:
                // When the shared interstitial is ready, MyApp.FBADSDialog is called and the page
                // swap waits for onInterstitialDismissed, which also starts loading the next ad.
                // setAdListener keeps one listener on the shared ad, so a later tab choice
                // replaces this one and only the latest choice loads on dismissal. With no ad
                // loaded, the page is swapped at once.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.contanerrr, new MusicAlbum()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager1 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                    fragmentTransaction1.replace(R.id.contanerrr, new MusicAlbum()).commit();
                }
                break;
            case 2:
                // Same ad-gated swap as the Album tab, here for MusicArtist.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager1 = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                            fragmentTransaction1.replace(R.id.contanerrr, new MusicArtist()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager2 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                    fragmentTransaction2.replace(R.id.contanerrr, new MusicArtist()).commit();
                }
                break;
            case 3:
                // Same ad-gated swap, here for GenresMedia.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager3 = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                            fragmentTransaction3.replace(R.id.contanerrr, new GenresMedia()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager3 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                    fragmentTransaction3.replace(R.id.contanerrr, new GenresMedia()).commit();
                }
                break;
            case 4:
                // Same ad-gated swap, here for RingtonMedia.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager4 = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction4 = fragmentManager4.beginTransaction();
                            fragmentTransaction4.replace(R.id.contanerrr, new RingtonMedia()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager4 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction4 = fragmentManager4.beginTransaction();
                    fragmentTransaction4.replace(R.id.contanerrr, new RingtonMedia()).commit();
                }
                break;
            case 5:
                // Same ad-gated swap, here for AlarmMedia.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager5 = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction5 = fragmentManager5.beginTransaction();
                            fragmentTransaction5.replace(R.id.contanerrr, new AlarmMedia()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager5 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction5 = fragmentManager5.beginTransaction();
                    fragmentTransaction5.replace(R.id.contanerrr, new AlarmMedia()).commit();
                }
                break;
            case 6:
                // Same ad-gated swap, here for Bookmarks.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager6 = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction6 = fragmentManager6.beginTransaction();
                            fragmentTransaction6.replace(R.id.contanerrr, new Bookmarks()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager6 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction6 = fragmentManager6.beginTransaction();
                    fragmentTransaction6.replace(R.id.contanerrr, new Bookmarks()).commit();
                }
                break;
        }
    }

    private void setCurrentTabFragmentvideo(int tabPosition) {
        switch (tabPosition) {
            case 0:
                // Unlike the music tabs, both video tabs, the first one included, wait for the
                // interstitial when it is ready.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.contanerrr, new MainVideo()).commit();
                        }
                    });
                } else
                {
                    android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.contanerrr, new MainVideo()).commit();
                }
                break;
            case 1:
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager1 = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                            fragmentTransaction1.replace(R.id.contanerrr, new MainVideonew()).commit();
                        }
                    });
                } else
                {
                    android.app.FragmentManager fragmentManager1 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                    fragmentTransaction1.replace(R.id.contanerrr, new MainVideonew()).commit();
                }
                break;
        }
    }

    private void setCurrentTabFragmentFavorite(int tabPosition) {
        switch (tabPosition) {
            case 0:
                // Favorite pages go through the inherited changePage, with the media type's name
                // as the argument and no ad check.
                changePage(FavoriteMusic.createInstance(MediaType.MUSIC.name()));
                break;
            case 1:
                changePage(FavoriteVideo.createInstance(MediaType.VIDEO.name()));
                break;
            case 2:
                changePage(FavoriteImage.createInstance(MediaType.PHOTO.name()));
                break;
            case 3:
                changePage(FavoriteAllTypes.createInstance(MediaType.ALL_TYPES.name()));
                break;
        }
    }

    private void setCurrentTabFragmephoto(int tabPosition) {
        switch (tabPosition) {
            case 0:
                // Both photo tabs are ad-gated, like the video tabs.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.contanerrr, new MainImage()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.contanerrr, new MainImage()).commit();
                }
                break;
            case 1:
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager1 = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                            fragmentTransaction1.replace(R.id.contanerrr, new MainImagenew()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager1 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                    fragmentTransaction1.replace(R.id.contanerrr, new MainImagenew()).commit();
                }
                break;
        }
    }

    private void setCurrentTabFragmefile(int tabPosition) {
        switch (tabPosition) {
            // The music folder tab opens directly. The other three folder tabs are ad-gated and
            // pass a different MediaType to BaseFolders.createInstance.
            case 0:
                changePage(BaseFolders.createInstance(MediaType.MUSIC));
                break;
            case 1:
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            changePage(BaseFolders.createInstance(MediaType.VIDEO));
                        }
                    });
                } else {
                    changePage(BaseFolders.createInstance(MediaType.VIDEO));
                }
                break;
            case 2:
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            changePage(BaseFolders.createInstance(MediaType.PHOTO));
                        }
                    });
                } else {
                    changePage(BaseFolders.createInstance(MediaType.PHOTO));
                }
                break;
            case 3:
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            changePage(BaseFolders.createInstance(MediaType.ALL_TYPES));
                        }
                    });
                } else {
                    changePage(BaseFolders.createInstance(MediaType.ALL_TYPES));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops the fragment back stack, then closes an open drawer, and only after that
        // asks before finishing.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // setCancelable(false) stops back presses and outside taps from dismissing the dialog,
            // so the user must pick Yes to finish or No to stay.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set dialog message
            alertDialogBuilder
                    .setMessage(R.string.message_exit_app)
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            (dialog, id) -> MusicActivity.this.finish())
                    .setNegativeButton("No", (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent ;
        Uri uri;
        switch (item.getItemId()) {

            case R.id.mnuPrivacyPolicy:
                // Privacy policy only shows a toast with the menu title; no page is opened.
                Messages.debugOnToast(this, getString(R.string.title_menu_privacy_policy));
                break;
            case R.id.mnuRateUs:
                // Builds the Google Play listing address from this app's package name and hands it
                // to whatever app handles ACTION_VIEW for it.
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

        }
        // Handled items still return the superclass result, so the base class also sees every
        // selection.
        return super.onOptionsItemSelected(item);
    }

    private void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        // Each drawer row sets the title, rebuilds and rebinds the tabs, then loads its first
        // page. The drawer is closed at the end for every row, settings included.
        switch (v.getId()) {
            case R.id.lnrFileManager:

                setToolbarTitle(getString(R.string.title_file_manager));
                setupTabLayoutFilemanager();
                bindWidgetsWithAnEventfile();
                changePage(BaseFolders.createInstance(MediaType.MUSIC));
                break;
            case R.id.lnrVideo:
                setToolbarTitle(getString(R.string.title_video));
                setupTabLayoutvideo();
                bindWidgetsWithAnEventvideo();
                setToolbarTitle(getString(R.string.title_video));
                // Video is the only drawer row whose first page waits for the interstitial, using
                // the same dismissal callback as the tab switches.
                if (MyApp.interstitialAd.isAdLoaded()) {
                    MyApp.FBADSDialog(MusicActivity.this);
                    MyApp.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApp.interstitialAd.loadAd();
                            android.app.FragmentManager fragmentManager1 = MusicActivity.this.getFragmentManager();
                            android.app.FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                            fragmentTransaction1.replace(R.id.contanerrr, new MainVideo()).commit();
                        }
                    });
                } else {
                    android.app.FragmentManager fragmentManager1 = MusicActivity.this.getFragmentManager();
                    android.app.FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                    fragmentTransaction1.replace(R.id.contanerrr, new MainVideo()).commit();
                }
                break;
            case R.id.lnrPhoto:
                // Photo, audio, favorite and search load their first page directly, with no ad
                // check.
                setToolbarTitle(getString(R.string.title_photo));
                setupTabLayoutPhoto();
                bindWidgetsWithAnEventPhoto();
                android.app.FragmentManager fragmentManager = MusicActivity.this.getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contanerrr, new MainImage()).commit();
                break;
            case R.id.lnrAudio:
                setToolbarTitle(getString(R.string.title_audio));

                setupTabLayout();
                bindWidgetsWithAnEvent();
                android.app.FragmentManager fragmentManager2 = MusicActivity.this.getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                fragmentTransaction2.replace(R.id.contanerrr, new SongsMedia()).commit();
                break;
            case R.id.lnrFavorite:
                setToolbarTitle(getString(R.string.title_favorite));
                setupTabLayoutFavorite();
                bindWidgetsWithAnEventfavorite();
                android.app.FragmentManager fragmentManager3 = MusicActivity.this.getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                fragmentTransaction3.replace(R.id.contanerrr, new MainFavorite()).commit();
                break;
            case R.id.lnrSearch:
                // Search binds the favorite mapping to its single tab, so a tab selection here
                // goes through setCurrentTabFragmentFavorite.
                setToolbarTitle(getString(R.string.title_search));
                setupTabLayoutsearch();
                bindWidgetsWithAnEventfavorite();
                android.app.FragmentManager fragmentManager4 = MusicActivity.this.getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction4 = fragmentManager4.beginTransaction();
                fragmentTransaction4.replace(R.id.contanerrr, new MainSearch()).commit();
                break;
            case R.id.lnrSetting:
                // Settings opens as its own activity. The current section and tabs stay as they
                // were.
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
        }
        drawerLayout.closeDrawer(Gravity.START);
    }
}
