/*
 * Runs a full-screen music player for one track from a list, building a new MediaPlayer per track
 * and showing its title, artist, cover art, duration, a waveform progress bar and a volume slider.
 * Button taps do not act directly: onClick hands an action string to NotificationService through
 * notificationCall, and the listener registered on NotificationService in onCreate switches on
 * those same strings to play, pause, step, or toggle repeat and shuffle. Bar progress comes from a
 * ValueAnimator whose value is the playback position in milliseconds, while a one-second Timer
 * updates the elapsed-time label. The player and the callback listeners are static fields shared
 * with other screens.
 */
package mymediaplayer.deluxplayer.base;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oze.music.musicbar.FixedMusicBar;
import com.oze.music.musicbar.MusicBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.image.PictureActivity;
import mymediaplayer.deluxplayer.interfaces.OnCurrentTimeListener;
import mymediaplayer.deluxplayer.interfaces.OnMsgCLickListener;
import mymediaplayer.deluxplayer.interfaces.OnMsgHideClickListener;
import mymediaplayer.deluxplayer.interfaces.OnRepeatClickListener;
import mymediaplayer.deluxplayer.interfaces.OnShuffleClickListener;
import mymediaplayer.deluxplayer.layout.TracksListActivity;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.service.NotificationService;
import mymediaplayer.deluxplayer.util.CachUtil;
import mymediaplayer.deluxplayer.util.MyUtils;

/**
 * The activity is its own animator update listener, which moves the bar, and its own click
 * listener for every control button.
 */
public class FullPlayerActivity extends BaseActivity implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
    /**
     * Width and height in pixels requested from CachUtil.getArtworkQuick for the round cover
     * image.
     */
    private static final int ALBUM_COVER_SIZE = 800;
    /**
     * 8 * 1024 * 1024 = 8,388,608, passed as the LruCache max size; LruCache's default sizeOf
     * counts each entry as 1, so this bounds the number of entries.
     */
    private static final int MAX_MEMORY = 1024 * 1024 * 8;
    private static final String TAG = "FullPlayerActivity";
    /**
     * Static so other classes can query playback; loadPlayMusic releases it and assigns a fresh
     * instance for every track, so holders of an older reference see a released player.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Each of these static listeners is set by a static setter at the end of the class, and each
     * call site skips its callback while the field is null.
     */
    public static OnRepeatClickListener onRepeatClickListener;
    public static OnShuffleClickListener onShuffleClickListener;
    public static OnMsgCLickListener onMsgCLickListener;
    public static OnMsgHideClickListener onMsgHideClickListener;
    public static OnCurrentTimeListener onCurrentTimeListener;
    /**
     * Set only from the "TRACK" extra here and in onActivityResult; next, prev and shuffle change
     * mPosition but leave this field as it was.
     */
    private Track mTrack;
    /**
     * Keyed by the hash of artist name plus album id from loadPlayMusic; set to null in onDestroy,
     * after which getBigCover returns null.
     */
    private LruCache<Long, Bitmap> sBigCoverCache;
    /**
     * Keys whose cover was not in the cache when a track loaded; a second load with the same key
     * returns early at the membership check.
     */
    private Set<Long> mLoadingSet = new HashSet<>();
    private ExecutorService executor;
    private Toolbar toolbar;
    /**
     * Repeat and shuffle are kept mutually exclusive: the handler refuses to turn either on while
     * the other is on.
     */
    private boolean isShuffle;
    private boolean isRepeat;
    /**
     * Set in onBackPressed; once true, loadPlayMusic skips the Glide artwork load for this
     * activity.
     */
    private boolean isCrash;
    private ImageView imgSound;
    private ImageView imgNext;
    private ImageView imgBack;
    private ImageView imgRepeat;
    private ImageView imgShuffle;
    private ImageView imgPlayList;
    private ImageView imgPlay;
    private ProgressBar mLoaderBar;
    TextView mCurrentTime;
    TextView mFullTime;
    private TextView artistSong;
    private TextView titleSong;
    private CircleImageView mImageSong;
    /**
     * Index into lstTrack of the track on screen; next and prev only move it while it stays within
     * 0 to size - 1.
     */
    private int mPosition;
    private FixedMusicBar fixedMusicBar;
    LinearLayout lnrVolume;
    private SeekBar skBarVolume;
    private AudioManager audioManager;
    private ImageView imgVolume;
    /**
     * Replaced by initValueAnimator; its animated value is the position in milliseconds that
     * onAnimationUpdate writes to the bar.
     */
    ValueAnimator mValueAnimator;
    /**
     * True while the user drags the bar; onAnimationUpdate cancels the running animator then, and
     * onStopTrackingTouch clears it and builds a new one.
     */
    boolean mSeekBarIsTracking = false;
    private ArrayList<Track> lstTrack = new ArrayList<>();
    /**
     * timerMusic holds the latest tick timer from startTimer; timerVolume holds the timer that
     * auto-hides the volume panel.
     */
    Timer timerMusic, timerVolume;
    /**
     * Matched in onActivityResult to pick up the track chosen in TracksListActivity.
     */
    private int REQUEST_CODE = 101;

    /**
     * Set when the elapsed label reaches the full-duration text; the next tick skips one label
     * update and clears it.
     */
    boolean isTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_full_player);
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        executor = Executors.newSingleThreadExecutor();
        mLoaderBar = (ProgressBar) findViewById(R.id.loaderBar);
        fixedMusicBar = (FixedMusicBar) findViewById(R.id.FixedMusicBar);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgSound = (ImageView) findViewById(R.id.imgSound);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        imgShuffle = (ImageView) findViewById(R.id.imgShuffle);
        imgPlayList = (ImageView) findViewById(R.id.imgPlayList);
        mCurrentTime = (TextView) findViewById(R.id.currentTime);
        mFullTime = (TextView) findViewById(R.id.fullTime);
        artistSong = (TextView) findViewById(R.id.artistSong);
        titleSong = (TextView) findViewById(R.id.titleSong);
        mImageSong = (CircleImageView) findViewById(R.id.imageSong);
        lnrVolume = (LinearLayout) findViewById(R.id.lnrVolume);
        skBarVolume = (SeekBar) findViewById(R.id.skBarVolume);
        imgVolume = (ImageView) findViewById(R.id.imgVolume);
        // Set before any track loads, so the volume seek bar works without one.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sBigCoverCache = new LruCache<>(MAX_MEMORY);
        // The launching intent supplies the track, the list and an index; without POSITION the
        // index stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("TRACK")) {
                mTrack = (Track) bundle.get("TRACK");
            }
            if (bundle.containsKey("TRACK_LIST")) {
                lstTrack = bundle.getParcelableArrayList("TRACK_LIST");
                Messages.debugOnLog("list_track", lstTrack.size() + "");
            }
            if (bundle.containsKey("POSITION")) {
                mPosition = bundle.getInt("POSITION");
                Messages.debugOnLog("list_track_position", mPosition + "");
            }
            // Playback starts only for a non-empty list, and POSITION must be a valid index into
            // it or get throws IndexOutOfBoundsException.
            if (lstTrack.size() != 0)
                loadPlayMusic(lstTrack.get(mPosition));

        }
        imgPlay.setOnClickListener(this);
        imgSound.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgRepeat.setOnClickListener(this);
        imgShuffle.setOnClickListener(this);
        mImageSong.setOnClickListener(this);
        imgPlayList.setOnClickListener(this);
        // Vertical gradient from y = 0 to the text height with colors accent, dark, dark, accent;
        // MIRROR tiling repeats it in symmetric bands past that height.
        mCurrentTime.getPaint().setShader(new LinearGradient(0, 0, 0, mCurrentTime.getTextSize(), new int[]{getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorAccent),}, null, Shader.TileMode.MIRROR));
        // Uses mCurrentTime's text size too, so both labels share the same gradient height.
        mFullTime.getPaint().setShader(new LinearGradient(0, 0, 0, mCurrentTime.getTextSize(), new int[]{getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorAccent),}, null, Shader.TileMode.MIRROR));
        // The slider's progress is written straight to STREAM_MUSIC as a volume index; its range
        // comes from the slider's max in the layout.
        skBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Messages.debugOnLog("volume_progress", progress + "");
                // A progress of 0 shows the muted icon; any other value shows the normal one.
                if (progress == 0) {
                    imgVolume.setImageResource(R.drawable.volume_none);
                }
                else {
                    imgVolume.setImageResource(R.drawable.volume);
                }
                // Flag 0 changes the volume without the system volume UI or a feedback sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // put OnPlayClickListener
        NotificationService.setOnPlayClickListener(action -> {
            // These action strings are the same ones that onClick and loadPlayMusic pass to
            // notificationCall, so each control ends up in one of these cases.
            switch (action) {
                // Starts playback, shows the pause icon and starts a new tick timer.
                case "com.media_player_manager.player.play":
                    mediaPlayer.start();
                    imgPlay.setImageResource(R.drawable.pause);
                    startTimer();
                    // Animator pause, resume and isPaused exist from API 19, hence the version
                    // gate. On a running, unpaused animator the else branch pauses and at once
                    // resumes, so it keeps running; on one not started or already ended, pause()
                    // does nothing, so nothing resumes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (mValueAnimator.isPaused()) {
                            mValueAnimator.resume();
                        } else {
                            mValueAnimator.pause();
                            if (mValueAnimator.isPaused()) {
                                mValueAnimator.resume();
                            }
                        }
                    }
                    break;
                // Acts only while playing, so a pause sent to an already paused player changes
                // nothing.
                case "com.media_player_manager.player.pause":
                    if (mediaPlayer.isPlaying()) {
                        imgPlay.setImageResource(R.drawable.play);
                        mediaPlayer.pause();
                        if (mValueAnimator.isRunning()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mValueAnimator.pause();
                            }
                        }
                    }
                    break;
                // Opens the same track list as the playlist button; the choice comes back through
                // onActivityResult with REQUEST_CODE.
                case "ACTION_PLAY_LIST":
                    startActivityForResult(new Intent(this, TracksListActivity.class)
                            .putExtra("TRACK", mTrack)
                            .putExtra("TRACK_LIST", lstTrack)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_CODE);
                    break;
                // Advances only when not on the last index: with 5 tracks and mPosition 4, 5 - 1
                // equals 4, so the message is shown instead and hideMsgTimer later hides it.
                case "com.media_player_manager.player.next":
                    if (lstTrack.size() - 1 != mPosition) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        ++mPosition;
                        loadPlayMusic(lstTrack.get(mPosition));
                    } else {
                        Messages.debugOnToast(this, getString(R.string.message_last_song));
                        if (onMsgCLickListener != null) {
                            onMsgCLickListener.msgClick(getString(R.string.message_last_song));
                            hideMsgTimer();
                        }
                    }
                    break;
                case "com.media_player_manager.player.prev":
                    // At index 0 the same last-song message string is shown.
                    if (mPosition != 0) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        --mPosition;
                        loadPlayMusic(lstTrack.get(mPosition));
                    } else {
                        Messages.debugOnToast(this, getString(R.string.message_last_song));
                        if (onMsgCLickListener != null) {
                            onMsgCLickListener.msgClick(getString(R.string.message_last_song));
                            hideMsgTimer();
                        }
                    }
                    break;
                // Turning repeat off is always allowed; turning it on needs shuffle off and the
                // player playing, otherwise an explanatory message is sent.
                case "com.media_player_manager.player.repeat":
                    if (isRepeat) {
                        isRepeat = false;
                        imgRepeat.setImageResource(R.drawable.repeat);
                        if (onRepeatClickListener != null) {
                            onRepeatClickListener.repeatClick(isRepeat);
                        }
                    } else if (isShuffle) {
                        Messages.debugOnToast(this, getString(R.string.message_shuffle_off_condition));
                        if (onMsgCLickListener != null) {
                            onMsgCLickListener.msgClick(getString(R.string.message_shuffle_off_condition));
                            hideMsgTimer();
                        }
                    } else if (!mediaPlayer.isPlaying()) {
                        Messages.debugOnToast(this, getString(R.string.message_song_condition));
                        if (onMsgCLickListener != null) {
                            onMsgCLickListener.msgClick(getString(R.string.message_song_condition));
                            hideMsgTimer();
                        }
                    } else if (mediaPlayer.isPlaying() && !isShuffle) {
                        isRepeat = true;
                        imgRepeat.setImageResource(R.drawable.repeat2);
                        if (onRepeatClickListener != null) {
                            onRepeatClickListener.repeatClick(isRepeat);
                        }
                    }
                    // Applies the resulting flag to the current player; loadPlayMusic copies the
                    // same flag to each new player.
                    mediaPlayer.setLooping(isRepeat);
                    break;
                // Mirrors the repeat case. Shuffle does not change looping; its effect is in the
                // completion listener, which steps to the next index in list order and wraps to 0.
                case "com.media_player_manager.player.shuffle":
                    if (isShuffle) {
                        isShuffle = false;
                        imgShuffle.setImageResource(R.drawable.shuffle);
                        if (onShuffleClickListener != null) {
                            onShuffleClickListener.shuffleClick(isShuffle);
                        }
                    } else if (isRepeat) {
                        Messages.debugOnToast(this, getString(R.string.message_repeat_off_condition));
                        if (onMsgCLickListener != null) {
                            onMsgCLickListener.msgClick(getString(R.string.message_repeat_off_condition));
                            hideMsgTimer();
                        }
                    } else if (!mediaPlayer.isPlaying()) {
                        Messages.debugOnToast(this, getString(R.string.message_song_condition));
                        if (onMsgCLickListener != null) {
                            onMsgCLickListener.msgClick(getString(R.string.message_song_condition));
                            hideMsgTimer();
                        }
                    } else {
                        isShuffle = true;
                        imgShuffle.setImageResource(R.drawable.shuffle2);
                        if (onShuffleClickListener != null) {
                            onShuffleClickListener.shuffleClick(isShuffle);
                        }
                    }
                    break;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only the timer last stored in timerMusic is cancelled here.
        super.onDestroy();
        if (timerMusic != null) {
            timerMusic.cancel();
        }
        executor.shutdownNow();
        // Emptying and nulling the cache makes getBigCover return null from now on.
        sBigCoverCache.evictAll();
        sBigCoverCache = null;
    }

    /**
     * Loads and prepares one track. The previous player is stopped if it is playing and released,
     * and the static field is then pointed at a new instance that other screens read. prepare() is
     * synchronous, so getDuration() below sees the loaded track.
     */
    @SuppressLint("SetTextI18n")
    private void loadPlayMusic(Track currentTrack) {
        Log.i(TAG, "loadPlayMusic");
        getSupportActionBar().setTitle(currentTrack.getAlbumName());
        // Hidden at the start and again on a cache hit.
        mLoaderBar.setVisibility(View.GONE);
        String albumId = currentTrack.getAlbumId();
        String artistName = currentTrack.getArtistName();
        Messages.debugOnLog("track_path", currentTrack.getStreamUrl());
        final String path = currentTrack.getStreamUrl();
        Uri myUri = Uri.parse(path);
        artistSong.setText(currentTrack.getArtistName());
        titleSong.setText(currentTrack.getName());
        // The album id is parsed as a long for the artwork lookup, so a non-numeric id throws
        // NumberFormatException here.
        if (isCrash == false) {
            Glide.with(this)
                    .load(CachUtil.getArtworkQuick(this, Long.parseLong(currentTrack.getAlbumId()), ALBUM_COVER_SIZE, ALBUM_COVER_SIZE))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.error))
                    .into(mImageSong);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // Routes the player to the music stream, the same stream the volume slider sets.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        File file = new File(path);
        // A data source is set only when the path exists as a local file; otherwise no play action
        // is sent for this track.
        if (file.exists()) {
            try {
                mediaPlayer.setDataSource(this, myUri);
                mediaPlayer.setLooping(isRepeat);
                mediaPlayer.prepare();
                // Sent after prepare so the play case starts a player that already holds the
                // track.
                notificationCall("com.media_player_manager.player.play");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The lambda parameter shadows the static field, so the body names
        // FullPlayerActivity.mediaPlayer explicitly. On completion the bar, animator and label go
        // back to 0, the animator is paused if nothing plays, and then either the next track loads
        // (shuffle) or a pause action is sent.
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            fixedMusicBar.setProgress(0);
            mSeekBarIsTracking = false;
            initValueAnimator(1, 0, FullPlayerActivity.mediaPlayer.getDuration());
            FullPlayerActivity.mediaPlayer.seekTo(0);
            if (!FullPlayerActivity.mediaPlayer.isPlaying()) {
                if (mValueAnimator.isRunning()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mValueAnimator.pause();
                    }
                }
            }
            mCurrentTime.setText(getResources().getString(R.string.time_00_00));
            if (onCurrentTimeListener != null) {
                onCurrentTimeListener.currentTime(getString(R.string.time_00_00));
            }
            imgPlay.setImageResource(R.drawable.play);
            if (isShuffle) {
                // With 3 tracks and mPosition 2, 3 - 1 equals 2, so the index wraps to 0 and the
                // first track loads.
                if (lstTrack.size() - 1 != mPosition) {
                    ++mPosition;
                    Messages.debugOnLog("shuffle_position", mPosition + "");
                    loadPlayMusic(lstTrack.get(mPosition));
                } else {
                    mPosition = 0;
                    Messages.debugOnLog("shuffle_position", mPosition + "");
                    loadPlayMusic(lstTrack.get(mPosition));
                }
            } else {
                notificationCall("com.media_player_manager.player.pause");
            }
        });
        // FixedMusicBar
        Messages.debugOnLog("duration", mediaPlayer.getDuration() + "");
        // The bar is scaled to the duration in milliseconds, and the animator runs from 0 to that
        // duration at speed 1, so its value always equals the elapsed milliseconds.
        fixedMusicBar.loadFrom(path, mediaPlayer.getDuration());
        initValueAnimator(1, 0, mediaPlayer.getDuration());
        fixedMusicBar.setAnimationChangeListener(onMusicBarAnimationChangeListener);
        fixedMusicBar.setProgressChangeListener(onMusicBarProgressChangeListener);
        // time duration
        @SuppressLint("DefaultLocale") String times = MyUtils.getCurrentTime(mediaPlayer.getDuration());
        mFullTime.setText(times);
        // Holds the current music volume; setProgress triggers the slider listener, which sets the
        // icon and writes the same value back.
        int maxVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        skBarVolume.setProgress(maxVolume);
        // The String hashCode of artist name plus album id, widened from int to long.
        long cacheKey = (artistName + albumId).hashCode();
        Bitmap bigCover = getBigCover(cacheKey);
        // A cached bitmap is shown and the method returns before the key is recorded as loading.
        if (bigCover != null) {
            mLoaderBar.setVisibility(View.GONE);
            Glide.with(this)
                    .load(bigCover)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.error))
                    .into(mImageSong);
            return;
        }
        // A key already recorded returns here; a new key is added below.
        if (mLoadingSet.contains(cacheKey)) {
            Log.i(TAG, "mLoadingSet");
            return;
        }
        mLoadingSet.add(cacheKey);
    }

    /**
     * Ticks every 1000 ms from time 0 on a Timer thread, posting label updates to the UI thread.
     * The task cancels its own timer once the player is no longer playing; onDestroy cancels the
     * latest.
     */
    private void startTimer() {
        if (mediaPlayer != null) {
            // The field and the local point to the same new timer; the task cancels its local one,
            // so a later startTimer that replaces the field does not change which timer this task
            // stops.
            final Timer timer = timerMusic = new Timer();
            // Fixed rate with delay 0 and period 1000 ms, so the first tick runs at once.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // With looping on, the animator ends each time it reaches the duration; it is
                    // rebuilt from 0 on the UI thread and listeners get 00:00.
                    if (mediaPlayer.isLooping()) {
                        if (!mValueAnimator.isRunning()) {
                            runOnUiThread(() -> {
                                initValueAnimator(1, 0, mediaPlayer.getDuration());
                                if (onCurrentTimeListener != null) {
                                    onCurrentTimeListener.currentTime(getString(R.string.time_00_00));
                                }
                            });
                        }
                    }
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            mCurrentTime.post(() -> {
                                // One second is added to the position, so the label shows the
                                // second being entered: 59,400 ms is formatted from 60,400 ms.
                                String timeSeek = MyUtils.getCurrentTime(mediaPlayer.getCurrentPosition() + 1000);
                                // The tick that reaches the full-duration text writes it and sets
                                // isTime; the following tick skips writing and clears isTime.
                                if (!isTime) {
                                    mCurrentTime.setText(timeSeek);
                                    if (onCurrentTimeListener != null) {
                                        onCurrentTimeListener.currentTime(timeSeek);
                                    }
                                } else {
                                    isTime = false;
                                }
                                String times = mFullTime.getText().toString().trim();
                                if (timeSeek.equals(times)) {
                                    isTime = true;
                                }
                            });
                        }
                    } else {
                        // Once playback stops the timer ends itself; the play case starts a new
                        // one.
                        timer.cancel();
                    }
                }
            }, 0, 1000);
        }
    }

    public Bitmap getBigCover(long key) {
        return sBigCoverCache != null ? sBigCoverCache.get(key) : null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so isCrash is set as for the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Set before finishing so any later loadPlayMusic on this instance skips the Glide load.
        isCrash = true;
        super.onBackPressed();
    }

    // Initialize ValueAnimator
    final void initValueAnimator(float speed, int start, int end) {//初始化属性动画
        int duration = (int) ((end - start) / speed);
        if (duration > 0) {
            // The animator being replaced stops, so only the new one moves the bar.
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            mValueAnimator = ValueAnimator.ofInt(start, end).setDuration(duration);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            // Every frame goes to onAnimationUpdate on this activity.
            mValueAnimator.addUpdateListener(this);//添加监听器
            mValueAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {//属性改变监听器
        // During a drag the animator stops so the bar follows the finger; onStopTrackingTouch
        // builds a new one.
        if (mSeekBarIsTracking) {
            animation.cancel();
        } else {
            fixedMusicBar.setProgress((int) animation.getAnimatedValue());
        }
    }

    /**
     * Only logs the bar's show and hide animation events.
     */
    MusicBar.OnMusicBarAnimationChangeListener onMusicBarAnimationChangeListener = new MusicBar.OnMusicBarAnimationChangeListener() {
        @Override
        public void onHideAnimationStart() {
            Messages.debugOnLog(TAG, "onHideAnimationStart");
        }

        @Override
        public void onHideAnimationEnd() {
            Messages.debugOnLog(TAG, "onHideAnimationEnd");
        }

        @Override
        public void onShowAnimationStart() {
            Messages.debugOnLog(TAG, "onShowAnimationStart");
        }

        @Override
        public void onShowAnimationEnd() {
            Messages.debugOnLog(TAG, "onShowAnimationEnd");
        }
    };

    MusicBar.OnMusicBarProgressChangeListener onMusicBarProgressChangeListener = new MusicBar.OnMusicBarProgressChangeListener() {
        @Override
        public void onProgressChanged(MusicBar view, int progress, boolean fromUser) {
            // A user-driven change marks tracking even before onStartTrackingTouch arrives.
            if (fromUser) {//如果是用户操作的从mSeekBarIsTracking变为true
                mSeekBarIsTracking = true;
            }
        }

        @Override
        public void onStartTrackingTouch(MusicBar view) {
            mSeekBarIsTracking = true;
        }

        @Override
        public void onStopTrackingTouch(MusicBar view) {
            // On release the animator restarts from the dropped position and the player seeks
            // there; if the player is paused the animator is paused too so the bar stays put.
            mSeekBarIsTracking = false;
            initValueAnimator(1, view.getPosition(), mediaPlayer.getDuration());
            mediaPlayer.seekTo(view.getPosition());
            if (!mediaPlayer.isPlaying()) {
                if (mValueAnimator.isRunning()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mValueAnimator.pause();
                    }
                }
            }
        }
    };

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onClick(View view) {
        // Every playback control is routed through notificationCall so the service and the
        // listener in onCreate see the same action.
        switch (view.getId()) {
            case R.id.imgPlay:
                // Play toggles by the player's current state: pause while playing, play otherwise.
                if (mediaPlayer.isPlaying()) {
                    notificationCall("com.media_player_manager.player.pause");
                } else {
                    notificationCall("com.media_player_manager.player.play");
                }
                break;
            case R.id.imgPlayList:
                startActivityForResult(new Intent(this, TracksListActivity.class)
                                .putExtra("TRACK", mTrack)
                                .putExtra("TRACK_LIST", lstTrack)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), REQUEST_CODE);
                break;
            case R.id.imgSound:
                // Tapping the icon while the panel shows hides it and cancels the pending
                // auto-hide.
                if (lnrVolume.getVisibility() == View.VISIBLE) {
                    lnrVolume.setVisibility(View.GONE);
                    timerVolume.cancel();
                } else {
                    lnrVolume.setVisibility(View.VISIBLE);
                     timerVolume = new Timer();
                    // First run after 3000 ms hides the panel; the task then cancels its timer, so
                    // the 1000 ms period never repeats.
                    timerVolume.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (lnrVolume.getVisibility() == View.VISIBLE) {
                                runOnUiThread(() -> lnrVolume.setVisibility(View.GONE));
                            }
                            timerVolume.cancel();
                        }
                    }, 3000, 1000);
                }
                break;
            case R.id.imgNext:
                notificationCall("com.media_player_manager.player.next");
                break;
            case R.id.imgBack:
                notificationCall("com.media_player_manager.player.prev");
                break;
            case R.id.imgRepeat:
                notificationCall("com.media_player_manager.player.repeat");
                break;
            case R.id.imgShuffle:
                notificationCall("com.media_player_manager.player.shuffle");
                break;
            case R.id.imageSong:
                // Opens the picture screen with the stored track and the album id of the current
                // list index.
                if (mTrack != null) {
                    startActivity(new Intent(this, PictureActivity.class)
                            .putExtra("EXTRA_TRACK", mTrack)
                            .putExtra("EXTRA_TYPE", MediaType.MUSIC)
                            .putExtra("ALBUM_ID", lstTrack.get(mPosition).getAlbumId()));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the same keys as onCreate from the track list's result, then loads the track at
        // mPosition, which keeps its old value when POSITION is absent.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle.containsKey("TRACK")) {
                    mTrack = (Track) bundle.get("TRACK");
                }
                if (bundle.containsKey("TRACK_LIST")) {
                    lstTrack = bundle.getParcelableArrayList("TRACK_LIST");
                    Messages.debugOnLog("list_track", lstTrack.size() + "");
                }
                if (bundle.containsKey("POSITION")) {
                    mPosition = bundle.getInt("POSITION");
                    Messages.debugOnLog("list_track_position", mPosition + "");
                }
                loadPlayMusic(lstTrack.get(mPosition));
            }
        }
    }

    /**
     * Each action carries the current track, list and index so the service receives the same state
     * as this screen.
     */
    private void notificationCall(String action) {
        startService(new Intent(this, NotificationService.class)
                        .setAction(action)
                .putExtra("TRACK", mTrack)
                .putExtra("TRACK_LIST", lstTrack)
                .putExtra("POSITION", mPosition));
    }

    /**
     * First run after 2000 ms, then every 2000 ms until a hide listener is set; the first run that
     * finds one calls it and cancels the timer.
     */
    private void hideMsgTimer() {
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (onMsgHideClickListener != null) {
                        onMsgHideClickListener.msgHideClick();
                        timer.cancel();
                    }

                });

            }
        }, 2000, 2000);
    }

    /**
     * Static setter; a later call replaces any listener registered before, and null turns the
     * callback off.
     */
    public static void setOnCurrentTimeListener(OnCurrentTimeListener onCurrentTimeListener) {
        FullPlayerActivity.onCurrentTimeListener = onCurrentTimeListener;
    }

    public static void setOnRepeatClickListener(OnRepeatClickListener onRepeatClickListener) {
        FullPlayerActivity.onRepeatClickListener = onRepeatClickListener;
    }

    public static void setOnShuffleClickListener(OnShuffleClickListener onShuffleClickListener) {
        FullPlayerActivity.onShuffleClickListener = onShuffleClickListener;
    }

    public static void setOnMsgCLickListener(OnMsgCLickListener onMsgCLickListener) {
        FullPlayerActivity.onMsgCLickListener = onMsgCLickListener;
    }

    public static void setOnMsgHideClickListener(OnMsgHideClickListener onMsgHideClickListener) {
        FullPlayerActivity.onMsgHideClickListener = onMsgHideClickListener;
    }
}
