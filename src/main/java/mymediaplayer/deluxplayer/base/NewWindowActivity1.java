/*
 * Shows one album, artist, genre or picture bucket. The page kind and the Track arrive as
 * EXTRA_PAGE and EXTRA_TRACK, the title shows the track's name, and getPage builds the matching
 * list fragment. The bookmark toggle reads and writes the bookmark table through MySql, keyed by
 * page and track.
 */
package mymediaplayer.deluxplayer.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.image.ByAlbumImages;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.music.ByAlbumMedia;
import mymediaplayer.deluxplayer.music.ByArtistMedia;
import mymediaplayer.deluxplayer.music.ByGenreMedia;

/**
 * The page of one album, artist, genre or picture bucket (EXTRA_PAGE, EXTRA_TRACK), titled with
 * its name, over the player bar. Its bookmark toggle adds the page to the bookmarks or removes it;
 * it is hidden when the page was opened from the bookmarks (IS_BOOKMARK).
 */
public class NewWindowActivity1 extends PlayerActivity {

    private Constant.Pages mPage;
    private Track mTrack;
    private ImageView mBookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base
        // activity's onCreate runs.
        setContentView(R.layout.activity_new_window);
        super.onCreate(savedInstanceState);
        mPage = (Constant.Pages) getIntent().getSerializableExtra("EXTRA_PAGE");
        mTrack = getIntent().getParcelableExtra("EXTRA_TRACK");
        ((TextView) findViewById(R.id.title)).setText(mTrack.getName());

        mBookmark = (ImageView) findViewById(R.id.bookmark);
        if (getIntent().getBooleanExtra("IS_BOOKMARK", false)) {
            mBookmark.setVisibility(View.GONE);
        } else {
            showBookmark(MySql.checkIfBookmarkExist(this, mPage, mTrack));
            mBookmark.setOnClickListener(v -> {
                // The table is queried again on each tap rather than kept in a flag, so the toggle
                // acts on what is stored; removal goes by the page's enum name and the track's
                // name.
                if (MySql.checkIfBookmarkExist(this, mPage, mTrack)) {
                    MySql.removeFromBookmark(this, mPage.name(), mTrack.getName());
                } else {
                    MySql.addToBookmark(this, mPage, mTrack);
                }
                // The icon is set from a fresh query after the change, so it shows what the table
                // now holds.
                showBookmark(MySql.checkIfBookmarkExist(this, mPage, mTrack));
            });
        }
        // The page is built only on first creation; after a recreation it is not built again.
        if (savedInstanceState == null) {
            changePage(getPage());
        }
    }

    private Fragment getPage() {
        switch (mPage) {
            case MEDIA_ALBUM:
                return ByAlbumMedia.newInstance(mTrack.getAlbumId(), mTrack.getName());
            case MEDIA_ARTIST:
                return ByArtistMedia.newInstance(mTrack.getArtistId(), mTrack.getName());
            case MEDIA_GENRE:
                return ByGenreMedia.createInstance(mTrack.getName());
            case IMAGES_ALBUM:
                return ByAlbumImages.newInstance(mTrack.getId(), mTrack.getName());
        }
        // Any other page kind gives null.
        return null;
    }

    private void showBookmark(boolean isBookmark) {
        mBookmark.setImageResource(isBookmark ? R.drawable.bookmark_click : R.drawable.bookmark_btn);
    }
}
