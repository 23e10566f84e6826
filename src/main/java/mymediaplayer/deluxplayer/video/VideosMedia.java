/*
 * Lists videos from the device media store, for one album or for all, and opens the tapped video.
 * onCreate reads the album id and name from the arguments; getCursorLoader then uses them to limit
 * the query, with a filter only when the id is nonzero, and getNames does the same for typed text
 * filtering. A tap either toggles selection or opens the video, in the built-in player with the
 * whole list or through MyUtils.opeDocument. A receiver registered in onCreate and unregistered in
 * onDestroy redraws the rows whenever the ACTION_UPDATE_PLAYING_ROW broadcast arrives.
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
import android.support.annotation.RequiresApi;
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

public class VideosMedia extends DBFragment {

    /**
     * Loader id taken from the hash of "VideosMedia".
     */
    protected static int LOADER_ID = VideosMedia.class.getSimpleName().hashCode();
    private int mLayoutPosition;

    /**
     * Only redraws the existing rows; the cursor is not queried again.
     */
    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Album id from the arguments; 0 means all videos, any other value filters by mName.
     */
    private int mId;
    private int mTypePosition;
    private String mName;


    /**
     * Must be registered before onDestroy runs, since unregistering a receiver that was never
     * registered throws.
     */
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_PLAYING_ROW");
    protected boolean mIsFavorite;
    protected String mPlaylistName = "";

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mOnResponceRequestUpdate);

        super.onDestroy();
    }

    /**
     * Packs the id and album name into the arguments, so they survive when the system recreates
     * the fragment.
     */
    public static VideosMedia createInstance(int id, String name) {
        VideosMedia fragment = new VideosMedia();

        Bundle arguments = new Bundle();
        arguments.putInt("EXTRA_PLAYLIST_ID_VIDEO", id);
        arguments.putString("EXTRA_PLAYLIST_NAME_VIDEO", name);


        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no retained instance, a recreated fragment reads its album again from the
        // arguments.
        setRetainInstance(false);

        Bundle arguments = getArguments();

        if (arguments != null) {
            mId = arguments.getInt("EXTRA_PLAYLIST_ID_VIDEO");
            mName = arguments.getString("EXTRA_PLAYLIST_NAME_VIDEO");

        }

        getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout choice from MySettings: 1, 2 and 3 all use fragment_grid_1, and anything else
        // uses fragment_list; for example, 2 gives the grid.
        mLayoutPosition = MySettings.layoutVideo;

        int layouId = R.layout.fragment_list;
        switch (mLayoutPosition) {

            case 1: {
                layouId = R.layout.fragment_grid_1;
                break;
            }

            case 2: {
                layouId = R.layout.fragment_grid_1;
                break;
            }
            case 3: {
                layouId = R.layout.fragment_grid_1;
                break;
            }
            default: {
                layouId = R.layout.fragment_list;
                break;
            }
        }

        View view = inflater.inflate(layouId, container, false);

        // Both layouts provide an AbsListView with id grid, so later code works with either.
        grid = (AbsListView) view.findViewById(R.id.grid);

        initList();
        return view;
    }

    protected void initList() {
        String[] from = new String[]{MediaStore.Video.Media.TITLE};
        int[] to = new int[]{R.id.title};

        // Starts with no cursor; the loader supplies the rows, and the favorite flag and playlist
        // name are passed straight to the adapter.
        mAdapter = new VideoCursorAdapter(getActivity(), R.layout.row_video, null,
                from, to, mIsFavorite, mPlaylistName);

        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {

            // Text typed into the list's filter is turned into a fresh media store query.
            public Cursor runQuery(CharSequence constraint) {

                String search_param = constraint != null ? constraint.toString() : null;
                return getNames(search_param);
            }
        });

        grid.setAdapter(mAdapter);
        grid.setTextFilterEnabled(true);

        // restartLoader drops any earlier loader with this id, so every page runs its own query
        // for its album.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("LongLogTag")
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {

                // In selection mode a tap only marks the row and opens nothing.
                if (mAdapter.isSelectedMode()) {

                    mAdapter.setSelectedRowOnClick(v);

                } else {
                    // pause the music player before opening a video, if configured
                    if(MySettings.isStopPlayingMusicWhenOpenVideo) {
                        Log.i("isStopPlayingMusicWhenOpenVideo","true");
                        if (MyPlayerService.hasInstance()) {
                            // Sends the pause action only when the music service already has an
                            // instance.
                            getActivity().startService(new Intent(getActivity(), MyPlayerService.class).setAction("com.media_player_manager.player.pause"));
                        }
                    }else {
                        Log.i("isStopPlayingMusicWhenOpenVideo","false");
                    }
                    // The adapter's cursor is placed at the tapped row.
                    Cursor c = (Cursor) adapter.getItemAtPosition(position);

                    if (BaseActivity.isBUiltInVideoViewer) {
                        ArrayList<Track> videos = new ArrayList<>();

                        // Walks the whole cursor from the first row, so the index of each Track in
                        // the list matches its row and position picks out the tapped video.
                        if (c != null && c.moveToFirst()) {
                            do {
                                String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                                String id = c.getString(c.getColumnIndex(MediaStore.Video.Media._ID));
                                String name = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
                                String bucketName = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                                String mime = c.getString(c.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

                                Track track = new Track();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // Album id becomes width and height, for example 1920_1080;
                                    // below Jelly Bean it stays unset.
                                    track.setAlbumId(c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH)) + "_" + c.getInt(c.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                                }

                                track.setId(id);
                                track.setName(name);
                                track.setMime(mime);
                                track.setArtistName(bucketName);
                                track.setStreamUrl(path);

                                videos.add(track);

                            } while (c.moveToNext());
                        }

                        // The player receives every video in this list along with the index to
                        // start from.
                        startActivity(new Intent(getActivity(), VideoPlayerActivity.class)
                                .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                                .putExtra("EXTRA_POSITION", position));

                    } else {
                        if (c != null) {
                            String realPath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                            String name = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
                            String mime = c.getString(c.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                            // Without the built-in viewer, only the tapped row's path, title and
                            // mime type are handed on.
                            MyUtils.opeDocument(getActivity(), realPath, name, mime);
                        }
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    Cursor getNames(String searchTerm){
        Log.i("getNames",searchTerm);
        String search = MediaStore.Video.Media.TITLE + " LIKE ?";
        // The % signs on both sides make a substring match, so "cat" also matches "Concat".
        String [] params = new String []{ "%" + searchTerm + "%"};

        // Same rule as the loader: a nonzero id adds the album name as a second bound argument.
        if(mId != 0){
            search = MediaStore.Video.Media.TITLE + " LIKE ?" +" AND "+ MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            params = new String []{ "%" + searchTerm + "%", mName };
        }
        // Runs on the calling thread, with every column and the order from getSortVideo.
        return getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null,
                search,params,
                getSortVideo());
    }
    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle bundle) {

        String selection = null;
        String selectionArgs[] = null;

        // For example, createInstance(2, "Camera") gives BUCKET_DISPLAY_NAME = ? bound to
        // "Camera", while id 0 leaves selection null and lists every video.
        if (mId != 0) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{mName};
        }
        Log.i("getCursorLoader",selection+"");
        // Asks for every column, because the tap handler later reads the path, id, title, bucket,
        // mime type, width and height.
        return new CursorLoader(
                getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs, getSortVideo());
    }

}
