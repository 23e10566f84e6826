/*
 * Lists ringtone files with title and artist, using the base music fragment's layout and loader
 * plumbing. initList builds the adapter, routes title filtering to getNames and restarts the
 * loader, whose query comes from getCursorLoader. A tap either marks the row in selection mode, or
 * builds the whole track list from the cursor and opens the full player at the tapped position.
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

public class RingtonMedia extends BaseMusic {

    protected static int LOADER_ID = "SongsMedia".hashCode();
    /**
     * Both are passed to the adapter as they are. Nothing in this class sets them, so the adapter
     * gets the empty name and false.
     */
    protected String mPlaylistName = "";
    protected boolean mIsFavorite;
    /**
     * The last built list, the tapped track and its position; they are filled on a tap and sent to
     * the player as extras.
     */
    private ArrayList<Track> lstTrack;
    private Track track;
    private int mPosition;

    @Override
    protected void initList() {

        String[] from = new String[]{MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST
        };
        int[] to = new int[]{R.id.title, R.id.desc};


        mAdapter = new MusicCursorAdapter(getActivity(), from, to, mIsFavorite, mPlaylistName, isGrid, 4);
        mAdapter.setFilterQueryProvider(constraint -> {
            return RingtonMedia.this.getNames(constraint != null ? constraint.toString() : null);
        });

        grid.setAdapter(mAdapter);
        grid.setTextFilterEnabled(true);


        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener((parent, view1, position, id) -> {

            // In selection mode a tap only marks the row; no player opens.
            if (mAdapter.isSelectedMode()) {
                mAdapter.setSelectedRowOnClick(view1);
                return;

            } else {
                Cursor c = (Cursor) parent.getItemAtPosition(position);

                // The list follows cursor order, so the adapter position indexes the tapped track
                // in it.
                lstTrack = getTracks(true, c);
                track = lstTrack.get(position);
                mPosition = position;
            }
            startActivity(new Intent(getActivity(), FullPlayerActivity.class)
                    .putExtra("TRACK", track)
                    .putExtra("TRACK_LIST", lstTrack)
                    .putExtra("POSITION", mPosition)
            );

        });
    }


    Cursor getNames(String text) {

        // The ringtone flag plus a title match; the same flag on its own drives the loader query.
        String selection = MediaStore.Audio.AudioColumns.IS_RINGTONE
                + " != 0"
                + " AND " + MediaStore.Audio.AudioColumns.TITLE + " LIKE ?";

        String[] selectionArgs = new String[]{"%" + text + "%"};

        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                getSortMusic()
        );
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {


        String selection = MediaStore.Audio.AudioColumns.IS_RINGTONE
                + " != 0";

        return new CursorLoader(
                getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                null,
                getSortMusic()
        );

    }
}
