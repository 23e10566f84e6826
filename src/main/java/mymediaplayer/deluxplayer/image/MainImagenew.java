/*
 * Fragment that lists image albums loaded off the main thread and opens the picture list for the
 * album the user taps. onCreateView inflates the list and starts the loader. The loader callback
 * stores the result in listAlbums and then calls initSpinnerType, which builds the adapter, the
 * click handler and the restored selection. A click saves the row position and album name to
 * preferences and swaps ImagesMedia into the container through changePage. The saved position is
 * read back on the next load to select that row again.
 */
package mymediaplayer.deluxplayer.image;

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
import mymediaplayer.deluxplayer.adapter_spinner.SpinnerImageAdapter;
import mymediaplayer.deluxplayer.base.BaseFragment;
import mymediaplayer.deluxplayer.loader.SqlLoader;
import mymediaplayer.deluxplayer.model.AlbumsModel;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MainImagenew extends BaseFragment {
    private ListView mTypeList;

    /**
     * Loader ids are ints, so the id is taken from a string hash. The same id is passed on every
     * initLoader call, so the activity's LoaderManager hands back the loader it already has
     * instead of making a new one.
     */
    private static final int LOADER_INIT_ID = "MainImage".hashCode();
    /**
     * Starts empty so initSpinnerType can still build an adapter when the loader delivers null
     * before any data has arrived.
     */
    private ArrayList<AlbumsModel> listAlbums = new ArrayList<>();

    private LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>> loaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>>() {

        @Override
        public Loader<ArrayList<AlbumsModel>> onCreateLoader(int int1, Bundle b) {
            return SqlLoader.initImagesAlbums(getActivity()
                    .getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<AlbumsModel>> arg0, ArrayList<AlbumsModel> data) {

            // A null result keeps the previous list, and the view is rebuilt from whatever was
            // loaded before, or from an empty list.
            if (data != null)
                listAlbums = data;
            initSpinnerType();
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<AlbumsModel>> arg0) {

        }

    };



    @Override
    public void onDestroy() {
        listAlbums = new ArrayList<>();

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_image,
                container, false);

        mTypeList = (ListView) view.findViewById(R.id.spinnerTypee);

        // Uses the activity's LoaderManager rather than the fragment's. forceLoad makes the loader
        // query again even when a loader with this id already exists and holds data.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState,
                loaderCallback).forceLoad();

        return view;
    }


    @Override
    protected void changePage(Fragment fragment) {
        if (fragment != null) {
            getActivity().getFragmentManager().beginTransaction()
                    .replace(R.id.conteiner, fragment).commit();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initSpinnerType() {
        // The load can finish after the fragment has left its activity. With no activity there is
        // no context for the adapter or the preferences, so nothing is built.
        if (getActivity() != null) {
            final SpinnerImageAdapter typeAdapter = new SpinnerImageAdapter(getActivity(),
                    listAlbums);
            mTypeList.setAdapter(typeAdapter);
            mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    AlbumsModel model = (AlbumsModel) arg0.getItemAtPosition(position);
                    final String bucketName = model.name;
                    // Position and name are stored before the page change so the next load can
                    // select this row again.
                    MyUtils.putPrefInt(getActivity(),
                            "SPINNER_POSITION_TYPE_IMAGE_INT", position);
                    MyUtils.putPrefString(getActivity(),
                            "SPINNER_POSITION_TYPE_IMAGE_STRING", bucketName);
                    Log.i("onItemSelected images",position + "\t"+bucketName);
                    changePage(ImagesMedia.createInstance(position,bucketName));
                }
            });
            int first = MyUtils.getPrefInt(getActivity(),
                    "SPINNER_POSITION_TYPE_IMAGE_INT", 0);

            // The stored position can be past the end of the list if albums have gone since it was
            // saved. For example, a saved 5 with 3 albums falls back to row 0.
            if (first < typeAdapter.getCount()) {
                mTypeList.setSelection(first);
            } else {
                mTypeList.setSelection(0);
            }
        }
    }

}
