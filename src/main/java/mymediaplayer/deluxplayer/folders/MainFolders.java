/*
 * Hosts the folder lists under a five-entry spinner and saves the chosen position in preferences.
 * Positions 0 to 3 build BaseFolders for music, video, photo and all files, and position 4 builds
 * BookmarksFolder. A broadcast receiver, registered in onCreate and removed in onDestroy, shows
 * the title bar when a folder opens, hides it when the lists return to the top, and rebuilds the
 * current page when folders change. showFolder and showBookmark keep the bookmark icon matched to
 * the table through MySql, and showSort stores a new folder order and rebuilds the page.
 */
package mymediaplayer.deluxplayer.folders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import mymediaplayer.deluxplayer.adapter_spinner.SpinnerFolderAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.MainBase;
import mymediaplayer.deluxplayer.bookmarks.BookmarksFolder;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.FolderModel;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.util.MyUtils;

/**
 * The folders page: a spinner picks the folders of music, videos, pictures or all files, or the
 * folder bookmarks. An opened folder shows its name with a bookmark toggle; files changed on disk
 * reload the folders.
 */
public class MainFolders extends MainBase {

    /**
     * Indexed by spinner position, in the order of the first four spinner entries; a position past
     * its end means the bookmarks entry.
     */
    private static final MediaType[] TYPES = {MediaType.MUSIC, MediaType.VIDEO, MediaType.PHOTO, MediaType.ALL_TYPES};

    private Spinner mTypeSpinner;
    private View mTitleSec;
    private TextView mTitle;
    private ImageView mBookmark;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.media_player_manager.ACTION_BASE_FOLDERS":
                    // hide_bookmark defaults to false, so the toggle shows unless the sender asks
                    // to hide it.
                    showFolder(intent.getStringExtra("title"), intent.getBooleanExtra("hide_bookmark", false));
                    break;
                case "com.media_player_manager.ACTION_MAIN_FOLDERS":
                    mTitleSec.setVisibility(View.GONE);
                    break;
                case "com.media_player_manager.ACTION_UPDATE_FOLDERS":
                    // Rebuilds the page of the spinner's current position, so the reload keeps the
                    // chosen type.
                    showPage(mTypeSpinner.getSelectedItemPosition());
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.media_player_manager.ACTION_BASE_FOLDERS");
        filter.addAction("com.media_player_manager.ACTION_MAIN_FOLDERS");
        filter.addAction("com.media_player_manager.ACTION_UPDATE_FOLDERS");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = R.layout.fragment_main_folders;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTitleSec = view.findViewById(R.id.titleSec);
        mTitle = (TextView) view.findViewById(R.id.title);
        mBookmark = (ImageView) view.findViewById(R.id.bookmark);

        mAdapterType = new SpinnerFolderAdapter(getActivity(), new String[]{getString(R.string.music),
                getString(R.string.video), getString(R.string.images), getString(R.string.all_files),
                getString(R.string.bookmarks)});
        mAdapterType.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
        mTypeSpinner = (Spinner) view.findViewById(R.id.spinnerType);
        mTypeSpinner.setAdapter(mAdapterType);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the page is shown, so the next onCreateView restores this choice.
                MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_FOLDERS", position);
                showPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        int p = MyUtils.getPrefInt(getActivity(), "SPINNER_POSITION_FOLDERS", 0);
        // A saved position that is out of range falls back to 0; for example, a stored 7 with five
        // entries selects music. The spinner reports the selection through onItemSelected, which
        // shows the page.
        mTypeSpinner.setSelection(p < mAdapterType.getCount() ? p : 0);
        return view;
    }

    private void showPage(int position) {
        // The title bar belongs to an opened folder, so it is hidden whenever a new page is built.
        mTitleSec.setVisibility(View.GONE);
        changePage(position < TYPES.length ? BaseFolders.createInstance(TYPES[position]) : new BookmarksFolder());
    }

    /** Shows the opened folder's name and, unless it came from the bookmarks, its bookmark toggle. */
    private void showFolder(String title, boolean hideBookmark) {
        final Activity act = getActivity();
        // The folder is read from BaseFolders.sCurrentFolder now and captured by the listener, so
        // the toggle keeps acting on this folder until showFolder runs again.
        final FolderModel folder = BaseFolders.sCurrentFolder;
        mTitle.setText(title);
        mTitleSec.setVisibility(View.VISIBLE);
        // With no current folder there is nothing to bookmark, so the toggle is hidden just as
        // when hideBookmark is set.
        if (hideBookmark || folder == null) {
            mBookmark.setVisibility(View.GONE);
            return;
        }
        mBookmark.setVisibility(View.VISIBLE);
        showBookmark(MySql.checkIfBookmarkFolderExist(act, folder));
        mBookmark.setOnClickListener(v -> {
            if (MySql.checkIfBookmarkFolderExist(act, folder)) {
                // Removal goes by the page name for the folder's type and by its data; for
                // example, a PHOTO folder is removed under FOLDER_IMAGE.
                MySql.removeFromBookmarkFolder(act, folderPage(folder.getType()), folder.getData());
            } else {
                MySql.addToBookmarkFolder(act, folder);
            }
            showBookmark(MySql.checkIfBookmarkFolderExist(act, folder));
        });
    }

    /**
     * Maps a folder's media type to the page name used in the bookmark table; MUSIC and any type
     * not listed fall to FOLDER_MUSIC.
     */
    private static String folderPage(MediaType type) {
        switch (type) {
            case VIDEO:
                return Constant.Pages.FOLDER_VIDEO.name();
            case PHOTO:
                return Constant.Pages.FOLDER_IMAGE.name();
            case ALL_TYPES:
                return Constant.Pages.FOLDER_ALL.name();
            default:
                return Constant.Pages.FOLDER_MUSIC.name();
        }
    }

    private void showBookmark(boolean isBookmark) {
        mBookmark.setImageResource(isBookmark ? R.drawable.bookmark_click : R.drawable.bookmark_btn);
    }

    /** Offers the eight folder orders; a new choice is kept and the folders reload in it. */
    @Override
    protected void showSort() {
        final Activity act = getActivity();
        final ListView list = new ListView(act);
        list.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.entries_media_sort_folder)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The current order starts checked.
        list.setItemChecked(MySettings.sortPositionFolder, true);
        final AlertDialog dialog = new AlertDialog.Builder(act).setTitle(R.string.order_folder)
                .setView(list).setNegativeButton(R.string.cancel, null).show();
        list.setOnItemClickListener((parent, view, which, id) -> {
            // Tapping the current order only closes the dialog; any other order is stored through
            // MySettings, and the page for the spinner's position is rebuilt to load in that
            // order.
            if (which != MySettings.sortPositionFolder) {
                MySettings.instance.setCurrentSortFolder(act, which);
                showPage(mTypeSpinner.getSelectedItemPosition());
            }
            dialog.dismiss();
        });
    }
}
