/*
 * Scans MediaStore in the background and groups media files into folders for one media type. init
 * returns a loader whose loadInBackground queries id and file path for audio, video or images, or,
 * for all types, any file whose mime type starts with video, audio or image. It buckets the rows
 * by parent directory into FolderModel objects and names each folder after the last segment of its
 * path. It then sorts the list by MySettings.sortPositionFolder. The result goes to whichever
 * LoaderCallbacks started the loader.
 */
package mymediaplayer.deluxplayer.folders;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.model.FolderModel;
import mymediaplayer.deluxplayer.model.MediaType;

public class FoldersLoader {

    protected static final String TAG = "FoldersLoader";

    /**
     * Private, so FoldersLoader is used only through the static factory.
     */
    private FoldersLoader() {}

    public static Loader<ArrayList<FolderModel>> init(final Context ctx, final MediaType type) {
        return new FoldersAsyncTaskLoader(ctx, type);
    }

    /**
     * Holds the context to reach the content resolver. It does not override onStartLoading, so a
     * caller must call forceLoad before any work starts.
     */
    private static class FoldersAsyncTaskLoader extends AsyncTaskLoader<ArrayList<FolderModel>> {

        private Context ctx;
        private MediaType type;

        public FoldersAsyncTaskLoader(Context context, MediaType type) {
            super(context);
            this.ctx = context;
            this.type = type;
        }

        @Override
        public ArrayList<FolderModel> loadInBackground() {

            ContentResolver cr = ctx.getContentResolver();
            Cursor query = null;

            // Only id and file path are fetched: the path gives the folder key and the file size,
            // and the id is what the child screens query by. A type not handled here leaves query
            // null, and the result is an empty list.
            switch (type) {
                case MUSIC:
                    String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
                    query = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
                    break;
                case VIDEO:
                    String[] columnsV = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                    query = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columnsV, null, null, null);
                    break;
                case PHOTO:
                    String[] columnsP = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                    query = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnsP, null, null, null);
                    break;
                case ALL_TYPES:
                    // The three LIKE patterns match mime types that begin with video, audio or
                    // image, which leaves other entries in the Files table out.
                    String[] selectionArgs = new String[]{
                            "video%",
                            "audio%",
                            "image%"
                    };
                    String[] projection = new String[]{
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.DATA,
                    };
                    query = cr.query(
                            MediaStore.Files.getContentUri("external"),
                            projection,
                            "mime_type LIKE ? OR mime_type LIKE ? OR mime_type LIKE ?",
                            selectionArgs,
                            null
                    );
            }

            HashMap<String, FolderModel> hashMapFolders = new HashMap<String, FolderModel>();
            if(query != null && query.moveToFirst()) {
                do {
                    try {
                        String strData = query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATA));
                        String strId = query.getString(query.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The folder key is the path up to its last separator, so
                        // /storage/emulated/0/Music/a.mp3 gives /storage/emulated/0/Music. A path
                        // with no separator makes substring throw, and a null path gives a
                        // NullPointerException. Either is caught below, and only that row is
                        // dropped.
                        String dataFolder = strData.substring(0, strData.lastIndexOf(File.separator));
                        // Rows that share a folder key build up one model: each row's id and path
                        // are added, and its size on disk is added to the folder total.
                        // File.length() returns 0 when the file is missing or unreadable.
                        if(hashMapFolders.containsKey(dataFolder)) {
                            FolderModel folderModel = hashMapFolders.get(dataFolder);
                            folderModel.addId(strId, strData);
                            File file = new File(strData);
                            long length = file.length();
                            folderModel.addLength(length);
                        } else {
                            // The first row of a new folder creates the model, which is then
                            // registered under the folder key.
                            FolderModel folderModel = new FolderModel();
                            folderModel.addId(strId, strData);

                            File file = new File(strData);
                            long length = file.length();
                            folderModel.addLength(length);

                            hashMapFolders.put(dataFolder, folderModel);
                        }
                    } catch (Exception e) {
                        // A failing row is logged and skipped, so one bad entry does not abort the
                        // whole scan.
                        e.printStackTrace();
                    }
                } while (query.moveToNext());
            }
            // Closed once the scan ends, including when the cursor held no rows.
            if (query != null) query.close();
            ArrayList<FolderModel> arrayList = new ArrayList<FolderModel>();
            // HashMap iteration has no defined order, so the list order is unspecified until the
            // sort below runs.
            Iterator<Map.Entry<String, FolderModel>> iterator = hashMapFolders.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, FolderModel> entry = iterator.next();
                FolderModel folderModel = entry.getValue();
                // Type, full folder path and display name are set here, once per folder, rather
                // than once per row.
                folderModel.setType(type);
                String key = entry.getKey();
                folderModel.setData(key);
                // The display name is the last segment of the key, so /storage/emulated/0/Music
                // becomes Music.
                int i = key.lastIndexOf(File.separator) + 1;
                String substring = key.substring(i, key.length());
                folderModel.setName(substring);
                arrayList.add(folderModel);
            }

            try {
                // 0 and 1 sort by name, A to Z and Z to A, ignoring case. 2 and 3 sort by name
                // length, 4 and 5 by getCount, and 6 and 7 by getLength. Each even value sorts
                // ascending and each odd value descending. Any other value leaves the unspecified
                // map order.
                switch (MySettings.sortPositionFolder) {
                    case 0:
                                Collections.sort(arrayList, new Comparator<FolderModel>() {
                                    @Override
                                    public int compare(FolderModel lhs, FolderModel rhs) {
                                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                                    }
                                });
                        break;
                    case 1:
                                Collections.sort(arrayList, new Comparator<FolderModel>() {
                                    @Override
                                    public int compare(FolderModel lhs, FolderModel rhs) {
                                        return rhs.getName().compareToIgnoreCase(lhs.getName());
                                    }
                                });
                        break;
                    case 2:
                                Collections.sort(arrayList, new Comparator<FolderModel>() {
                                    @Override
                                    public int compare(FolderModel lhs, FolderModel rhs) {
                                        // Shorter names come first. Names of equal length keep
                                        // their current relative order, because Collections.sort
                                        // is stable.
                                        return ((Integer)lhs.getName().length()).compareTo(rhs.getName().length());
                                    }
                                });
                        break;
                    case 3:
                                Collections.sort(arrayList, new Comparator<FolderModel>() {
                                    @Override
                                    public int compare(FolderModel lhs, FolderModel rhs) {
                                        return ((Integer)rhs.getName().length()).compareTo(lhs.getName().length());
                                    }
                                });
                        break;
                    case 4:
                                Collections.sort(arrayList, new Comparator<FolderModel>() {
                                    @Override
                                    public int compare(FolderModel lhs, FolderModel rhs) {
                                        return ((Integer)lhs.getCount()).compareTo(rhs.getCount());
                                    }
                                });
                        break;
                    case 5:
                                Collections.sort(arrayList, new Comparator<FolderModel>() {
                                    @Override
                                    public int compare(FolderModel lhs, FolderModel rhs) {
                                        return ((Integer)rhs.getCount()).compareTo(lhs.getCount());
                                    }
                                });
                        break;
                    case 6:
                                Collections.sort(arrayList, new Comparator<FolderModel>() {
                                    @Override
                                    public int compare(FolderModel lhs, FolderModel rhs) {
                                        return ((Integer)lhs.getLength()).compareTo(rhs.getLength());
                                    }
                                });
                        break;
                    case 7:
                                Collections.sort(arrayList, new Comparator<FolderModel>() {
                                    @Override
                                    public int compare(FolderModel lhs, FolderModel rhs) {
                                        return ((Integer)rhs.getLength()).compareTo(lhs.getLength());
                                    }
                                });

                }
            } catch (Exception e) {
                // A comparator failure, such as a null name, is logged, and the list is returned
                // as it stands.
                e.printStackTrace();
            }
            // Never null: an empty list is returned when no rows matched or the query gave no
            // cursor.
            return arrayList;
        }
    }

}
