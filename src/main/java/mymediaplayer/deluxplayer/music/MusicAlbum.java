/*
 * Shows the device's music as one row per album, in a list or a grid chosen from a stored setting.
 * onCreateView inflates the layout and calls initList, which builds the cursor adapter, hooks up
 * text filtering and restarts the loader. The loader's cursor arrives in onLoadFinished and is
 * swapped into the adapter. Typed filter text goes through the adapter's filter query provider to
 * getNames. Tapping a row builds a Track for the album and opens the album page with the row's
 * track list.
 */
package mymediaplayer.deluxplayer.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.MusicAlbumCursorAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.Track;

public class MusicAlbum extends BaseMusic {

    /**
     * Loader key made from the hash of a fixed string; initList restarts the loader under this
     * key, which drops any earlier load made with the same key.
     */
    protected static int LOADER_ID = "MusicAlbum".hashCode();

    private MusicAlbumCursorAdapter mAdapter;

    /**
     * Cursors that arrive before initList has made the adapter are dropped, and so are null
     * cursors.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {

        if (mAdapter != null && c != null) {
            mAdapter.swapCursor(c);
            Log.i("onLoadFinished", c.getCount() + "");
        }
    }

    @Override
    public void filter(String text) {

        if (mAdapter != null) {
            Log.i("filter", text + "");
            mAdapter.getFilter().filter(text);
        }
    }

    Cursor getNames(String text) {
        // The selection closes the WHERE clause early so a GROUP BY can be appended
        String selection = MediaStore.Audio.AudioColumns.ALBUM + " LIKE ? ) GROUP BY (" + MediaStore.Audio.AudioColumns.ALBUM;
        // The % on each side matches the text anywhere in the album name, e.g. "love" becomes
        // %love%.
        String[] selectionArgs = new String[]{"%" + text + "%"};
        String sortOrder = MediaStore.Audio.AudioColumns.ARTIST + " DESC";

        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                sortOrder
        );
    }

    @Override
    protected void initList() {

        String[] from = new String[]{MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ARTIST
        };
        int[] to = new int[]{R.id.title, R.id.desc};


        // The adapter starts with no cursor, and rows appear only once onLoadFinished swaps one
        // in. That is why it must exist before the loader is restarted below.
        mAdapter = new MusicAlbumCursorAdapter(getActivity(), R.layout.row_music_album, null, from, to, isGrid);
        mAdapter.setFilterQueryProvider(constraint -> {
            return MusicAlbum.this.getNames(constraint != null ? constraint.toString() : null);
        });

        grid.setAdapter(mAdapter);
        grid.setTextFilterEnabled(true);

        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener((parent, view1, position, id) -> {

            Cursor c = (Cursor) parent.getItemAtPosition(position);

            String mAlbumId = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            String mAlbumName = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));

            Track t = new Track();

            // The album id serves as both the album id and the Track id, and the album name as
            // both the album name and the display name, so the album page gets a Track that
            // describes the album itself.
            t.setAlbumId(mAlbumId);
            t.setId(mAlbumId);
            t.setAlbumName(mAlbumName);
            t.setName(mAlbumName);
            ArrayList<Track> list = getTracks(true, c);
            Messages.debugOnLog("list_album", list.size() + "");
            startPage(Constant.Pages.MEDIA_ALBUM, t, list, position, false);

        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {

        // The provider wraps the selection in parentheses, so the unbalanced ones here give WHERE
        // (is_music != 0) GROUP BY (album). The result is one row per album among music files,
        // with no sort order given.
        String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0) GROUP BY (" + MediaStore.Audio.AudioColumns.ALBUM;

        return new CursorLoader(
                getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                null,
                null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Settings 1 to 3 pick one of the grid layouts and set isGrid; any other value falls back
        // to the list layout and leaves isGrid as it was.
        mLayoutPosition = MySettings.layoutArtistAlbum;
        int layoutRes;
        switch (mLayoutPosition) {
            case 1:
                layoutRes = R.layout.fragment_grid_2;
                isGrid = true;
                break;
            case 2:
                layoutRes = R.layout.fragment_grid_3;
                isGrid = true;
                break;
            case 3:
                layoutRes = R.layout.fragment_grid_4;
                isGrid = true;
                break;
            default:
                layoutRes = R.layout.fragment_list;
        }

        View view = inflater.inflate(layoutRes, container, false);
        // grid has to be found before initList, which attaches the adapter and the click listener
        // to it.
        grid = view.findViewById(R.id.grid);

        initList();

        return view;
    }
}
