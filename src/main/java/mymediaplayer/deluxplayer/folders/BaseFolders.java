/*
 * Shows the device's media folders of one media type as a list or grid, and opens a folder's
 * contents when it is tapped. createInstance stores the type in the arguments, and onCreate reads
 * it back. onCreateView inflates the layout chosen by MySettings.layoutFolders and starts a
 * background loader keyed by that type. When the loader delivers its folder list, an adapter is
 * built over it. After that, taps either toggle selection or push a type-specific fragment for the
 * tapped folder's ids, and long presses start selection.
 */
package mymediaplayer.deluxplayer.folders;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.FoldersAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.BaseFragment;
import mymediaplayer.deluxplayer.base.DBFragment;
import mymediaplayer.deluxplayer.model.FolderModel;
import mymediaplayer.deluxplayer.model.MediaType;

public class BaseFolders extends BaseFragment {

    private MediaType mCurrentType;
    private FoldersAdapter mAdapter;
    private AbsListView mListView;

    /**
     * Set on the UI thread at each tap that opens a folder. It is volatile so that a read from
     * another thread sees the latest folder.
     */
    public static volatile FolderModel sCurrentFolder;

    public static BaseFolders createInstance(final MediaType type) {
        BaseFolders fragment = new BaseFolders();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_PAGE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Layout setting in force when the view was made. It is read again from MySettings at every
     * onCreateView.
     */
    private int mLayoutPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // The key matches the one createInstance wrote. Without arguments the screen falls
            // back to music folders.
            mCurrentType = (MediaType) bundle.getSerializable("EXTRA_PAGE");
        } else mCurrentType = MediaType.MUSIC;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutPosition = MySettings.layoutFolders;
        int layout;
        // Values 1, 2 and 3 pick the fragment_grid_2, fragment_grid_3 and fragment_grid_4 layouts.
        // 0 or any other value gives the single-column list.
        switch (mLayoutPosition) {
            case 1: layout = R.layout.fragment_grid_2; break;
            case 2: layout = R.layout.fragment_grid_3; break;
            case 3: layout = R.layout.fragment_grid_4; break;
            default: layout = R.layout.fragment_list;
        }
        View view = inflater.inflate(layout, container, false);
        mListView = (AbsListView) view.findViewById(R.id.grid);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While selection mode is on, a tap toggles the row instead of opening the folder.
                if(mAdapter.isSelectedMode()) mAdapter.setSelectedRowOnClick(view);
                else {

                    FolderModel model = (FolderModel) parent.getItemAtPosition(position);
                    sCurrentFolder = model;
                    MediaType type = model.getType();

                    DBFragment fragment = null;
                    String name = model.getName();
                    String ids = model.getIds();

                    Log.i("ids", ids + "");

                    // Each media type maps to a fragment that queries only the ids of this folder.
                    // A type not listed leaves fragment null, so nothing opens and nothing is
                    // broadcast.
                    switch (type) {
                        case PHOTO:
                            fragment = FoldersImage.createInstance(ids);
                            break;
                        case MUSIC:
                            fragment = FoldersMusic.createInstance(ids);
                            break;
                        case VIDEO:
                            fragment = FoldersVideo.createInstance(ids);
                            break;
                        case ALL_TYPES:
                            fragment = FoldersAllTypes.createInstance(ids);
                    }
                    if(fragment != null) {
                        // setAction replaces the action given to the constructor, so the intent
                        // goes out under the base-folders action with the folder name as its
                        // title. Each child fragment sends the main-folders action with an empty
                        // title when it is destroyed.
                        getActivity().sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                                .setAction("com.media_player_manager.ACTION_BASE_FOLDERS").putExtra("title", name));
                        addPageContainer(fragment, ids);
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener((parent, row, position, id) -> {
            // The adapter exists only after the loader has returned a non-empty list, so a long
            // press before that is not consumed.
            if (mAdapter == null) {
                return false;
            }
            mAdapter.setSelectedRowOnLongClick(row);
            return true;
        });
        // The enum's hash gives each media type its own loader id. forceLoad is needed because
        // FoldersAsyncTaskLoader does not override onStartLoading, so it would never begin work on
        // its own.
        getLoaderManager().initLoader(mCurrentType.hashCode(), savedInstanceState, loaderCallback).forceLoad();
        return view;
    }

    private void initListView(Activity activity, ArrayList<FolderModel> arrayList) {
        mAdapter = new FoldersAdapter(activity, arrayList);
        mListView.setAdapter(mAdapter);
    }

    private LoaderManager.LoaderCallbacks<ArrayList<FolderModel>> loaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<FolderModel>>() {

        public Loader<ArrayList<FolderModel>> onCreateLoader(int id, Bundle savedInstanceState) {
            return FoldersLoader.init(getActivity(), mCurrentType);
        }

        public void onLoadFinished(Loader<ArrayList<FolderModel>> loader,
                                   ArrayList<FolderModel> data) {
            Activity activity = getActivity();
            if(activity != null) {
                // An empty result only shows a toast and builds no adapter, so mAdapter keeps what
                // it held before, which is null on the first load.
                if (data.isEmpty()) {
                    Toast.makeText(activity, R.string.nothing_found, Toast.LENGTH_SHORT).show();
                } else {
                    initListView(activity, data);
                }
            }
        }

        public void onLoaderReset(Loader<ArrayList<FolderModel>> loader) {

        }
    };

    /**
     * Does nothing until the first non-empty load has created an adapter.
     */
    public void filter(String filter) {
        if(mAdapter != null) mAdapter.getFilter().filter(filter);
    }

    public FoldersAdapter getAdapter() {
        return mAdapter;
    }
}
