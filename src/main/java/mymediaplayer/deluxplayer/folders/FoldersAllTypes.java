/*
 * Lists the files of one folder opened from the all-types folder view. The id list passed to
 * createInstance is kept in the arguments, read back in onCreate, and spliced into a query on the
 * external Files table, sorted newest first. When the screen is destroyed it broadcasts the
 * main-folders action with an empty title, the counterpart of the base-folders broadcast sent when
 * the folder was opened.
 */
package mymediaplayer.deluxplayer.folders;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import mymediaplayer.deluxplayer.files.FilesMedia;

public class FoldersAllTypes extends FilesMedia {

    private String mIds;

    public static FoldersAllTypes createInstance(String index) {
        FoldersAllTypes fragment = new FoldersAllTypes();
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
        String idSelection = "_id IN (" + mIds + ")";
        // Keeps only rows that have a mime type and whose id is in this folder's list. The list is
        // inserted as given, with no bound arguments, so it must already read as SQL list syntax.
        String selection = "mime_type IS NOT NULL AND _id IN (" + mIds + ")";

        return new CursorLoader(getActivity(),
                MediaStore.Files.getContentUri("external"),
                null,
                selection,
                null,
                "date_added DESC");
    }

    @Override
    public void onDestroy() {
        // Sent before super.onDestroy, while getActivity() still returns the host, since the
        // fragment is detached only after onDestroy.
        getActivity().sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                .setAction("com.media_player_manager.ACTION_MAIN_FOLDERS").putExtra("title", ""));
        super.onDestroy();
    }
}
