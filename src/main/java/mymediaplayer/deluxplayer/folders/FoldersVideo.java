/*
 * Shows the videos of one folder opened from the video folder view. createInstance puts the
 * folder's id list into the arguments, onCreate restores it, and getCursorLoader limits the
 * external video table to those ids, sorted by date added with the newest first. When the screen
 * is destroyed it broadcasts the main-folders action with an empty title, the counterpart of the
 * broadcast sent when the folder was opened.
 */
package mymediaplayer.deluxplayer.folders;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import mymediaplayer.deluxplayer.video.VideosMedia;

public class FoldersVideo extends VideosMedia {

    private String mIds;

    public static FoldersVideo createInstance(String index) {
        FoldersVideo fragment = new FoldersVideo();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_INDEX", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            mIds = bundle.getString("EXTRA_INDEX");
        }
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // The id list goes between the parentheses unchanged, with no bound arguments, so it must
        // already be valid SQL list syntax.
        String selection = MediaStore.Video.Media._ID + " IN (" + mIds + ")";
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while getActivity() still returns the host activity.
        getActivity().sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                .setAction("com.media_player_manager.ACTION_MAIN_FOLDERS").putExtra("title", ""));
        super.onDestroy();
    }
}
