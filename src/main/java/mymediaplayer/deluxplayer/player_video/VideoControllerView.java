/*
 * Builds the controls for one video in code, as rows of a translucent panel pinned to the bottom
 * of this frame, and passes each press on to the MediaPlayerControl given to setMediaPlayer.
 * setAnchorView and then show add this view to the anchor. Each show restarts a one-second refresh
 * loop and a three-second hide timer on the main looper, so any touch that calls show keeps the
 * controls up. act runs an action, refreshes the bar and labels, and restarts those timers. hide
 * removes the view and cancels both posted runnables.
 */
package mymediaplayer.deluxplayer.player_video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;

/**
 * The controls over a playing video, made for one track: its name and menu, a seek bar with the
 * time played and the length, and buttons for play/pause, ±10 s, previous/next, the playlist,
 * repeat, zoom and rotation, with a volume bar. It shows over its anchor and hides itself after a
 * few seconds without a touch.
 */
public class VideoControllerView extends FrameLayout {

    /** What the controls act on. */
    public interface MediaPlayerControl {
        void start();

        void pause();

        /**
         * updateProgress reads this in milliseconds and divides it by 1000 for the time labels.
         */
        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();

        /**
         * Gets 0 to 100, straight from the volume bar.
         */
        void setVolume(int percent);

        void nextTrack();

        void prevTrack();

        void showPlaylist();

        void setRepeat(ImageView repeatBtn);

        void showMenu(Track track);

        void rotateScreen(ImageView btnRotateScreen);

        void toggleScreen(ImageView btnZoomScreen);

        void unzoom();

        void zoom();

        void prevStep();

        void nextStep();
    }

    /**
     * How long the controls stay up after the last show call, in milliseconds.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * Both posted runnables run on the main looper, where the views they touch live.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Track mTrack;
    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    /**
     * True exactly while this view has been added to mAnchor, so show never adds it twice and hide
     * never removes it when absent.
     */
    private boolean mShowing;
    private final ImageView mPlay;
    private final SeekBar mProgress;
    private final TextView mCurrentTime, mEndTime;

    private final Runnable mHide = this::hide;
    /**
     * Reposts itself only while showing, and hide also removes any pending run, so the loop ends
     * with the controls.
     */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));

        LinearLayout top = row(panel);
        TextView title = text(top, track.getName());
        // Zero width with weight 1 lets the title take the free space and pushes the menu icon to
        // the right edge.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        image(top, MyTheme.menu).setOnClickListener(v -> mPlayer.showMenu(mTrack));

        LinearLayout time = row(panel);
        mCurrentTime = text(time, "");
        mProgress = new SeekBar(context);
        // The bar counts thousandths of the length, so its steps do not depend on how long the
        // video is.
        mProgress.setMax(1000);
        time.addView(mProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mEndTime = text(time, "");
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress also sets this bar; without the check every refresh would seek
                // the player.
                if (fromUser) {
                    // Turns thousandths back into milliseconds; the long cast matters, since a
                    // one-hour 3,600,000 times 1000 is about 3.6 billion, past the int range.
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Restarts the hide timer when a drag begins and again when it ends.
                show();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });

        LinearLayout buttons = row(panel);
        // Previous and next skip act, so they neither refresh the bar nor restart the hide timer
        // here.
        image(buttons, MyTheme.prev).setOnClickListener(v -> mPlayer.prevTrack());
        // Through act, the bar and labels show the new position at once instead of on the next
        // one-second tick.
        button(buttons, "-10s").setOnClickListener(v -> act(mPlayer::prevStep));
        mPlay = image(buttons, MyTheme.pause);
        mPlay.setOnClickListener(v -> act(() -> {
            if (mPlayer.isPlaying()) mPlayer.pause();
            else mPlayer.start();
        }));
        button(buttons, "+10s").setOnClickListener(v -> act(mPlayer::nextStep));
        image(buttons, MyTheme.next).setOnClickListener(v -> mPlayer.nextTrack());
        image(buttons, MyTheme.playlist).setOnClickListener(v -> act(mPlayer::showPlaylist));

        LinearLayout screen = row(panel);
        final ImageView repeat = image(screen, R.drawable.repeat2);
        repeat.setOnClickListener(v -> act(() -> mPlayer.setRepeat(repeat)));
        button(screen, "-").setOnClickListener(v -> act(mPlayer::unzoom));
        final ImageView zoom = image(screen, R.drawable.zoom);
        zoom.setOnClickListener(v -> act(() -> mPlayer.toggleScreen(zoom)));
        button(screen, "+").setOnClickListener(v -> act(mPlayer::zoom));
        button(screen, "Rotate").setOnClickListener(v -> act(() -> mPlayer.rotateScreen(null)));
        SeekBar volume = new SeekBar(context);
        volume.setMax(100);
        // The bar starts full and only sends changes that the user makes.
        volume.setProgress(100);
        screen.addView(volume, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPlayer.setVolume(progress);
                    show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Bottom gravity keeps the panel at the foot of this frame, which fills the anchor.
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Set this before the controls are used: show returns early and every button calls into it.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Shows at once, which only works if the player is already set.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        show();
    }

    /** Shows the controls, or keeps them up, for a few seconds more. */
    public void show() {
        // Both are needed: the anchor to hold this view, the player for updateProgress.
        if (mAnchor == null || mPlayer == null) {
            return;
        }
        if (!mShowing) {
            mAnchor.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mShowing = true;
        }
        // Removing before posting keeps a single refresh chain; otherwise each show would start
        // another loop and the labels would update several times a second.
        mHandler.removeCallbacks(mUpdate);
        mHandler.post(mUpdate);
        // Restarting the delayed hide is what pushes the timeout back with each touch.
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, TIMEOUT_MS);
    }

    public void hide() {
        if (mShowing) {
            mAnchor.removeView(this);
            mShowing = false;
        }
        // Cancels both runnables even when not showing, so no stale hide or refresh fires later.
        mHandler.removeCallbacks(mUpdate);
        mHandler.removeCallbacks(mHide);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Runs the action first so the refresh shows its result, then restarts the timers.
     */
    private void act(Runnable action) {
        action.run();
        updateProgress();
        show();
    }

    /**
     * With position 90,000 and duration 360,000, the bar gets 1000 × 90,000 / 360,000 = 250, a
     * quarter, and the labels get 90 and 360 seconds. A duration of 0 leaves the bar as it was but
     * still sets the labels.
     */
    private void updateProgress() {
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition();
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        mCurrentTime.setText(MyUtils.secondsToStringVideo(position / 1000));
        mEndTime.setText(MyUtils.secondsToStringVideo(duration / 1000));
        // The button shows pause while playing and play otherwise.
        mPlay.setImageResource(mPlayer.isPlaying() ? MyTheme.pause : MyTheme.play);
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(row);
        return row;
    }

    private TextView text(LinearLayout parent, String text) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setPadding(8, 8, 8, 8);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    private ImageView image(LinearLayout parent, int drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawable);
        // 40 dp in pixels, so at density 2 each icon is 80 × 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        parent.addView(view, new LinearLayout.LayoutParams(size, size));
        return view;
    }

    private Button button(LinearLayout parent, String text) {
        Button view = new Button(getContext());
        view.setText(text);
        parent.addView(view);
        return view;
    }
}
