/*
 * Shows video albums in a spinner and offers a sort dialog for the video list. onCreateView starts
 * a loader that queries the albums; when the query finishes, initSpinnerType fills the spinner
 * from listAlbums and restores the saved selection. Choosing an album stores its position and name
 * under the SPINNER_POSITION_TYPE_VIDEO_INT and SPINNER_POSITION_TYPE_VIDEO_STRING preferences and
 * swaps in a VideosMedia_video page. The sort dialog saves the chosen order through MySettings
 * and, when the order changes, rebuilds that page from the same two preferences.
 */
package mymediaplayer.deluxplayer.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import mymediaplayer.deluxplayer.adapter_spinner.SpinnerVideoAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.MainBase;
import mymediaplayer.deluxplayer.loader.SqlLoader;
import mymediaplayer.deluxplayer.model.AlbumsModel;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MainVideo extends MainBase {

    /**
     * Hash of the simple name "MainVideo"; the other two album fragments in this package compute
     * the same loader id from MainVideo.class.
     */
    private static final int LOADER_INIT_ID = MainVideo.class.getSimpleName().hashCode();
    /**
     * Starts empty so the spinner can be built before any query returns; a finished load replaces
     * it as a whole.
     */
    private ArrayList<AlbumsModel> listAlbums = new ArrayList<>();

    @Override
    public void showSort() {
        // The index of each label is the sort position that gets stored.
        final String[] sortValues = getResources().getStringArray(R.array.entries_media_sort_video);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater dialogInflater = LayoutInflater.from(getActivity());
        // The list layout is reused as the dialog body only for its ListView with id grid.
        View view = dialogInflater.inflate(R.layout.fragment_list, null);

        ListView grid = (ListView) view.findViewById(R.id.grid);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, sortValues);

        // Captured before the dialog opens so the click handler can tell whether the order really
        // changed.
        final int oldPos = MySettings.sortPositionVideo;

        builder.setTitle(getString(R.string.order_video));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.setView(view).create();
        alertDialog.show();

        grid.setAdapter(arrayAdapter);
        grid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {

                // The choice is saved even when it equals the old one.
                MySettings.instance.setCurrentSortVideo(getActivity(), position);

                // Re-picking the current order only closes the dialog; nothing is rebuilt.
                if (oldPos != position) {

                    // Only the VideosMedia_video page that this page shows is rebuilt. It reopens
                    // the last saved album (default position 0, "allvideo") so the same list comes
                    // back in the new order.
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.conteiner);

                    // The class is compared exactly, so a subclass of VideosMedia_video in the
                    // container is left alone.
                    if (fragment != null && fragment.getClass() == VideosMedia_video.class) {

                        int spinnerPositionTypeVideoInt = MyUtils.getPrefInt(getActivity(), "SPINNER_POSITION_TYPE_VIDEO_INT", 0);
                        String spinnerPositionTypeVideoString = MyUtils.getPrefString(getActivity(), "SPINNER_POSITION_TYPE_VIDEO_STRING", "allvideo");
                        Log.i("onItemSelected images", position + "\t" + spinnerPositionTypeVideoString);
                        changePage(VideosMedia_video.createInstance(spinnerPositionTypeVideoInt, spinnerPositionTypeVideoString));
                    }
                }

                alertDialog.dismiss();
            }
        });

        // Pre-checks the current order; a stored position past the end, such as 5 with four
        // labels, leaves nothing checked.
        if (MySettings.sortPositionVideo < arrayAdapter.getCount()) {
            grid.setItemChecked(MySettings.sortPositionVideo, true);
        }
    }

    @Override
    public void onDestroy() {
        // Swaps in a fresh empty list instead of keeping the loaded albums.
        listAlbums = new ArrayList<>();

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        mTypeSpinner = (Spinner) view.findViewById(R.id.spinnerType);
        // INVISIBLE keeps the spinner's space in the layout; nothing in this class makes it
        // visible again.
        mTypeSpinner.setVisibility(View.INVISIBLE);

        // forceLoad starts a new query each time the view is built, even when initLoader hands
        // back a loader kept from earlier.
        getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();

        return view;
    }

    private LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>> loaderCallback = new LoaderManager.LoaderCallbacks<ArrayList<AlbumsModel>>() {

        @Override
        public Loader<ArrayList<AlbumsModel>> onCreateLoader(int i, Bundle bundle) {
            return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onLoadFinished(Loader<ArrayList<AlbumsModel>> loader, ArrayList<AlbumsModel> list) {

            // A null result keeps the previous albums, but the spinner is still rebuilt from them.
            if (list != null) {
                listAlbums = list;
            }

            initSpinnerType();
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<AlbumsModel>> loader) {
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initSpinnerType() {

        // The load can finish after the fragment has left its activity, and the adapter and
        // preferences both need one.
        if (getActivity() == null) {
            return;
        }

        SpinnerVideoAdapter typeAdapter = new SpinnerVideoAdapter(getActivity(), listAlbums);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mTypeSpinner.setAdapter(typeAdapter);
        // A Spinner reports its initial selection too, so the saved album's page opens without a
        // tap.
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AlbumsModel model = (AlbumsModel) parent.getItemAtPosition(position);

                // The album name is what the page is built from and what is stored for the sort
                // dialog to reuse.
                String bucketName = model.name;

                MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_TYPE_VIDEO_INT", position);
                MyUtils.putPrefString(getActivity(), "SPINNER_POSITION_TYPE_VIDEO_STRING", bucketName);

                Log.i("onItemSelected1 images", position + "\t" + bucketName);
                changePage(VideosMedia_video.createInstance(position, bucketName));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Restores the last album; for example, a saved 7 with only three albums falls back to 0.
        int typePosition = MyUtils.getPrefInt(getActivity(), "SPINNER_POSITION_TYPE_VIDEO_INT", 0);

        if (typePosition < typeAdapter.getCount()) {
            mTypeSpinner.setSelection(typePosition);

        } else {
            mTypeSpinner.setSelection(0);
        }
    }

}
