/*
 * Callback for a click that hides a message; it carries no data.
 */
package mymediaplayer.deluxplayer.interfaces;

public interface OnMsgHideClickListener {
    void msgHideClick();
}
