/*
 * Walks the folders of external storage with one AlertDialog per folder. Picking an entry opens a
 * fresh dialog for that folder through show, so the dialog chain itself carries the current path.
 * OK passes that path to the listener. The neutral button goes to newFolder, which asks for a
 * name, creates the folder through FileManager, and reopens show on the new folder, or on the same
 * one when creation fails or is cancelled.
 */
package mymediaplayer.deluxplayer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mymediaplayer.deluxplayer.R;

/**
 * Browses the folders of external storage: ".." goes up, a folder's name goes into it, "New
 * folder" makes one here and goes into it, and OK hands the folder shown to the listener. Cancel
 * hands nothing.
 */
public class DirectoryChooserDialog {

    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    private final Context mContext;
    private final ChosenDirectoryListener mListener;

    public DirectoryChooserDialog(Context context, ChosenDirectoryListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void chooseDirectory() {
        show(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private void show(final String dir) {
        final List<String> names = new ArrayList<>();
        // At the file-system root there is no parent, so no ".." entry is offered.
        final File parent = new File(dir).getParentFile();
        if (parent != null) {
            names.add("..");
        }
        names.addAll(FileManager.getDirectories(dir));
        // Items and names share indices, so which picks the same name: ".." goes to the parent,
        // and any other name is resolved under dir.
        new AlertDialog.Builder(mContext)
                .setTitle(dir)
                .setItems(names.toArray(new String[0]), (dialog, which) -> show(
                        names.get(which).equals("..") ? parent.getAbsolutePath() : new File(dir, names.get(which)).getAbsolutePath()))
                .setPositiveButton(R.string.ok, (dialog, which) -> mListener.onChosenDir(dir))
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton("New folder", (dialog, which) -> newFolder(dir))
                .show();
    }

    private void newFolder(final String dir) {
        final EditText name = new EditText(mContext);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.title_name)
                .setView(name)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The typed name is trimmed before it is joined to dir.
                    String path = new File(dir, name.getText().toString().trim()).getAbsolutePath();
                    // On success it opens the new folder, otherwise it goes back to where it was.
                    show(FileManager.createSubDir(path) ? path : dir);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> show(dir))
                .show();
    }
}
