/*
 * Lists music files with title and artist per row, leaving out those in the album named by
 * RECORDER. initList creates the adapter, routes text filtering to getNames and restarts the
 * loader, whose cursor comes from getCursorLoader. A tap outside selection mode turns the entire
 * cursor into Track objects with getTracks. It then starts the full player with the tapped track,
 * the list and the position. The podcast and recorder lists subclass this and replace only the two
 * queries.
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
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.Track;

public class SongsMedia extends BaseMusic {

    protected static int LOADER_ID = "SongsMedia".hashCode();
    protected String mPlaylistName = "";
    protected boolean mIsFavorite;
    private ArrayList<Track> lstTrack;
    private Track track;
    private int mPosition;

    @Override
    protected void initList() {

        String[] from = new String[]{MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST
        };
        int[] to = new int[]{R.id.title, R.id.desc};

        // Starts without a cursor, and rows appear once a loaded cursor is given to it, so the
        // adapter must exist before restartLoader.
        mAdapter = new MusicCursorAdapter(getActivity(), from, to, mIsFavorite, mPlaylistName, isGrid, 0);
        mAdapter.setFilterQueryProvider(constraint -> {
            return SongsMedia.this.getNames(constraint != null ? constraint.toString() : null);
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

                // getTracks walks the cursor from its first row, so the list matches adapter order
                // and position picks the tapped track. It leaves the cursor past its last row.
                lstTrack = getTracks(true, c);
                track = lstTrack.get(position);
                mPosition = position;
                Messages.debugOnLog("list_track", lstTrack.size() + "");
            }
            startActivity(new Intent(getActivity(), FullPlayerActivity.class)
                    .putExtra("TRACK", track)
                    .putExtra("TRACK_LIST", lstTrack)
                    .putExtra("POSITION", mPosition)
            );

        });
    }

    /**
     * Builds one Track per cursor row, starting at the first row whatever the cursor's current
     * position; an empty cursor gives an empty list.
     */
    @Override
    protected ArrayList<Track> getTracks(boolean isMediaStore, Cursor c) {

        ArrayList<Track> lstTrack = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Track item = new Track();
                String id;
                String name;
                String desc;
                String desc1;
                String path;
                String type;
                String albumId = "";
                int duration;

                // MediaStore rows fill every field. For example, a duration of 215900 ms is stored
                // as "215", since integer division drops the remainder.
                if (isMediaStore) {

                    name = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    type = c.getString(c.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                    path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                    id = c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID));
                    desc1 = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    albumId = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    desc = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    // duration is stored in milliseconds, tracks keep seconds
                    duration = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000;

                } else {
                    // Other cursors need only the id, name and type columns. Path, artist and
                    // album stay empty, album id stays "", and duration becomes "0".
                    id = "" + c.getString(c.getColumnIndex("id"));
                    name = c.getString(c.getColumnIndex("name"));
                    type = c.getString(c.getColumnIndex("type"));
                    desc1 = "";
                    path = "";
                    desc = "";
                    duration = 0;
                }
                item.setId(id);
                item.setName(name);
                item.setMime(type);
                item.setArtistName(desc);
                item.setAlbumName(desc1);
                item.setAlbumId(albumId);
                item.setStreamUrl(path);
                item.setDuration(String.valueOf(duration));

                lstTrack.add(item);

            } while (c.moveToNext());
        }
        return lstTrack;
    }


    Cursor getNames(String text) {

        // Uses the same filter as the loader plus a title match. Arguments bind in order: the
        // title pattern first and RECORDER second.
        String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0"

                + " AND " + MediaStore.Audio.AudioColumns.TITLE + " LIKE ?"
                + " AND " + MediaStore.Audio.AudioColumns.ALBUM + " != ?";

        String[] selectionArgs = new String[]{
                "%" + text + "%",
                RECORDER
        };

        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                getSortMusic()
        );
    }

    /**
     * The album name that marks recordings: the song queries exclude it, and RecorderMedia's
     * queries match the same literal.
     */
    public static final String RECORDER = "Recorder";

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {


        // Music files only, minus the RECORDER album; the sort order comes from getSortMusic.
        String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0"

                + " AND " + MediaStore.Audio.AudioColumns.ALBUM + " != ?";


        String[] selectionArgs = new String[]{
                RECORDER
        };

        return new CursorLoader(
                getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                getSortMusic()
        );

    }
}
