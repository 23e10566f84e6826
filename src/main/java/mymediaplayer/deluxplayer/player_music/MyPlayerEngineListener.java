package mymediaplayer.deluxplayer.player_music;

import mymediaplayer.deluxplayer.model.Track;

/**
 * What the player engine tells about its playback, always on the main thread.
 */
public interface MyPlayerEngineListener {

    /** Just before a track starts; false keeps it from starting. */
    boolean onTrackStart();

    /** The selected track changed; never null. */
    void onTrackChanged(Track track);

    /** The position of the playing track, in seconds, about once a second. */
    void onTrackProgress(int seconds);

    void onTrackBuffering(int percent);

    void onTrackStop();

    void onTrackPause();

    void onTrackStreamError();
}
