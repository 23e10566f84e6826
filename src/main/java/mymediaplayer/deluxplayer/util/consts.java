/*
 * Holds fixed integer identifiers for song, ringtone and alarm tabs.
 */
package mymediaplayer.deluxplayer.util;

public class consts {

    public static final int ALL_SONG_TAB_ID = 0;
    public static final int RINGTON_TAB_ID = 4;
    public static final int ALARM_TAB_ID = 5;
}
