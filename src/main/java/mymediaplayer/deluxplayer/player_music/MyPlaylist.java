package mymediaplayer.deluxplayer.player_music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mymediaplayer.deluxplayer.model.Track;

/**
 * The tracks the player engine plays, in order, with the selected one. When it repeats, next past
 * the end wraps to the first track and previous before the first to the last.
 */
public class MyPlaylist {

    public enum PlaylistPlaybackMode {
        NORMAL, REPEAT, SHUFFLE, SHUFFLE_AND_REPEAT
    }

    private final ArrayList<Track> mTracks = new ArrayList<>();
    private int mSelected;
    private boolean mRepeat;

    /** Appends copies of the references, so a list view handed in may change afterwards. */
    public void addTracks(List<Track> tracks) {
        mTracks.addAll(tracks);
    }

    /** The selected track, or null when the playlist is empty. */
    public Track getSelectedTrack() {
        return mTracks.isEmpty() ? null : mTracks.get(mSelected);
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    /** Puts the tracks in a random order; the caller selects where to go on. */
    public void shuffle() {
        Collections.shuffle(mTracks);
    }

    public void setRepeat(boolean repeat) {
        mRepeat = repeat;
    }

    int size() {
        return mTracks.size();
    }

    /** Selects the track at index; false, and nothing changes, when there is none. */
    boolean select(int index) {
        if (index < 0 || index >= mTracks.size()) {
            return false;
        }
        mSelected = index;
        return true;
    }

    /** Selects the next track, wrapping when it repeats; false at the end otherwise. */
    boolean selectNext() {
        return select(mSelected + 1) || (mRepeat && select(0));
    }

    /** Selects the previous track, wrapping when it repeats; false at the start otherwise. */
    boolean selectPrev() {
        return select(mSelected - 1) || (mRepeat && select(mTracks.size() - 1));
    }
}
