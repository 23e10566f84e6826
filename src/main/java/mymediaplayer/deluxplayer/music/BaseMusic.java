/*
 * Shared base for the music list fragments. It picks a list or grid layout from the saved music
 * layout setting, then hands off to the subclass's initList to build the adapter and start
 * loading. It refreshes the adapter's playing-row icons on an "ACTION_UPDATE_PLAYING_ROW"
 * broadcast, registered in onCreate and unregistered in onDestroy. getTracks turns a cursor into
 * Track objects for the player.
 */
package mymediaplayer.deluxplayer.music;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.DBFragment;
import mymediaplayer.deluxplayer.model.Track;

public abstract class BaseMusic extends DBFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * True for any of the grid layouts; subclasses pass it to their adapter.
     */
    protected boolean isGrid;

    //update view when play new track
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_PLAYING_ROW");

    /**
     * Only redraws the rows without reloading data, and a broadcast that arrives before an adapter
     * exists is ignored.
     */
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged(); //refresh adapter for change icon rows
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
        setRetainInstance(false);
        getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = 0;
        mLayoutPosition = MySettings.layoutMusic;
        // Setting values 1, 2 and 3 select the two-, three- and four-column grid layouts; any
        // other value, including 0, falls back to the plain list.
        switch (mLayoutPosition) {
            case 1:
                layoutId = R.layout.fragment_grid_2;
                isGrid = true;
                break;
            case 2:
                layoutId = R.layout.fragment_grid_3;
                isGrid = true;
                break;
            case 3:
                layoutId = R.layout.fragment_grid_4;
                isGrid = true;
                break;
            default:
                layoutId = R.layout.fragment_list;
                isGrid = false;
                break;
        }
        View view = inflater.inflate(layoutId, container, false);
        grid = (AbsListView) view.findViewById(R.id.grid);
        // Runs only after grid is found, because subclasses attach their adapter and click
        // listener to it.
        initList();
        return view;
    }


    /**
     * Walks every row from the first, and an empty cursor yields an empty list. With isPhoneTrack
     * false it reads only the "id", "name" and "type" columns. Artist, album, album ID and stream
     * URL then stay empty strings, and duration stays "0".
     */
    protected ArrayList<Track> getTracks(boolean isPhoneTrack, Cursor cursor) {
        ArrayList<Track> lstTrack = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String id = "";
                String name = "";
                String type = "";
                String data = "";
                String album = "";
                String artist = "";
                String duration = "0";
                String albumId = "";

                if (isPhoneTrack) { // only Device
                    name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    type = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    // Media-store durations are in milliseconds, so integer division gives whole
                    // seconds; for example, 215400 becomes "215".
                    duration = String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000);
                } else {
                    // Concatenating onto the empty string turns a null column value into the text
                    // "null" rather than a null id.
                    id = id + cursor.getString(cursor.getColumnIndex("id"));
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    type = cursor.getString(cursor.getColumnIndex("type"));
                }
                Track track = new Track();
                track.setId(id);
                track.setName(name);
                track.setMime(type);
                track.setArtistName(artist);
                track.setAlbumName(album);
                track.setAlbumId(albumId);
                track.setStreamUrl(data);
                track.setDuration(duration);
                lstTrack.add(track);
            } while (cursor.moveToNext());
        }
        return lstTrack;
    }

    protected abstract void initList();

}
