/*
 * Contract for a view that attaches a search bar to a menu item, reports searched text through
 * SearchVideo, and closes search.
 */
package mymediaplayer.deluxplayer.video.videosample;

import android.view.MenuItem;

public interface ViewMvpSearch {
    void AddSearchBar(MenuItem item);

    interface SearchVideo {
        void onVideoSearched(String s);
    }
    void SetSearchListener(SearchVideo searchVideo);
    public void searchClose();
}
