/*
 * Callback for a repeat click, receiving the repeat flag as a boolean.
 */
package mymediaplayer.deluxplayer.interfaces;

public interface OnRepeatClickListener {
    void repeatClick(boolean repeat);
}
