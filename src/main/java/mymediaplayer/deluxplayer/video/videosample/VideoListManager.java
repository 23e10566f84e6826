/*
 * Contract for a video list source: a registered listener receives VideoListInfo updates, and a
 * position requests re-sorted results.
 */
package mymediaplayer.deluxplayer.video.videosample;

public interface VideoListManager {
    interface VideoListManagerListener {
        void onVideoListUpdate(VideoListInfo videoListInfo);
    }

    void registerListener(VideoListManagerListener listener);
    void unRegisterListener();
    void getVideosWithNewSorting(int pos);
}
