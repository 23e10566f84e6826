/*
 * Lists video albums in a plain ListView and opens a VideosMedia page for the album that is
 * tapped. initSpinnerType runs once in onCreateView with the still-empty album list and again when
 * the loader delivers the albums, so the list is always bound to the latest data. A tap saves the
 * album's position and name under the same preference keys that MainVideo uses, then replaces the
 * R.id.conteiner fragment.
 */
package mymediaplayer.deluxplayer.video;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter_spinner.SpinnerVideoAdapter;
import mymediaplayer.deluxplayer.base.BaseFragment;
import mymediaplayer.deluxplayer.loader.SqlLoader;
import mymediaplayer.deluxplayer.model.AlbumsModel;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MainVideonew extends BaseFragment {

    /**
     * The same id MainVideo uses, because it hashes MainVideo's simple name rather than this
     * class's.
     */
    private static final int LOADER_INIT_ID = MainVideo.class.getSimpleName().hashCode();
    private ListView mTypeList;
    /**
     * Empty until the loader returns; onDestroy swaps in a fresh empty list.
     */
    private ArrayList<AlbumsModel> listAlbums = new ArrayList<>();


    @Override
    public void onDestroy() {
        listAlbums = new ArrayList<>();

        super.onDestroy();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflates the layout that holds the ListView with id spinnerTypee.
        View view = inflater.inflate(R.layout.fragment_single_image, container, false);

        mTypeList = (ListView) view.findViewById(R.id.spinnerTypee);


        Log.i("showshortoncreate","s");
        // Binds the empty list right away, before the query has started.
        initSpinnerType();
        // forceLoad runs a fresh album query each time the view is built.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();

        return view;
    }


    private LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>> loaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>>() {

        @Override
        public Loader<ArrayList<AlbumsModel>> onCreateLoader(int i, Bundle bundle) {
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onLoadFinished(Loader<ArrayList<AlbumsModel>> loader, ArrayList<AlbumsModel> list) {

            // A null result leaves the current albums in place; the list is rebind either way.
            if (list != null) {
                listAlbums = list;
            }

            initSpinnerType();
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<AlbumsModel>> loader) {
        }
    };

    @Override
    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            // Replaces whatever fragment sits in R.id.conteiner in the activity's fragment
            // manager; a null fragment is silently ignored.
            getActivity().getFragmentManager().beginTransaction().replace(R.id.conteiner, fragment).commit();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initSpinnerType() {

        // A load that finishes after the fragment is detached finds no activity.
        if (getActivity() == null) {
            return;
        }

        // A new adapter is built on each call, so the second call replaces the empty one.
        SpinnerVideoAdapter typeAdapter = new SpinnerVideoAdapter(getActivity(), listAlbums);


        Log.i("listspiner", "" + listAlbums);

        mTypeList.setAdapter(typeAdapter);



        mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {


                AlbumsModel model = (AlbumsModel) parent.getItemAtPosition(i);

                String bucketName = model.name;

                // The index and the name are both stored, so other screens can reopen the same
                // album.
                MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_TYPE_VIDEO_INT", i);
                MyUtils.putPrefString(getActivity(), "SPINNER_POSITION_TYPE_VIDEO_STRING", bucketName);
                Log.i("mainvideselect", i + " " + bucketName);
                // The position becomes the VideosMedia id; id 0 there means no album filter, so
                // the first row opens every video.
                changePage(VideosMedia.createInstance(i, bucketName));

            }

        });


        // For ListView, setSelection scrolls to the row without checking it; a saved index beyond
        // the albums, such as 4 with two rows, falls back to 0.
        int typePosition = MyUtils.getPrefInt(getActivity(), "SPINNER_POSITION_TYPE_VIDEO_INT", 0);

        if (typePosition < typeAdapter.getCount()) {
            mTypeList.setSelection(typePosition);

        } else {
            mTypeList.setSelection(0);
        }
    }


    public void onBackPressed() {

    }
}
