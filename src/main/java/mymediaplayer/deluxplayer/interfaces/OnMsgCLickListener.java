/*
 * Callback for a click on a message, receiving the message text.
 */
package mymediaplayer.deluxplayer.interfaces;

public interface OnMsgCLickListener {
    void msgClick(String msg);
}
