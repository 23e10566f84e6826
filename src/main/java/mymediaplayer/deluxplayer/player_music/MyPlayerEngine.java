package mymediaplayer.deluxplayer.player_music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import mymediaplayer.deluxplayer.model.Track;

/**
 * Plays the selected track of a playlist from its file path with MediaPlayer. At the end of a
 * track it plays the next one, wrapping only when the playlist repeats, and otherwise stops. Its
 * one listener hears every change on the main thread.
 */
public class MyPlayerEngine {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MyPlayerEngineListener mListener;
    private MyPlaylist mPlaylist;
    private MyPlaylist.PlaylistPlaybackMode mPlaybackMode = MyPlaylist.PlaylistPlaybackMode.NORMAL;
    private MediaPlayer mPlayer;
    /** The track that mPlayer holds prepared, so that play resumes it after a pause. */
    private Track mPreparedTrack;
    private int mVolume = 100;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (mListener != null) {
                    mListener.onTrackProgress(mPlayer.getCurrentPosition() / 1000);
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public void setListener(MyPlayerEngineListener listener) {
        mListener = listener;
    }

    /** Takes the playlist from its selected track on, stopping the track that played. */
    public void openPlaylist(MyPlaylist playlist) {
        release();
        mPlaylist = playlist;
        fireTrackChanged();
    }

    /** The playlist, or null before any was opened. */
    public MyPlaylist getPlaylist() {
        return mPlaylist;
    }

    /** Resumes the paused track, or starts the selected one from its beginning. */
    public void playTrack() {
        Track track = mPlaylist == null ? null : mPlaylist.getSelectedTrack();
        if (track == null || isPlaying()) {
            return;
        }
        if (track != mPreparedTrack) {
            release();
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(track.getStreamUrl());
                mPlayer.prepare();
            } catch (Exception e) {
                release();
                if (mListener != null) {
                    mListener.onTrackStreamError();
                }
                return;
            }
            mPlayer.setOnCompletionListener(mp -> {
                if (mPlaylist.selectNext()) {
                    release();
                    fireTrackChanged();
                    playTrack();
                } else {
                    stopTrack();
                }
            });
            mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                if (mListener != null) {
                    mListener.onTrackBuffering(percent);
                }
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                if (mListener != null) {
                    mListener.onTrackStreamError();
                }
                return true;
            });
            mPreparedTrack = track;
            applyVolume();
        }
        if (mListener != null && !mListener.onTrackStart()) {
            return;
        }
        mPlayer.start();
        mHandler.removeCallbacks(mProgressTick);
        mHandler.post(mProgressTick);
    }

    public void pauseTrack() {
        if (isPlaying()) {
            mPlayer.pause();
            if (mListener != null) {
                mListener.onTrackPause();
            }
        }
    }

    public void stopTrack() {
        release();
        if (mListener != null) {
            mListener.onTrackStop();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Plays the next track; at the end of a playlist that does not repeat, nothing changes. */
    public void nextTrack(boolean fromCompletion) {
        if (mPlaylist != null && mPlaylist.selectNext()) {
            playSelected();
        }
    }

    /** Plays the previous track; at the start of a playlist that does not repeat, nothing changes. */
    public void prevTrack(boolean fromCompletion) {
        if (mPlaylist != null && mPlaylist.selectPrev()) {
            playSelected();
        }
    }

    public void skipToTrack(int index) {
        if (mPlaylist != null && mPlaylist.select(index)) {
            playSelected();
        }
    }

    /** Moves the playing track to a position in ms. */
    public void seekToTrack(int ms) {
        if (mPlayer != null) {
            mPlayer.seekTo(ms);
        }
    }

    /** Volume from 0 to 100, kept for the tracks that follow. */
    public void setVolume(int percent) {
        mVolume = percent;
        applyVolume();
    }

    public MyPlaylist.PlaylistPlaybackMode getPlaybackMode() {
        return mPlaybackMode;
    }

    public void setPlaybackMode(MyPlaylist.PlaylistPlaybackMode mode) {
        mPlaybackMode = mode;
    }

    private void playSelected() {
        release();
        fireTrackChanged();
        playTrack();
    }

    private void applyVolume() {
        if (mPlayer != null) {
            mPlayer.setVolume(mVolume / 100f, mVolume / 100f);
        }
    }

    private void fireTrackChanged() {
        Track track = mPlaylist.getSelectedTrack();
        if (mListener != null && track != null) {
            mListener.onTrackChanged(track);
        }
    }

    private void release() {
        mHandler.removeCallbacks(mProgressTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPreparedTrack = null;
    }
}
