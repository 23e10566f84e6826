/*
 * Shows the songs of one artist. The artist ID given to newInstance restricts both the loader
 * query and the typed-title filter query, while the inherited list setup supplies the layout,
 * adapter and tap handling.
 */
package mymediaplayer.deluxplayer.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class ByArtistMedia extends SongsMedia {

    protected String arg_id;
    protected String arg_name;

    /**
     * The ID and name are stored under the "EXTRA_ARTIST_ID" and "EXTRA_ARTIST_NAME" keys, and
     * onCreate reads them back under the same keys.
     */
    public static ByArtistMedia newInstance(String id, String name) {
        Bundle b = new Bundle();
        b.putString("EXTRA_ARTIST_ID", id);
        b.putString("EXTRA_ARTIST_NAME", name);
        ByArtistMedia f = new ByArtistMedia();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getIntent();
        Bundle bundle = getArguments();
        arg_id = bundle.getString("EXTRA_ARTIST_ID");
        arg_name = bundle.getString("EXTRA_ARTIST_NAME");
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // The artist ID is bound as a parameter rather than written into the SQL text.
        String select = "artist_id = ?";
        String[] selectionArgs = {arg_id};
        return new
                CursorLoader
                (
                getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, select,
                selectionArgs, getSortMusic());
    }

    @Override
    Cursor getNames(String strFilter) {
        String select = MediaStore.MediaColumns.TITLE + " LIKE ? AND artist_id = ?";
        // The title pattern and the artist ID bind to the two placeholders in that order.
        String[] selectionArgs = {"%" + strFilter + "%", arg_id};
        return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, select,
                selectionArgs, getSortMusic());

    }
}
