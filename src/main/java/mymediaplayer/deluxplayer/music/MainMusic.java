/*
 * Hosts the music section, where a type spinner chooses which list fragment fills the container.
 * The chosen position is saved and restored across visits. A sort dialog stores the chosen music
 * sort order. When the order changes while the all-songs list is showing, it swaps in a new
 * all-songs fragment so the list reloads in the new order. Two static empty-state views are looked
 * up and hidden when the view is created.
 */
package mymediaplayer.deluxplayer.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter_spinner.SpinnerMusicAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.MainBase;
import mymediaplayer.deluxplayer.bookmarks.Bookmarks;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MainMusic extends MainBase {
    private Spinner mTypeSpinner;
    /**
     * Being static, these refer to the views of the most recently created instance.
     */
    public static ImageView imgEmpty;
    public static TextView nomedia;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        imgEmpty = (ImageView) view.findViewById(R.id.imgEmpty);
        nomedia = (TextView) view.findViewById(R.id.textnofound);

        imgEmpty.setVisibility(View.GONE);
        nomedia.setVisibility(View.GONE);

        initSpinnerType(view);
        return view;
    }

    @Override
    public void showSort() {
        Activity act = getActivity();
        final String[] options = getResources().getStringArray(R.array.entries_media_sort_music);
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        View view = LayoutInflater.from(act).inflate(R.layout.fragment_list, null);
        ListView grid = (ListView) view.findViewById(R.id.grid);
        ArrayAdapter<String> ad = new ArrayAdapter<>(act, android.R.layout.simple_list_item_single_choice, options);
        // Captured before any pick, so a click can tell whether the order actually changed.
        final int oldPosition = MySettings.sortPositionMusic;
        builder.setTitle(getString(R.string.order_audio));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        grid.setAdapter(ad);
        grid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        grid.setOnItemClickListener((parent, view1, which, id) -> {
            // The choice is saved even when it equals the old one; only the page swap depends on a
            // change.
            MySettings.instance.setCurrentSortMusic(act, which);
            if (oldPosition != which) {//change
                Fragment f = getFragmentManager().findFragmentById(R.id.conteiner);
                // The exact-class test excludes SongsMedia subclasses such as the album, artist
                // and genre lists, so only the plain all-songs list is replaced.
                if (f != null && f.getClass() == SongsMedia.class) {
                    SongsMedia podFragment = new SongsMedia();
                    changePage(podFragment);
                }
            }
            dialog.dismiss();
        });
        // Pre-checks the saved sort row, guarding against a saved index beyond the option list,
        // for example 5 when there are four options.
        if (MySettings.sortPositionMusic < ad.getCount())
            grid.setItemChecked(MySettings.sortPositionMusic, true);

    }

    /**
     * Builds the eight-entry type spinner. Positions 0 to 7 follow the order of the label array
     * and the cases of the switch below, so adding or reordering a label needs the same change in
     * both.
     */
    protected void initSpinnerType(View view) {
        String[] rollSpType = new String[]{
                getString(R.string.all_songs),
                getString(R.string.artists),
                getString(R.string.albums),
                getString(R.string.genres),
                getString(R.string.rington),
                getString(R.string.alarm),
                getString(R.string.recorded_audio),
                getString(R.string.bookmarks)
        };

        if (getActivity() == null) return;
        mAdapterType = new SpinnerMusicAdapter(getActivity(), rollSpType);
        mAdapterType.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
        mTypeSpinner = (Spinner) view.findViewById(R.id.spinnerType);
        mTypeSpinner.setAdapter(mAdapterType);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is saved before switching, so the same type is restored the next
                // time the view is created.
                MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_TYPE_MUSIC", position);
                switch (position) {
                    case 0:
                        changePage(new SongsMedia());
                        mFilterButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        changePage(new MusicArtist());
                        mFilterButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        changePage(new MusicAlbum());
                        mFilterButton.setVisibility(View.VISIBLE);
                        break;
                    // The genres page is a tag list with no text filter, so the filter button is
                    // hidden there and shown for every other type.
                    case 3:
                        changePage(new GenresMedia());
                        mFilterButton.setVisibility(View.GONE);
                        break;
                    case 4:
                        changePage(new RingtonMedia());
                        mFilterButton.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        changePage(new AlarmMedia());
                        mFilterButton.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        changePage(new RecorderMedia());
                        mFilterButton.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        changePage(new Bookmarks());
                        mFilterButton.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The listener is attached before this point, so the restored selection opens its page
        // through it. A stored index outside the spinner's range, for example 9 with eight items,
        // falls back to 0.
        int p = MyUtils.getPrefInt(getActivity(), "SPINNER_POSITION_TYPE_MUSIC", 0);
        if (p < mAdapterType.getCount())
            mTypeSpinner.setSelection(p);
        else
            mTypeSpinner.setSelection(0);

    }
}
