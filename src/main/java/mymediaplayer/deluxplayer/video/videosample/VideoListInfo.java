package mymediaplayer.deluxplayer.video.videosample;

/**
 * What VideoListManager hands its listener on an update.
 */
public class VideoListInfo {
}
