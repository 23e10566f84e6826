/*
 * Fragment that lists favorites of every media type by combining two data sources. getCursorLoader
 * first reads track_id values from MyProvider's favorite table, joins them into a comma-separated
 * list and stores it in mIds. It then returns a loader over MediaStore's external files table
 * limited to those ids. getNames reuses mIds for title searches, so it sees the ids from the
 * latest getCursorLoader call. createInstance puts the playlist name in the arguments, and
 * onCreate copies it into the inherited mPlaylistName.
 */
package mymediaplayer.deluxplayer.favorite;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.files.FilesMedia;
import mymediaplayer.deluxplayer.model.MediaType;

/**
 * Get favorite files of all types from Media Store.
 */
public class FavoriteAllTypes extends FilesMedia {
    /**
     * Sort column used by both MediaStore queries.
     */
    private String sortFavorite = "title";

    /**
     * Comma-separated MediaStore ids, e.g. "12,40,57"; null until getCursorLoader runs.
     */
    private String mIds;

    /**
     * New instance FavoriteAllTypes for playlist.
     *
     * @param str - playlist name
     * @return a new object New instance FavoriteAllTypes
     */
    public static FavoriteAllTypes createInstance(final String str) {
        final FavoriteAllTypes justAFragment = new FavoriteAllTypes();
        final Bundle bundle = new Bundle();
        // The key includes a trailing space and must be spelled identically in onCreate.
        bundle.putString("EXTRA_QUERY ", str);
        justAFragment.setArguments(bundle);
        return justAFragment;
    }

    @Override
    protected MediaType getType() {
        return MediaType.ALL_TYPES;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            mPlaylistName = args.getString("EXTRA_QUERY ");
        }


        mIsFavorite = true;
    }

    Cursor getNames(final String strName) {
        Log.i("getNames", strName);
        // Only the title pattern is bound as an argument; the ids are written into the SQL text.
        // For example, strName "rock" becomes "%rock%" and matches any title containing it.
        String selectionM = MediaStore.Files.FileColumns.TITLE + " LIKE ?" + " AND " + MediaStore.Files.FileColumns._ID + " IN (" + mIds + ")";
        String[] selectionArgsDefault = new String[]{
            "%" + strName + "%"
        };

        final ContentResolver cr = getActivity().getContentResolver();
        final Cursor cursor = cr.query(MediaStore.Files.getContentUri("external"),
            null,
            selectionM,
            selectionArgsDefault,
            sortFavorite);
        return cursor;
    }


    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // No type filter, unlike the per-type fragments, and no playlist means a null selection
        // that reads every favorite. Since ALL_FAVORITE groups by track_id, a track saved under
        // two types adds its id once.
        String selection = null;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(mPlaylistName)) {
            selection = "playlist_name = ?";
            selectionArgs = new String[]{mPlaylistName};
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Runs on the calling thread before the loader exists, so the id list is fixed at loader
        // creation time.
        final Cursor cursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, selection, selectionArgs, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                stringBuilder.append(cursor.getString(cursor.getColumnIndex("track_id")));
                // Commas go only between ids: rows 12, 40 and 57 produce "12,40,57".
                if (!cursor.isLast()) {
                    stringBuilder.append(",");
                }
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        mIds = stringBuilder.toString();

        // With no matching favorites, mIds is empty and the clause reads "_id IN ()".
        selection = MediaStore.Files.FileColumns._ID + " IN (" + mIds + ")";
        return new CursorLoader(getActivity(),
            MediaStore.Files.getContentUri("external"),
            null,
            selection,
            null,
            sortFavorite);
    }


}
