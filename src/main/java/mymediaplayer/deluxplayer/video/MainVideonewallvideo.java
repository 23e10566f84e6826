/*
 * Lists the video albums in a ListView the same way MainVideonew does, but a tap on any row opens
 * a VideosMedia page showing every video. The list is bound once with the empty album list in
 * onCreateView and again when the loader returns. Unlike MainVideonew, a tap stores nothing in the
 * preferences; the saved album index is only read, to scroll the list.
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

public class MainVideonewallvideo extends BaseFragment {

    /**
     * Shares MainVideo's loader id, since it hashes MainVideo's simple name.
     */
    private static final int LOADER_INIT_ID = MainVideo.class.getSimpleName().hashCode();
    private ListView mTypeList;
    private ArrayList<AlbumsModel> listAlbums = new ArrayList<>();


    @Override
    public void onDestroy() {
        listAlbums = new ArrayList<>();

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_single_image, container, false);

        mTypeList = (ListView) view.findViewById(R.id.spinnerTypee);


        Log.i("showshortoncreate","s");
        initSpinnerType();
        // forceLoad queries the albums again each time the view is built.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();

        return view;
    }


    private LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>> loaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>>() {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public Loader<ArrayList<AlbumsModel>> onCreateLoader(int i, Bundle bundle) {
            // Fragment.getContext exists only from API 23, which this method's annotation
            // declares.
            return SqlLoader.initVideosAlbums(getContext());
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<AlbumsModel>> loader, ArrayList<AlbumsModel> list) {

            if (list != null) {
                // A null result keeps the previous albums before the rebind.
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
            // Swaps the fragment in R.id.conteiner; a null fragment is ignored.
            getActivity().getFragmentManager().beginTransaction().replace(R.id.conteiner, fragment).commit();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initSpinnerType() {

        // A load that finishes after the fragment is detached finds no activity.
        if (getActivity() == null) {
            return;
        }

        SpinnerVideoAdapter typeAdapter = new SpinnerVideoAdapter(getActivity(), listAlbums);


        Log.i("listspiner", "" + listAlbums);

        mTypeList.setAdapter(typeAdapter);



        mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {


                AlbumsModel model = (AlbumsModel) parent.getItemAtPosition(i);

                // Every row leads to the same page, whatever the tapped album.
                String bucketName = "allvideo";



                // Id 0 makes VideosMedia skip its bucket filter; for example, a tap on the third
                // row still lists all videos.
                changePage(VideosMedia.createInstance(0, bucketName));

            }

        });


        // Scrolls to the album saved by MainVideo or MainVideonew; an index past the end falls
        // back to row 0.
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
