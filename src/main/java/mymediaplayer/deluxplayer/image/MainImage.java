/*
 * Top-level image screen: onCreateView starts a SqlLoader for the image albums, and when it
 * finishes the album list fills the type spinner. Choosing a spinner entry swaps in an
 * ImagesMedia_images page for that position and name through changePage, where position 0 means
 * all images. showSort offers the image sort orders in a single-choice dialog and reloads the
 * all-images page when the choice changes.
 */
package mymediaplayer.deluxplayer.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter_spinner.SpinnerImageAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.MainBase;
import mymediaplayer.deluxplayer.loader.SqlLoader;
import mymediaplayer.deluxplayer.model.AlbumsModel;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MainImage extends MainBase {
    private static final int LOADER_INIT_ID = "MainImage".hashCode();
    /**
     * Replaced by each finished load whose result is not null, and reset to an empty list in
     * onDestroy.
     */
    private ArrayList<AlbumsModel> listAlbums = new ArrayList<>();

    @Override
    public void showSort() {
        Activity context = getActivity();
        String[] items = getResources().getStringArray(R.array.entries_media_sort_image);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Reuses the fragment_list layout, whose ListView has the id grid.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_list, null);
        ListView listView = (ListView) view.findViewById(R.id.grid);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_list_item_single_choice
                , items);

        //saved sort order
        final int sortPosition = MySettings.sortPositionImage;


        //setup builder
        builder.setTitle(getString(R.string.order_photo));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(view);

        final AlertDialog dialog = builder.create(); //show dialog
        dialog.show();
        listView.setAdapter(arrayAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(sortPosition, true);
        listView.setOnItemClickListener((parent, row, position, id) -> {
            // The tapped index is saved even when it equals the current one; only the page reload
            // depends on a change.
            MySettings.instance.setCurrentSortImage(context, position);
            if (position != sortPosition) {
                // The reload always uses id 0 and no name, so the all-images page opens whatever
                // bucket the spinner showed.
                changePage(ImagesMedia_images.createInstance(0, null));
            }
            dialog.dismiss();
        });
    }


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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);

        // savedInstanceState is passed as loader args but onCreateLoader does not read them;
        // forceLoad makes the loader run now.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState,
                loaderCallback).forceLoad();

        return rootView;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initSpinnerType() {
        if (getActivity() != null) {
            final SpinnerImageAdapter adapter = new SpinnerImageAdapter(getActivity(), listAlbums);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTypeSpinner.setAdapter(adapter);

            mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position doubles as the page id, so the first entry of
                    // listAlbums acts as the all-images choice: position 0 loads everything,
                    // position 2 with name "Camera" filters to that bucket.
                    AlbumsModel item = (AlbumsModel) parent.getItemAtPosition(position);
                    String name = item.name;

                    // Both prefs are written with fixed values, 0 and "allimages", whatever entry
                    // was picked, so the restore below always reads 0 after any selection.
                    MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_TYPE_IMAGE_INT", 0);
                    MyUtils.putPrefString(getActivity(), "SPINNER_POSITION_TYPE_IMAGE_STRING", "allimages");
                    Log.i("onItemSelected images", position + "\t" + name);

                    changePage(ImagesMedia_images.createInstance(position, name));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //set saved value
            int spinnerPosition = MyUtils.getPrefInt(getActivity(),
                    "SPINNER_POSITION_TYPE_IMAGE_INT", 0);
            // Guards a saved index past the end of the list, e.g. 4 with only three albums, by
            // falling back to entry 0.
            if (spinnerPosition < adapter.getCount())
                mTypeSpinner.setSelection(spinnerPosition);
            else
                mTypeSpinner.setSelection(0);
        }
    }

    private LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>> loaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>>() {
        @TargetApi(Build.VERSION_CODES.M)
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onLoadFinished(Loader<ArrayList<AlbumsModel>> loader, ArrayList<AlbumsModel> list) {
            // A null result keeps the previous list, but the spinner is rebuilt either way.
            if (list != null)
                listAlbums = list;

            initSpinnerType();
        }

        @Override
        public Loader<ArrayList<AlbumsModel>> onCreateLoader(int id, Bundle args) {
            // The loader is given the application context rather than the activity.
            return SqlLoader.initImagesAlbums(getActivity().getApplicationContext());
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<AlbumsModel>> loader) {
        }
    };
}
