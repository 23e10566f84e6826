/*
 * Callback that receives the current playback time as a text string.
 */
package mymediaplayer.deluxplayer.interfaces;

public interface OnCurrentTimeListener {
    void currentTime(String time);
}
