/*
 * Runs the full-screen player controls. Taps on next, previous, shuffle and repeat are sent as
 * action intents to MyPlayerService, while the volume panel sets the volume on the engine from
 * MyApp and saves the level through MySettings. onCreate looks up the views, sets themed icons,
 * builds the volume panel through initSound and registers a receiver for ACTION_UPDATE_PLAYER_BAR.
 * That receiver redraws the shuffle and repeat icons from the engine's playback mode, and
 * onDestroy unregisters it. onResume installs a fresh engine listener on MyApp each time the
 * screen comes back to the front.
 */
package mymediaplayer.deluxplayer.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Random;

import mymediaplayer.deluxplayer.MusicActivity;
import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.image.PictureActivity;
import mymediaplayer.deluxplayer.layout.TracksListActivity;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngine;
import mymediaplayer.deluxplayer.player_music.MyPlayerEngineListener;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.util.MyImageUtil;

/**
 * Base screen for the full player, driving the app's engine; the layout holding every id looked up
 * in onCreate must be set by the time super.onCreate returns.
 */
abstract public class PlayerActivity extends BaseActivity {

    private static final String TAG = "FullPlayerActivity";

    /**
     * The volume panel container; touching the seek bar shows it, and the runnable and animator in
     * initSound hide it later.
     */
    private LinearLayout rlvSound;

    protected MyImageUtil mMyImageUtil;

    private TextView mTitleSong;
    private TextView mArtistSong;
    private ImageButton mMenuFullPlayerButton;
    private ImageView mShuffle;
    private ImageView mRepeat;
    private ImageView mPrev;
    private ImageView mNext;
    private ImageView mPlaylist;
    private ToggleButton mSoundImage;
    private SeekBar mVolumeSeekBar;
    /**
     * Created at the end of onCreate, after initSound. The seek bar's touch listener only reaches
     * it on a real touch, which comes after onCreate has finished, so it is set by then.
     */
    private Handler mHandler;

    private MyApp mApp;
    /**
     * Holds the listener most recently given to MyApp in onResume.
     */
    private MyPlayerEngineListener mPlayerEngineListener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Computed for every click but used only by the imageSong branch. It is null when the
            // engine has no playlist, and then the picture screen is not opened.
            final Track track = getPlayerEngine().getPlaylist() == null ? null : getPlayerEngine().getPlaylist().getSelectedTrack();
            switch (v.getId()) {
                case R.id.imgFore:
                    // Transport, repeat, shuffle and play/pause are not handled here directly.
                    // Each starts MyPlayerService with its own action string, so the service makes
                    // the state change.
                    startService(new Intent(PlayerActivity.this, MyPlayerService.class)
                            .setAction("com.media_player_manager.player.next"));
                    break;
                case R.id.imgBack:
                    startService(new Intent(PlayerActivity.this, MyPlayerService.class)
                            .setAction("com.media_player_manager.player.prev"));
                    break;
                case R.id.imageBack:
                    Context context = getApplicationContext();
                    Intent intent = new Intent(context, MusicActivity.class);
                    startActivity(intent);
                    break;

                case R.id.imageSong:
                    if (track != null) {
                        PlayerActivity.this.startActivity(new Intent(PlayerActivity.this, PictureActivity.class)
                                .putExtra("EXTRA_TRACK", track)
                                .putExtra("EXTRA_TYPE", MediaType.MUSIC));
                    }
                    break;

                case R.id.imgRepeat:
                    startService(new Intent(PlayerActivity.this, MyPlayerService.class)
                            .setAction("com.media_player_manager.player.repeat"));
                    // The icon is picked from the mode as read right after the intent is sent:
                    // NORMAL or SHUFFLE gives repeat2, REPEAT or SHUFFLE_AND_REPEAT gives repeat.
                    switch (getPlayerEngine().getPlaybackMode()) {
                        case NORMAL:
                        case SHUFFLE:
                            mRepeat.setImageResource(R.drawable.repeat2);
                            break;

                        case REPEAT:
                        case SHUFFLE_AND_REPEAT:
                            mRepeat.setImageResource(R.drawable.repeat);
                            break;
                    }
                    break;

                case R.id.imgShuffle:
                    startService(new Intent(PlayerActivity.this, MyPlayerService.class)
                            .setAction("com.media_player_manager.player.shuffle"));
                    // Picked the same way: NORMAL or REPEAT gives shuffle2, SHUFFLE or
                    // SHUFFLE_AND_REPEAT gives shuffle.
                    switch (getPlayerEngine().getPlaybackMode()) {
                        case NORMAL:
                        case REPEAT:
                            mShuffle.setImageResource(R.drawable.shuffle2);
                            break;

                        case SHUFFLE:
                        case SHUFFLE_AND_REPEAT:
                            mShuffle.setImageResource(R.drawable.shuffle);
                            break;
                    }
                    break;
                case R.id.imgPlayList:
                    // CLEAR_TOP means that if a TracksListActivity is already in the task, the
                    // activities above it are closed and it is brought forward instead of a second
                    // copy being stacked.
                    PlayerActivity.this.startActivity(new Intent(PlayerActivity.this, TracksListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                case R.id.imgPlay:
                    startService(new Intent(PlayerActivity.this, MyPlayerService.class)
                            .setAction("com.media_player_manager.player.toggle_play"));
                    break;
            }
        }
    };

    private void share(Track track) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("audio/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + track.getStreamUrl()));
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_music)));
    }

    /**
     * Matches only the ACTION_UPDATE_PLAYER_BAR action. The receiver is registered in onCreate and
     * unregistered in onDestroy, so it lives exactly as long as the activity.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_PLAYER_BAR");
    private BroadcastReceiver mOnResponceRequestUpdate=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateButtons();
        }
    };

    /**
     * REPEAT and SHUFFLE_AND_REPEAT get repeat2, SHUFFLE and SHUFFLE_AND_REPEAT get shuffle2, and
     * every other slot uses the MyTheme icon. For example, SHUFFLE shows the themed repeat icon
     * next to shuffle2.
     */
    private void updateButtons() {
        switch(getPlayerEngine().getPlaybackMode()){
            case NORMAL:
                mRepeat.setImageResource(MyTheme.repeat);
                mShuffle.setImageResource(MyTheme.shuffle);
                break;
            case REPEAT:
                mRepeat.setImageResource(R.drawable.repeat2);
                mShuffle.setImageResource(MyTheme.shuffle);
                break;
            case SHUFFLE:
                mRepeat.setImageResource(MyTheme.repeat);
                mShuffle.setImageResource(R.drawable.shuffle2);
                break;
            case SHUFFLE_AND_REPEAT:
                mShuffle.setImageResource(R.drawable.shuffle2);
                mRepeat.setImageResource(R.drawable.repeat2);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; a receiver left registered past
        // destruction leaks the activity.
        unregisterReceiver(mOnResponceRequestUpdate);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = MyApp.getInstance();
        mMyImageUtil=mApp.getMyImageUtil();
        mNext = (ImageView) findViewById(R.id.imgFore);
        mPrev = (ImageView) findViewById(R.id.imgBack);
        mShuffle = (ImageView) findViewById(R.id.imgShuffle);
        mRepeat = (ImageView) findViewById(R.id.imgRepeat);
        mTitleSong = (TextView) findViewById(R.id.titleSong);
        mArtistSong = (TextView) findViewById(R.id.artistSong);
        mPlaylist = (ImageView) findViewById(R.id.imgPlayList);

        // All these views share one listener, which dispatches on the view id.
        mNext.setOnClickListener(onClickListener);
        mPrev.setOnClickListener(onClickListener);
        mShuffle.setOnClickListener(onClickListener);
        mRepeat.setOnClickListener(onClickListener);
        mPlaylist.setOnClickListener(onClickListener);
        if (mMenuFullPlayerButton != null) {
            mMenuFullPlayerButton.setOnClickListener(onClickListener);
        }
        // These are the starting icons; updateButtons swaps them when a player-bar update arrives.
        mPlaylist.setImageResource(MyTheme.playlist);
        mShuffle.setImageResource(MyTheme.shuffle);
        mRepeat.setImageResource(MyTheme.repeat);
        mNext.setImageResource(MyTheme.next);
        mPrev.setImageResource(MyTheme.prev);

        initSound();

        registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
        // The no-argument Handler binds to the calling thread's looper, and onCreate runs on the
        // main thread, so the hide runnable always runs on the UI thread.
        mHandler = new Handler();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initSound() {
        rlvSound = (LinearLayout) findViewById(R.id.lnrVolume);
        // Animates alpha from 0 to 1 over 1000 ms; the listener below sets the panel to GONE when
        // the animation ends.
        final ObjectAnimator visibilityAnimator = ObjectAnimator.ofFloat(rlvSound, "alpha", 0f, 1f).setDuration(1000);

        visibilityAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rlvSound.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        // Hides the volume panel once it has been left untouched
        final Runnable runnable = new Runnable() {
            public void run() {
                // The animation runs only if the panel is still visible, so an already hidden
                // panel is not animated again.
                if (rlvSound.getVisibility() == View.VISIBLE) {
                    visibilityAnimator.start();
                }
            }
        };
        mVolumeSeekBar = (SeekBar) this.findViewById(R.id.volumSeekBar);
        // Keeps every value the bar passes to setVolume within 0..100.
        mVolumeSeekBar.setMax(100);
        mVolumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger schedules the hide 5000 ms later. Pressing down cancels any
                // pending hide and shows the panel, so it stays up while dragging. Returning false
                // lets the seek bar still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.postDelayed(runnable, 5000);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlvSound.clearAnimation();
                    rlvSound.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(runnable);
                }
                return false;
            }
        });

        int data = MySettings.getPlayerVolum();
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int data = seekBar.getProgress();
                // Saved only when a drag ends, not on each intermediate step.
                MySettings.instance.setPlayerVolum(PlayerActivity.this, data);
                // The toggle is checked for any volume above 0 and unchecked when muted.
                if (data == 0) {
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
                // Fires for user drags and for setProgress calls alike, so every progress change
                // reaches the engine.
                getPlayerEngine().setVolume(progress);
            }
        });
        // Applied after the change listener is attached, so when the saved level differs from the
        // bar's current value, onProgressChanged sends it to the engine at startup.
        mVolumeSeekBar.setProgress(data);
        // Assigned after the listeners that use it are attached. Those listeners only touch it in
        // onStopTrackingTouch, which needs a finished drag, so it is set by then.
        mSoundImage = (ToggleButton) findViewById(R.id.soundImage);

        mSoundImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked restores the saved volume, otherwise the engine is muted; the saved
                // value itself is kept.
                if (mSoundImage.isChecked()) {
                    getPlayerEngine().setVolume(MySettings.getPlayerVolum());
                } else {
                    getPlayerEngine().setVolume(0);
                }
            }
        });
        int thumb, progress;

        progress = MyTheme.progressDrawable;
        thumb = MyTheme.progressThumb;
        Resources res = getResources();
        // The thumb drawable comes from the active MyTheme.
        mVolumeSeekBar.setThumb(res.getDrawable(thumb));

    }

    private void updateRandomly() {
        Random rand = new Random();
        float progress = rand.nextFloat();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the listener on MyApp at every resume. onTrackStart returns true and
        // onTrackChanged returns early on null; the other callbacks have empty bodies.
        mApp.setPlayerEngineListener(mPlayerEngineListener = new MyPlayerEngineListener() {
            @Override
            public boolean onTrackStart() {
                return true;
            }

            @Override
            public void onTrackBuffering( int percent) {
            }

            @Override
            public void onTrackPause() {
            }

            @Override
            public void onTrackStop() {
            }

            @Override
            public void onTrackStreamError() {
            }

            @Override
            public void onTrackProgress(int progress) {
            }

            @Override
            public void onTrackChanged(Track track) {
                if (track == null) {
                    return;
                }
            }

        });
    }

    /**
     * Asks MyApp on every call instead of keeping the engine in a field.
     */
    protected MyPlayerEngine getPlayerEngine(){return  MyApp.getInstance().getPlayerEngine();}
}
