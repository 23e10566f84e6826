/*
 * Lists the device's videos from the MediaStore external video table in a list or grid, and opens
 * the one that is tapped. onCreate reads the bucket id and name from the arguments and registers a
 * receiver that redraws rows on ACTION_UPDATE_PLAYING_ROW. onCreateView picks the layout and calls
 * initList, which sets up a cursor adapter, a title filter backed by getNames, and a loader whose
 * query comes from getCursorLoader. A tap either toggles selection, or it may pause music and then
 * starts VideoPlayerActivity with the whole list or passes the single file to MyUtils.opeDocument.
 */
package mymediaplayer.deluxplayer.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.VideoCursorAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.BaseActivity;
import mymediaplayer.deluxplayer.base.DBFragment;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.player_video.VideoPlayerActivity;
import mymediaplayer.deluxplayer.util.MyUtils;

public class VideosMedia_video extends DBFragment {

    /**
     * Hash of a fixed string, so every run uses the same id and restartLoader replaces the earlier
     * loader instead of adding another.
     */
    protected static int LOADER_ID = "VideosMedia".hashCode();
    private String mName;
    /**
     * An mId of 0 means all videos; any other value limits both queries to the bucket whose
     * display name equals mName.
     */
    private int mId, mTypePosition, mLayoutPosition;
    /**
     * Rebuilt on each tap in built-in player mode, with one Track per cursor row in cursor order.
     */
    private ArrayList<Track> list = new ArrayList<>();
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_PLAYING_ROW");

    /**
     * Both are passed to the adapter when initList builds it, so they must be set before
     * onCreateView runs.
     */
    protected boolean mIsFavorite;
    protected String mPlaylistName = "";

    // Refreshes the rows when the playing item changes
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent data) {

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mOnResponceRequestUpdate);
        super.onDestroy();
    }

    /**
     * The arguments always hold id 0 and name "allvideo", so mId stays 0 and both the loader and
     * the filter search the whole table without a bucket condition.
     */
    public static VideosMedia_video createInstance(int id, String name) {
        VideosMedia_video function = new VideosMedia_video();

        Bundle arguments = new Bundle();
        arguments.putInt("EXTRA_PLAYLIST_ID_VIDEO", 0);
        arguments.putString("EXTRA_PLAYLIST_NAME_VIDEO", "allvideo");
        function.setArguments(arguments);
        return function;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getInt("EXTRA_PLAYLIST_ID_VIDEO");
            mName = bundle.getString("EXTRA_PLAYLIST_NAME_VIDEO");
        }
        // Registered on the activity, so rows keep refreshing until onDestroy unregisters it.
        getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v;


        // Values 1 to 3 all inflate the grid layout, and any other value inflates the list layout;
        // both layouts need a view with id grid for the cast below.
        mLayoutPosition = MySettings.layoutVideo;

        switch (mLayoutPosition) {

            case 1:
                v = inflater.inflate(R.layout.fragment_grid_1, container, false);

                break;
            case 2:
                v = inflater.inflate(R.layout.fragment_grid_1, container, false);
                break;
            case 3:
                v = inflater.inflate(R.layout.fragment_grid_1, container, false);
                break;
            default:
                v = inflater.inflate(R.layout.fragment_list, container, false);
                break;

        }
        grid = (AbsListView) v.findViewById(R.id.grid);

        // Must come after grid is assigned, because initList sets its adapter and listeners.
        initList();
        return v;
    }


    protected void initList() {

        String[] from = {MediaStore.Video.Media.TITLE};
        int[] to = {R.id.title};
        // Starts with no cursor, so the view stays empty until the loader started below supplies
        // data.
        mAdapter = new VideoCursorAdapter(getActivity(), R.layout.row_video, null, from, to, mIsFavorite, mPlaylistName);

        // Each filter string runs a new MediaStore query instead of filtering rows already loaded.
        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return getNames(constraint != null ? constraint.toString() : null);
            }
        });
        grid.setAdapter(mAdapter);
        grid.setTextFilterEnabled(true);
        // restartLoader drops any earlier loader with LOADER_ID, so the query uses the current mId
        // and mName; this fragment acts as the callback.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("LongLogTag")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode a tap only marks or unmarks the row and opens nothing.
                if (mAdapter.isSelectedMode()) {
                    mAdapter.setSelectedRowOnClick(view);
                } else {
                    if (MySettings.isStopPlayingMusicWhenOpenVideo) {
                        Log.i("isStopPlayingMusicWhenOpenVideo", "true");
                        // The pause action is sent only when the music service already exists, so
                        // opening a video does not start that service just to pause it.
                        if (MyPlayerService.hasInstance()) {
                            getActivity().startService(
                                    new Intent(getActivity(),
                                            MyPlayerService.class).setAction(
                                            "com.media_player_manager." +"player."
                                                    + "pause"));
                        }
                    } else {
                        Log.i("isStopPlayingMusicWhenOpenVideo", "false");
                    }
                    // For a cursor-backed adapter this is the shared cursor, moved to the tapped
                    // row.
                    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                    if (BaseActivity.isBUiltInVideoViewer) {
                        // Build the whole playlist so the player can move between videos
                        list = new ArrayList<>();
                        // Walks from the first row, whichever row was tapped, so the list follows
                        // cursor order and position below points to the tapped video in
                        // EXTRA_VIDEOS.
                        if (cursor != null && cursor.moveToFirst()) {
                            do {

                                String location = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));


                                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                                String artist = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                                String type = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

                                Track track = new Track();
                                // Width and height are read only from API 16 up and packed into
                                // the album id as width_height; for example, 1920 and 1080 give
                                // "1920_1080". On older versions the album id is left unset.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                                    String WH = String.valueOf(width) + "_" + String.valueOf(height);

                                    track.setAlbumId(WH);
                                }
                                // Track fields take new roles here: the title becomes the name,
                                // the bucket name becomes the artist, and the file path becomes
                                // the stream URL.
                                track.setId(videoId);
                                track.setName(album);
                                track.setMime(type);

                                track.setArtistName(artist);
                                track.setStreamUrl(location);
                                list.add(track);
                            } while (cursor.moveToNext());

                        }
                        startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putParcelableArrayListExtra(
                                "EXTRA_VIDEOS", list).
                                putExtra("EXTRA_POSITION", position));
                    } else {
                        // The cursor is still on the tapped row, so only that video's path, title
                        // and MIME type are passed on.
                        if (cursor != null) {
                            String _data = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Video.Media.DATA));
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                            String mime = cursor.getString(cursor.getColumnIndex(
                                    MediaStore.Video.Media.MIME_TYPE));
                            MyUtils.opeDocument(getActivity(), _data, name, mime);
                        }
                    }


                }
            }
        });

    }


    Cursor getNames(String text) {
        Log.i("getNames", text);
        // Wrapping the text in % lets LIKE match it anywhere in the title; for example, "cat"
        // becomes "%cat%" and matches "Concatenate". A nonzero mId adds a second placeholder for
        // the bucket name.
        String selection = MediaStore.Video.Media.TITLE + " LIKE ?";
        String[] selectionArgs = {"%" + text + "%"};

        if (mId != 0) {
            selection = MediaStore.Video.Media.TITLE + " LIKE ? AND " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{"%" + text + "%", mName};
        }

        // A null projection returns every column, which the click handler needs for DATA, _ID,
        // TITLE and the rest; getSortVideo keeps the order the same as the loader's.
        return getActivity().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
                getSortVideo());
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int loaderId, Bundle args) {
        // A null selection and null args return every external video; a nonzero mId narrows this
        // to one bucket, as getNames does but without the title condition.
        String selection = null;
        String[] selectionArgs = null;

        if (mId != 0) {
            selection =
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{mName};
        }
        Log.i("getCursorLoader", "" + selection);
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, getSortVideo());
    }

}
