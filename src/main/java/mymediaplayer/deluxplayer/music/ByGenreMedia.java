/*
 * Shows the songs of one genre. onCreate reads the genre name from the arguments and scans the
 * application's genre map for every key whose value equals that name. It joins those keys into a
 * comma-separated list. Both the loader query and the typed-title filter then limit media-store
 * rows to those _ID values.
 */
package mymediaplayer.deluxplayer.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

import mymediaplayer.deluxplayer.app.MyApp;

public class ByGenreMedia extends SongsMedia {
    private HashMap<String, String> genreMap;
    private String mGenreName;
    private String mIds;

    public static ByGenreMedia createInstance(String name) {
        ByGenreMedia m = new ByGenreMedia();
        Bundle b = new Bundle();
        // The key ends with a space, and onCreate reads it back with the same spelling.
        b.putString("EXTRA_QUERY ", name);
        m.setArguments(b);
        return m;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGenreName = bundle.getString("EXTRA_QUERY ");
        }
        StringBuilder genres = new StringBuilder();
        genreMap = MyApp.getInstance().getGenreMap();
        // Map keys serve as audio _ID values and map values as genre names; for example, entries
        // 12→"Rock", 40→"Jazz" and 57→"Rock" with the name "Rock" build "12,57,".
        for (Map.Entry<String, String> item : genreMap.entrySet()) {
            String key = item.getKey();
            String value = item.getValue();
            if (mGenreName.equals(value))
                genres.append(key).append(",");
        }
        mIds = genres.toString();
        // drop the trailing comma
        if (mIds.length() > 0)
            mIds = mIds.substring(0, mIds.length() - 1);
    }

    @Override
    Cursor getNames(String strFilter) {
        String selection = MediaStore.MediaColumns.TITLE + " LIKE ?";
        // The ID list is written directly into the SQL text, so only the title pattern is a bound
        // argument.
        selection += " AND " + MediaStore.Audio.Media._ID + " IN (" + mIds + ")";
        String[] selectionArgs = {"%" + strFilter + "%"};
        return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
                selectionArgs, getSortMusic());

    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = MediaStore.Audio.Media._ID + " IN (" + mIds + ")";
        return new
                CursorLoader
                (
                getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
                null, getSortMusic());
    }
}
