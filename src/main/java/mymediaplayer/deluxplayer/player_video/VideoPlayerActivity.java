/*
 * Plays a list of local video files passed in the starting intent, one at a time, through a single
 * MediaPlayer drawn on a SurfaceView. onCreate reorders the list so the chosen video comes first,
 * and that first track loads only once the surface exists. Later tracks load through stopPlay then
 * initPlayer, triggered by the playlist strip, the controller's next and previous calls, or
 * playback completion. The activity is itself the controller's media-control interface, passing
 * play, seek, volume, repeat and sizing requests on to the player and the surface layout. The
 * isOnStop and isPausedOnStop flags, set in onStop, work with onResume and surfaceCreated so a
 * stopped activity neither advances nor reloads.
 */
package mymediaplayer.deluxplayer.player_video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.TracksListVideoAdapter;
import mymediaplayer.deluxplayer.base.BaseActivity;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.submenu.MenuVideoActivity;
import mymediaplayer.deluxplayer.views.HorizontalListView;

public class VideoPlayerActivity extends Activity implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		VideoControllerView.MediaPlayerControl {

	private SurfaceView videoSurface;
	private MediaPlayer mPlayer;
	private VideoControllerView mController;
	private SurfaceHolder videoHolder;
	private Track mCurrentTrack;
	/**
	 * Index into the reordered mVideosList; it starts at 0 because onCreate rotates the chosen
	 * video to the front.
	 */
	private int mPosition;
	private int mScreenW;
	private int mScreenH;
	private HorizontalListView mHorListView;
	private TracksListVideoAdapter mAdapter;
	private ArrayList<Track> mVideosList = new ArrayList<>();
	private boolean isFullscreenMode = false;
	/**
	 * Cleared by the first surfaceCreated call that loads a track, so later surface recreations
	 * only reattach the display.
	 */
	private boolean isFirstCall = true;
	private boolean isRepeat;
	private boolean isOnStop;
	/**
	 * Set only when onStop paused a playing video, so surfaceCreated restarts that video and
	 * nothing else.
	 */
	private boolean isPausedOnStop;

	@Override
	protected void onStop() {
		mPlayer.getCurrentPosition();
		// This flag stops both completion auto-advance and track loading in surfaceCreated until
		// onResume clears it. A playing video pauses here and plays on when its surface returns.
		isOnStop = true;
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			isPausedOnStop = true;
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Clearing the flag re-enables auto-advance on completion.
		isOnStop = false;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initScreenWH();
		Log.i("showshortactivity", "s");
		mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
		mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
		// Rotates the list so the chosen item comes first, keeping the rest in wrap-around order:
		// [A,B,C,D] with position 2 becomes [C,D,A,B]. The copy into a new list is needed because
		// subList returns views of the old list.
		if (mVideosList.size() > 1) {
			List<Track> sublist = mVideosList.subList(mPosition,
					mVideosList.size());
			List<Track> sublist2 = mVideosList.subList(0, mPosition);
			mVideosList = new ArrayList<>();
			mVideosList.addAll(sublist);
			mVideosList.addAll(sublist2);
		}
		mPosition = 0;
		setContentView(R.layout.activity_video_player);
		videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
		mHorListView = (HorizontalListView) findViewById(R.id.hlv);
		mAdapter = new TracksListVideoAdapter(this, mVideosList);
		mHorListView.setAdapter(mAdapter);
		mHorListView.setOnItemClickListener((parent, view, position, id) -> {
			mPosition = position;
			mCurrentTrack = mVideosList.get(mPosition);
			stopPlay();
			initPlayer(mCurrentTrack);
			mHorListView.setVisibility(View.GONE);
			updateAdapter();
		});
		videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);
		mCurrentTrack = mVideosList.get(mPosition);
		mPlayer = new MediaPlayer();
		// The completion listener is attached only if the switch is on when the activity is
		// created; toggling the setting later has no effect here.
		if (BaseActivity.isSwitchNextVideo) {
			mPlayer.setOnCompletionListener(mp -> {
				if (!isOnStop) {
					nextTrack();
				}
			});
		}
	}

	private void updateAdapter() {
		mAdapter.setmPosition(mPosition);
		mAdapter.notifyDataSetChanged();
	}

	private void initScreenWH() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenW = size.y;
		mScreenH = size.x;
	}

	@Override
	public void onBackPressed() {
		// Back closes the controller and playlist first, then an open playlist, and leaves the
		// activity only when neither is showing.
		if (mController != null && mController.isShowing()) {
			mController.hide();
			mHorListView.setVisibility(View.GONE);
		} else if (mHorListView.getVisibility() == View.VISIBLE) {
			mHorListView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private void initOrientaion(Track track) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			String strAlbumID = track.getAlbumId();
			// The album id is parsed as two numbers joined by "_", such as "1920_1080", which
			// requests landscape because the first is larger. Equal or non-positive values leave
			// the orientation unchanged, while an empty or unparsable id falls back to landscape.
			if (!TextUtils.isEmpty(strAlbumID)) {
				try {
					String[] list = strAlbumID.split("_");
					int x = Integer.valueOf(list[0]);
					int y = Integer.valueOf(list[1]);
					if (x > 0 && y > 0) {
						if (x > y) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (y > x) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void initPlayer(Track track) {
		// A new controller is built for each track so it shows that track's data; onPrepared
		// anchors it.
		mController = new VideoControllerView(this, track);
		try {
			initOrientaion(track);
			String strStreamUrl = track.getStreamUrl();
			// Only existing local paths are played; otherwise the activity shows a toast and
			// closes.
			if (!TextUtils.isEmpty(strStreamUrl)
					&& new File(strStreamUrl).exists()) {
				mPlayer.setDataSource(strStreamUrl);
				mPlayer.prepare();
				mPlayer.setOnPreparedListener(this);
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} else {
				Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					this,
					getString(R.string.cannot_play_video) + "\n"
							+ mCurrentTrack.getName(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mController != null) {
			mController.show();
		}
		// Returning false leaves the event unconsumed after showing the controller.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mController.setMediaPlayer(this);
		mController
				.setAnchorView((ViewGroup) findViewById(R.id.videoSurfaceContainer));
		mPlayer.start();
	}

	private void switchToFullscreen() {
		ViewGroup.LayoutParams params = videoSurface.getLayoutParams();
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			params.width = mScreenH;
			params.height = mScreenW;
		} else {
			params.width = mScreenW;
			params.height = mScreenH;
		}
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		// Playback is from local files, so no buffering progress is reported.
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void pause() {
		mPlayer.pause();
	}

	@Override
	public void seekTo(int i) {
		mPlayer.seekTo(i);
	}

	@Override
	public void start() {
		mPlayer.start();
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {

	}

	@Override
	public void setVolume(int percent) {
		// Dividing by 100.0 keeps the fraction, so 50 gives 0.5f; integer division would give 0.
		float volume = (float) (percent / 100.0);
		mPlayer.setVolume(volume, volume);
	}

	/**
	 * Returns the player to the idle state, which setDataSource in initPlayer needs before another
	 * track can be loaded.
	 */
	private void stopPlay() {
		mPlayer.stop();
		mPlayer.reset();
	}

	@Override
	public void nextTrack() {
		// Going past the last item closes the activity: with 3 videos at index 2, the index
		// becomes 3 and finish is called.
		mPosition++;
		if (mPosition < mVideosList.size()) {
			stopPlay();
			mCurrentTrack = mVideosList.get(mPosition);
			initPlayer(mCurrentTrack);
			updateAdapter();
		} else {
			stopPlay();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		stopPlay();
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public void prevTrack() {
		// Going back from the first item gives -1 and closes the activity.
		mPosition--;
		if (mPosition >= 0) {
			stopPlay();
			mCurrentTrack = mVideosList.get(mPosition);
			initPlayer(mCurrentTrack);
			updateAdapter();
		} else {
			stopPlay();
			finish();
		}
	}

	@Override
	public void showPlaylist() {
		if (mHorListView.getVisibility() == View.VISIBLE) {
			mHorListView.setVisibility(View.GONE);
		} else {
			mHorListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setRepeat(ImageView repeatBtn) {
		// With looping on, MediaPlayer repeats the track instead of completing it, so auto-advance
		// does not fire.
		isRepeat = !isRepeat;
		if (isRepeat) {
			repeatBtn.setImageResource(R.drawable.repeat);
		} else {
			repeatBtn.setImageResource(R.drawable.repeat2);
		}
		if (mPlayer != null) {
			mPlayer.setLooping(isRepeat);
		}
	}

	@Override
	public void showMenu(Track track) {
		startActivity(new Intent(this, MenuVideoActivity.class).putExtra(
				"EXTRA_TRACK", track.getId()));
	}

	@Override
	public void rotateScreen(ImageView btnRotateScreen) {
		// Uses the current configuration rather than the requested orientation, so the button
		// flips whatever is on screen.
		if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void toggleScreen(ImageView btnZoomScreen) {
		ViewGroup.LayoutParams params = videoSurface.getLayoutParams();
		// In fullscreen mode the surface is sized from the stored screen values by orientation;
		// otherwise it takes the video's own size, which is used only when the player reports a
		// positive width and height. The mode flag flips in both cases.
		if (isFullscreenMode) {
			if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				params.width = mScreenH;
				params.height = mScreenW;
			} else {
				params.width = mScreenW;
				params.height = mScreenH;
			}
		} else {
			int videoWidth = mPlayer.getVideoWidth();
			int videoHeight = mPlayer.getVideoHeight();
			if (videoWidth > 0 && videoHeight > 0) {
				params.width = videoWidth;
				params.height = videoHeight;
			}
		}
		videoSurface.setLayoutParams(params);
		isFullscreenMode = !isFullscreenMode;
		if (btnZoomScreen != null) {
			if (isFullscreenMode) {
				btnZoomScreen.setImageResource(R.drawable.zoom);
			} else {
				btnZoomScreen.setImageResource(R.drawable.zoom);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	@Override
	public void unzoom() {
		ViewGroup.LayoutParams params = videoSurface.getLayoutParams();
		// The sums below need the surface's size in pixels, not MATCH_PARENT.
		params.width = videoSurface.getWidth();
		params.height = videoSurface.getHeight();
		// Shrinking is skipped unless both sides exceed 200. Traced: 800x600 first drops to
		// 700x525, then the else branch takes another 100 from each, giving 600x425. 400x600
		// becomes 325x500, and 300x300 becomes 200x200.
		if (params.width > 200 && params.height > 200) {
			if (params.width > params.height) {
				params.width -= 100;
				params.height -= 75;
			}
			if (params.width < params.height) {
				params.width -= 75;
				params.height -= 100;
			} else {
				params.width -= 100;
				params.height -= 100;
			}
		}
		videoSurface.setLayoutParams(params);
	}

	@Override
	public void zoom() {
		ViewGroup.LayoutParams params = videoSurface.getLayoutParams();
		params.width = videoSurface.getWidth();
		params.height = videoSurface.getHeight();
		zoom(params, 75, 100);
		videoSurface.setLayoutParams(params);
	}

	private void zoom(ViewGroup.LayoutParams params, int hForW, int wForH) {
		// Growth by 100 wide and 75 tall happens only while both sides are within the stored
		// screen values, so one step can overshoot and then stop further growth: 600x400 becomes
		// 700x475.
		if (params.width <= mScreenW && params.height <= mScreenH) {
			params.width += wForH;
			params.height += hForW;
		}
	}

	@Override
	public void prevStep() {
		// Moves back 10 seconds, since positions are in milliseconds; the sum is passed to seekTo
		// without clamping.
		mPlayer.seekTo(mPlayer.getCurrentPosition() - 10000);
	}

	@Override
	public void nextStep() {
		mPlayer.seekTo(mPlayer.getCurrentPosition() + 10000);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player can show video only after the surface exists, so playback of the first track
		// starts here rather than in onCreate. A surface made again later only gets the loaded
		// track, and while the activity is stopped it does not load the track.
		try {
			mPlayer.setDisplay(holder);
			if (!isOnStop && isFirstCall) {
				isFirstCall = false;
				initPlayer(mCurrentTrack);
			} else if (isPausedOnStop) {
				isPausedOnStop = false;
				mPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					this,
					getString(R.string.cannot_play_video) + "\n"
							+ mCurrentTrack.getName(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
