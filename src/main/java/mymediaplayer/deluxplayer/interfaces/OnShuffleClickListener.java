/*
 * Callback for a shuffle click, receiving the random flag as a boolean.
 */
package mymediaplayer.deluxplayer.interfaces;

public interface OnShuffleClickListener {
    void shuffleClick(boolean random);
}
