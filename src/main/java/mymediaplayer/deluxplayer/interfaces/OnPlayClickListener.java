/*
 * Callback for a play click, receiving the url to play.
 */
package mymediaplayer.deluxplayer.interfaces;

public interface OnPlayClickListener {
    void playClick(String url);
}
