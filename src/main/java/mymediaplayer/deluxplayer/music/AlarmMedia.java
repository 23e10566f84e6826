/*
 * Lists alarm sounds from the device media store in a list or grid and filters them by title as
 * the user types. A tap opens the full player. Both the loader query and the filter query require
 * IS_ALARM to be non-zero, and the filter also matches on title. A tap passes the whole current
 * track list plus the tapped index, so the player can move between alarm tracks.
 */
package mymediaplayer.deluxplayer.music;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.MusicCursorAdapter;
import mymediaplayer.deluxplayer.base.FullPlayerActivity;
import mymediaplayer.deluxplayer.model.Track;

public class AlarmMedia extends BaseMusic {


    /**
     * The loader ID is the hash of a fixed string, so it is the same for every instance and
     * restartLoader replaces any earlier load with that ID.
     */
    protected static int LOADER_ID = "SongsMedia".hashCode();
    protected boolean mIsFavorite;
    protected String mPlaylistName = "";
    private Track track;
    private ArrayList<Track> lstTrack;
    private int mPosition;

    @Override
    protected void initList() {
        String[] from = {MediaStore.MediaColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST};
        int[] to = new int[]{R.id.title, R.id.desc};
        mAdapter = new MusicCursorAdapter(getActivity(), from, to, mIsFavorite, mPlaylistName, isGrid,
                5);
        mAdapter.setFilterQueryProvider(constraint -> getNames(constraint != null ? constraint.toString() : null));
        grid.setAdapter(mAdapter);
        grid.setTextFilterEnabled(true);
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // In selection mode a tap only toggles the row's selected state and opens nothing.
            if (mAdapter.isSelectedMode()) {
                mAdapter.setSelectedRowOnClick(view);
                return;
            }
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            // The list is rebuilt in cursor row order, so the tapped position indexes the matching
            // track.
            lstTrack = getTracks(true, cursor);
            track = lstTrack.get(position);
            mPosition = position;
            startActivity(new Intent(getActivity(), FullPlayerActivity.class).putExtra("TRACK", track)
                    .putExtra("TRACK_LIST", lstTrack)
                    .putExtra("POSITION", mPosition));

        });
    }

    Cursor getNames(String strFilter) {
        // Both conditions must hold, and the title test is a substring match; for example, typing
        // "bell" binds "%bell%".
        String select = MediaStore.Audio.Media.IS_ALARM + " != 0 AND " + MediaStore.MediaColumns.TITLE + " LIKE ?";
        String[] selectionArgs = {"%" + strFilter + "%"};
        return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, select,
                selectionArgs, getSortMusic());

    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = MediaStore.Audio.Media.IS_ALARM + " != 0";
        return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null,
                getSortMusic());
    }

}
