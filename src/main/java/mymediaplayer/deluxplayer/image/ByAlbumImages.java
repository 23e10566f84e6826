/*
 * Image grid limited to one MediaStore bucket: newInstance puts an id and a name into the fragment
 * arguments, onCreate copies them into arg_id and arg_name, and both the loader query and the
 * text-filter query match bucket_id against arg_id, sorted by getSortImages.
 */
package mymediaplayer.deluxplayer.image;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class ByAlbumImages extends ImagesMedia {

    protected String arg_id;
    protected String arg_name;

    public static ByAlbumImages newInstance(String artistId, String artistName) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ARTIST_ID", artistId);
        args.putString("EXTRA_ARTIST_NAME", artistName);

        ByAlbumImages byAlbumImages = new ByAlbumImages();
        byAlbumImages.setArguments(args);
        return byAlbumImages;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getIntent();
        Bundle args = getArguments();

        // Arguments are required here, so the fragment must be built through newInstance before it
        // is attached.
        arg_id = args.getString("EXTRA_ARTIST_ID");
        arg_name = args.getString("EXTRA_ARTIST_NAME");
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        // A null projection returns every column, which the inherited adapter and click handling
        // read by column name.
        String[] projection = null;
        String selection = "bucket_id = ?";
        String[] selectionArgs = {arg_id};
        String sortOrder = getSortImages();
        CursorLoader cursorLoader = new CursorLoader(getActivity(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection,
                selectionArgs,
                sortOrder);
        return cursorLoader;
    }


    @Override
    Cursor getNames(String toString) {
        // Wrapping the text in % matches it anywhere in the title: "sea" becomes "%sea%" and
        // matches a title such as "holiday sea 2".
        String[] select = {"%" + toString + "%", arg_id};
        Cursor search_cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                "title LIKE ? AND bucket_id = ?",
                select,
                getSortImages());
        return search_cursor;
    }

}
