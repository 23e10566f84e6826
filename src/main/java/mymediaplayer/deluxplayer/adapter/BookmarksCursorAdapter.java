package mymediaplayer.deluxplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Rows of the bookmark table (row_bookmarks), bookmarked albums, artists and genres.
 */
public class BookmarksCursorAdapter extends SimpleCursorAdapter {

	public BookmarksCursorAdapter(Context ctx, int layout, Cursor c, String[] from, int[] to) {
		super(ctx, layout, c, from, to, 0);
	}
}
