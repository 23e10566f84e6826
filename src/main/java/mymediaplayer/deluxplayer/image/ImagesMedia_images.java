/*
 * Image grid over MediaStore external images, all of them or one bucket picked by display name,
 * built the same way as ImagesMedia: arguments read in onCreate, adapter, filter and loader wired
 * in initList, queries in getNames and getCursorLoader. It differs only in how a tap with the
 * built-in viewer reaches ImagePagerActivity: the track list is stored with Track.setLstTrack and
 * the Intent carries only the position.
 */
package mymediaplayer.deluxplayer.image;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.widget.FilterQueryProvider;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.ImageCursorAdapter;
import mymediaplayer.deluxplayer.base.BaseActivity;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;

public class ImagesMedia_images extends BaseImage {
    /**
     * Same key string as ImagesMedia, so both share one loader id; restarting it in either class
     * replaces the other's loader on the activity's LoaderManager.
     */
    protected static int LOADER_ID = "ImagesMedia".hashCode();
    protected boolean mIsFavorite;
    private int mId;
    private String mName;
    protected String mPlaylistName = "";

    /**
     * Id 0 (the "all images" entry) applies no bucket filter; any other id shows the bucket name.
     */
    public static ImagesMedia_images createInstance(int id, String name) {
        ImagesMedia_images fragment = new ImagesMedia_images();
        Bundle args = new Bundle();

        args.putInt("EXTRA_PLAYLIST_ID_IMAGE", id);
        args.putString("EXTRA_PLAYLIST_NAME_IMAGE", name);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        Bundle args = getArguments();
        // Missing arguments leave mId at 0, which means no bucket filter.
        if (args != null) {
            mId = args.getInt("EXTRA_PLAYLIST_ID_IMAGE");
            mName = args.getString("EXTRA_PLAYLIST_NAME_IMAGE");
        }

    }

    @Override
    protected void initList() {
        String[] dataFileds = {"title"};
        int[] viewFields = {R.id.title};
        mAdapter = new ImageCursorAdapter(getActivity(), R.layout.row_images,
                null, dataFileds, viewFields, mIsFavorite, mPlaylistName);
        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String str = null;
                if (constraint != null) {
                    str = constraint.toString();
                }
                // A null constraint reaches getNames as null, which string concatenation turns
                // into the pattern "%null%".
                return getNames(str);
            }
        });

        grid.setAdapter(mAdapter);
        grid.setTextFilterEnabled(true);

        // Restarting rather than initializing makes every new grid query again instead of reusing
        // a loader left by an earlier fragment.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        grid.setOnItemClickListener((adapterView, view, position, id) -> {

            if (mAdapter.isSelectedMode()) {
                mAdapter.setSelectedRowOnClick(view);
            } else {

                Cursor cursor = (Cursor) adapterView.getItemAtPosition(position);
                if (BaseActivity.isBUiltInImageViewer) {
                    ArrayList<Track> cursorList = new ArrayList<>();
                    // moveToFirst rewinds the cursor that getItemAtPosition moved to the tapped
                    // row, so every row is copied in grid order.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            String objectId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                            String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                            Track track = new Track();
                            track.setId(objectId);
                            track.setMime(mime);
                            track.setArtworkUrl(path);

                            cursorList.add(track);
                        } while (cursor.moveToNext());
                    }

                    // The Intent below carries no EXTRA_PHOTOS, so ImagePagerActivity takes its
                    // pages from Track.getLstTrack() instead of from the Intent.
                    Track.setLstTrack(cursorList);

                    // position indexes the stored list because it follows grid order; tapping the
                    // third cell opens the pager on index 2.
                    startActivity(new Intent(getActivity(), ImagePagerActivity.class)
                            .putExtra("EXTRA_POSITION", position));
                } else if (cursor != null) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                    String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                    MyUtils.opeDocument(getActivity(), path, title, mime);
                }
            }
        });
    }

    Cursor getNames(String toString) {
        String select = "title LIKE ?";
        String[] search_string = new String[]{"%" + toString + "%"};
        // The id only switches the bucket filter on; the value compared is mName, e.g. id 1 with
        // name "Screenshots" gives title LIKE ? AND bucket_display_name = ? with {"%text%",
        // "Screenshots"}.
        if (mId != 0) {
            select = "title LIKE ? AND bucket_display_name = ?";
            search_string = new String[]{"%" + toString + "%", mName};
        }

        Cursor search_cursor = getActivity().getContentResolver().query
                (MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        select,
                        search_string,
                        getSortImages());

        return search_cursor;
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String[] projection = null;
        String selection = null;

        String[] selectionArgs = null;
        String sortOrder = getSortImages();

        // Id 0 leaves selection null, so the loader returns all external images in getSortImages
        // order.
        if (mId != 0) {
            selection = "bucket_display_name = ?";
            selectionArgs = new String[]{mName};
        }

        CursorLoader cursorLoader = new CursorLoader(getActivity(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection,
                selectionArgs,
                sortOrder);

        return cursorLoader;
    }
}
