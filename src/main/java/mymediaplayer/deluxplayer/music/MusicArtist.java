/*
 * Shows the device's music as one row per artist, in a list or a grid chosen from the same setting
 * the album view reads. onCreateView inflates the layout and runs initList, which creates the
 * adapter, links text filtering to getNames and restarts the loader. onLoadFinished then swaps the
 * loaded cursor into the adapter. A receiver registered in onCreate and removed in onDestroy
 * redraws the rows when an update broadcast arrives. Tapping a row builds a Track for the artist
 * and opens the artist page with the row's track list.
 */
package mymediaplayer.deluxplayer.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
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
import mymediaplayer.deluxplayer.adapter.MusicArtistCursorAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.Track;

public class MusicArtist extends BaseMusic {

    protected static int LOADER_ID = "MusicArtist".hashCode();

    private MusicArtistCursorAdapter mAdapter;

    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_GENRES");
    /**
     * Listens only for the action in the filter above. On receipt it redraws the rows from the
     * current cursor without querying again, and it skips the redraw when the fragment is detached
     * or the adapter is not built yet.
     */
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() != null && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        getActivity().unregisterReceiver(mOnResponceRequestUpdate);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment is not retained, so each instance registers in its own onCreate and
        // unregisters in its own onDestroy.
        setRetainInstance(false);
        getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
    }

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
        String selection = MediaStore.Audio.AudioColumns.ARTIST + " LIKE ? ) GROUP BY (" + MediaStore.Audio.AudioColumns.ARTIST;
        // The % on each side matches the text anywhere in the artist name. No sort order is given,
        // unlike the album view, which sorts its filter results by artist.
        String[] selectionArgs = new String[]{"%" + text + "%"};
        String sortOrder = null;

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

        String[] from = new String[]{MediaStore.Audio.AudioColumns.ARTIST};
        int[] to = new int[]{R.id.title};


        // Created before restartLoader so that onLoadFinished has an adapter to hand the cursor
        // to.
        mAdapter = new MusicArtistCursorAdapter(getActivity(), R.layout.row_music_artist, null, from, to, isGrid);
        mAdapter.setFilterQueryProvider(constraint -> {
            return MusicArtist.this.getNames(constraint != null ? constraint.toString() : null);
        });

        grid.setAdapter(mAdapter);
        grid.setTextFilterEnabled(true);

        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener((parent, view1, position, id) -> {

            Cursor c = (Cursor) parent.getItemAtPosition(position);

            String mArtistId = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
            String mArtistName = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));

            Track t = new Track();

            // The artist id doubles as the Track id, and the artist name as its display name, so
            // the artist page receives a Track that describes the artist.
            t.setArtistId(mArtistId);
            t.setArtistName(mArtistName);
            t.setName(mArtistName);
            t.setId(mArtistId);
            ArrayList<Track> list = getTracks(true, c);
            startPage(Constant.Pages.MEDIA_ARTIST, t, list, position, false);

        });
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {

        // The provider wraps the selection in parentheses, so this reads WHERE (is_music != 0)
        // GROUP BY (artist), giving one row per artist among music files.
        String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0) GROUP BY (" + MediaStore.Audio.AudioColumns.ARTIST;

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

        // Values 1 to 3 choose a grid layout and set isGrid; anything else uses the list layout
        // and leaves isGrid unchanged.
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
        // grid has to be set before initList attaches the adapter and the click listener to it.
        grid = view.findViewById(R.id.grid);
        initList();

        return view;
    }


}
