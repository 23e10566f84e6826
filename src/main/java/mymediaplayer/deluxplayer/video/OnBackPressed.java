package mymediaplayer.deluxplayer.video;

/**
 * Declares one back-press callback that takes nothing and returns nothing.
 */
interface OnBackPressed {
    void onBackPressed();
}
