/*
 * Lists folder bookmarks of the music, video, image and all-files kinds and opens the bookmarked
 * path in the matching folder browser. onCreateView binds the grid, and initList sets up the
 * cursor adapter, the filter provider and the loader. getCursorLoader queries the four types, and
 * onLoadFinished swaps in the cursor. A tap broadcasts the bookmark title to the main folders
 * screen and pushes a folder page built from the stored path.
 */
package mymediaplayer.deluxplayer.bookmarks;

import android.content.CursorLoader;
import android.content.Intent;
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

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.BookmarksFolderCursorAdapter;
import mymediaplayer.deluxplayer.base.DBFragment;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.folders.FoldersAllTypes;
import mymediaplayer.deluxplayer.folders.FoldersImage;
import mymediaplayer.deluxplayer.folders.FoldersMusic;
import mymediaplayer.deluxplayer.folders.FoldersVideo;
import mymediaplayer.deluxplayer.model.Constant;

public class BookmarksFolder extends DBFragment {
    /**
     * The loader id is hashed from this class name string, a different string from the one
     * Bookmarks uses.
     */
    protected static int LOADER_ID = "BookmarksFolder".hashCode();
    private BookmarksFolderCursorAdapter mAdapter;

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
     * The filter query matches names that contain the text; for example, docs gives %docs%.
     * Results are limited to the four folder types the loader shows, with the text bound as an
     * argument.
     */
    Cursor getNames(String text) {
        return getActivity().getContentResolver().query(MyProvider.BOOKMARK_URI, null,
                "name LIKE ? AND ("
                        + "type = ? OR "
                        + "type = ? OR "
                        + "type = ? OR "
                        + "type = ?)",
                new String[]{"%" + text + "%", Constant.Pages.FOLDER_MUSIC.name(),
                        Constant.Pages.FOLDER_VIDEO.name(), Constant.Pages.FOLDER_IMAGE.name(),
                        Constant.Pages.FOLDER_ALL.name()}, null);
    }

    protected void initList() {
        String[] from = new String[]{"name"};
        int[] to = new int[]{R.id.title};

        // Starts with no cursor, and the loader fills it. The adapter binds the name column to the
        // title view.
        mAdapter = new BookmarksFolderCursorAdapter(getActivity(), R.layout.row_bookmarks, null, from, to);

        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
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
                Cursor mCursor = (Cursor) parent.getItemAtPosition(position);
                String idStr = "" + mCursor.getString(mCursor.getColumnIndex("id"));
                String title = mCursor.getString(mCursor.getColumnIndex("name"));
                String type = mCursor.getString(mCursor.getColumnIndex("type"));
                // The other column holds the folder path used to build the page.
                String path = mCursor.getString(mCursor.getColumnIndex("other"));

                // Both a type and a path are required; without either, the tap is ignored.
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(path)) {
                    DBFragment page = null;
                    // Each folder type maps to its own page factory, which is given the path. An
                    // unknown type leaves page null, so nothing is broadcast or added.
                    if (Constant.Pages.FOLDER_MUSIC.name().equals(type)) {
                        page = FoldersMusic.createInstance(path);
                    } else if (Constant.Pages.FOLDER_VIDEO.name().equals(type)) {
                        page = FoldersVideo.createInstance(path);
                    } else if (Constant.Pages.FOLDER_IMAGE.name().equals(type)) {
                        page = FoldersImage.createInstance(path);
                    } else if (Constant.Pages.FOLDER_ALL.name().equals(type)) {
                        page = FoldersAllTypes.createInstance(path);
                    }
                    if (page != null) {
                        // setAction replaces the action passed to the constructor, so receivers
                        // see only the base-folders action. The extras carry the bookmark title
                        // and a hide_bookmark flag set to true.
                        getActivity().sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                                .setAction("com.media_player_manager.ACTION_BASE_FOLDERS").putExtra("title", title)
                                .putExtra("hide_bookmark", true));

                        // The broadcast goes out before the page is added, and the path is passed
                        // along with the page.
                        addPageContainer(page, path);
                    }
                }
            }
        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // Loads every folder bookmark sorted by type, so each kind is grouped together.
        return new CursorLoader(getActivity(), MyProvider.BOOKMARK_URI, null,
                " type = ? OR "
                        + "type = ? OR "
                        + "type = ? OR "
                        + "type = ?",
                new String[]{Constant.Pages.FOLDER_MUSIC.name(), Constant.Pages.FOLDER_VIDEO.name(),
                        Constant.Pages.FOLDER_IMAGE.name(), Constant.Pages.FOLDER_ALL.name()},
                "type");
    }
}
