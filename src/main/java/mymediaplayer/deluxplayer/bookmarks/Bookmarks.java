/*
 * Lists saved bookmarks of album, artist and genre type and opens the matching music page when a
 * row is tapped. onCreateView binds the grid and calls initList, which creates a cursor adapter
 * with no cursor, wires a filter provider and restarts the loader. getCursorLoader supplies the
 * bookmark query, and onLoadFinished swaps the result into the adapter. Text filtering goes
 * through the adapter's Filter, which calls getNames on its worker thread. initList needs grid, so
 * it must run after the view is inflated.
 */
package mymediaplayer.deluxplayer.bookmarks;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.BookmarksCursorAdapter;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.music.BaseMusic;

public class Bookmarks extends BaseMusic {
    /**
     * The loader id is the hash of a fixed string, so it is the same for every instance and
     * differs from BookmarksFolder's string.
     */
    protected static int LOADER_ID = "Bookmarks".hashCode();
    public ImageView bg;
    private BookmarksCursorAdapter mAdapter;

    /**
     * Holds the track list built for the last tapped row, which is passed to startPage.
     */
    private ArrayList<Track> lstTrack;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Null results are ignored. changeCursor closes the previous cursor when it swaps in the
        // new one.
        if (mAdapter != null && data != null) {
            mAdapter.changeCursor(data);
            Log.i("onLoadFinished", "" + data.getCount());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        grid = (AbsListView) v.findViewById(R.id.grid);
        initList();
        return v;
    }

    @Override
    public void filter(String text) {
        if (mAdapter != null) {
            Log.i("filter", "" + text);
            mAdapter.getFilter().filter(text);
        }
    }

    /**
     * Matches names that contain the text anywhere; for example, rock becomes %rock%. Results are
     * limited to the same three types as the loader, and the text is bound as an argument rather
     * than joined into the SQL.
     */
    Cursor getNames(String text) {
        return getActivity().getContentResolver().query(MyProvider.BOOKMARK_URI, null,
                "name LIKE ? AND ("
                        + "type = ? OR "
                        + "type = ? OR "
                        + "type = ?)",
                new String[]{"%" + text + "%", Constant.Pages.MEDIA_ALBUM.name(), Constant.Pages.MEDIA_ARTIST.name(), Constant.Pages.MEDIA_GENRE.name()}, null);
    }

    @Override
    protected void initList() {
        String[] from = new String[]{"name"};
        int[] to = new int[]{R.id.title};

        // Starts with no cursor; rows appear once onLoadFinished delivers the loader's result.
        // Only the name column is bound, to the title view.
        mAdapter = new BookmarksCursorAdapter(getActivity(), R.layout.row_bookmarks, null, from, to);

        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // The constraint is turned into a string for getNames, and the cursor returned
                // replaces the adapter's current one.
                String text = null;
                if (constraint != null) {
                    text = constraint.toString();
                }
                return getNames(text);
            }
        });

        grid.setAdapter(mAdapter);

        grid.setTextFilterEnabled(true);

        // restartLoader drops any earlier load with this id, so a recreated view gets fresh data;
        // this fragment receives the callbacks.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is its cursor moved to the tapped position, so the columns read
                // below belong to that row.
                Cursor mCursor = (Cursor) parent.getItemAtPosition(position);
                String idStr = "" + mCursor.getString(mCursor.getColumnIndex("id"));
                String title = mCursor.getString(mCursor.getColumnIndex("name"));
                String type = mCursor.getString(mCursor.getColumnIndex("type"));

                // Rows with an empty type, or a type outside the three handled here, do nothing.
                if (!TextUtils.isEmpty(type)) {
                    if (Constant.Pages.MEDIA_ARTIST.name().equals(type)) {
                        // For an artist, the bookmark id fills both the artist id and the track
                        // id, and the name fills both titles. getTracks gets the cursor still
                        // positioned at the tapped row.
                        Track track = new Track();
                        track.setArtistId(idStr);
                        track.setId(idStr);
                        track.setArtistName(title);
                        track.setName(title);

                        lstTrack = getTracks(false, mCursor);
                        Messages.debugOnLog("list_artist", "" + lstTrack.size());
                        startPage(Constant.Pages.MEDIA_ARTIST, track, lstTrack, position, true);

                    } else if (Constant.Pages.MEDIA_ALBUM.name().equals(type)) {
                        Track t = new Track();
                        t.setAlbumId(idStr);
                        t.setId(idStr);
                        t.setAlbumName(title);
                        t.setName(title);

                        lstTrack = getTracks(false, mCursor);
                        Messages.debugOnLog("list_album", "" + lstTrack.size());
                        startPage(Constant.Pages.MEDIA_ALBUM, t, lstTrack, position, true);

                    } else if (Constant.Pages.MEDIA_GENRE.name().equals(type)) {
                        // Genres carry only an id and a name, with no artist or album fields.
                        Track t = new Track();
                        t.setId(idStr);
                        t.setName(title);

                        lstTrack = getTracks(false, mCursor);
                        Messages.debugOnLog("list_genre", "" + lstTrack.size());
                        startPage(Constant.Pages.MEDIA_GENRE, t, lstTrack, position, true);
                    }
                }
            }
        });
    }


    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Loads all album, artist and genre bookmarks sorted by type, so rows of one kind are
        // grouped together.
        return new CursorLoader(getActivity(), MyProvider.BOOKMARK_URI, null,
                " type = ? OR "
                        + "type = ? OR "
                        + "type = ?",
                new String[]{Constant.Pages.MEDIA_ALBUM.name(), Constant.Pages.MEDIA_ARTIST.name(), Constant.Pages.MEDIA_GENRE.name()},
                "type");
    }
}
