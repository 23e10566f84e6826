/*
 * Shows audio, video and image entries from the MediaStore Files table whose title contains a
 * query, using the FilesMedia display. createInstance stores the query in the arguments under
 * "EXTRA_QUERY " (trailing space included), onCreate reads it back with that exact key, and
 * getCursorLoader builds the query from it.
 */
package mymediaplayer.deluxplayer.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import mymediaplayer.deluxplayer.files.FilesMedia;
import mymediaplayer.deluxplayer.model.MediaType;

public class SearchAllTypes extends FilesMedia {
	private String mQuery="";

	public static SearchAllTypes createInstance(String query){
		SearchAllTypes searchAllTypes=new SearchAllTypes();
		Bundle bundle=new Bundle();
		bundle.putString("EXTRA_QUERY ", query);
		searchAllTypes.setArguments(bundle);

		return searchAllTypes;
	}


	@Override
	protected MediaType getType() {
		return MediaType.ALL_TYPES;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		if(bundle!=null) {
			mQuery=bundle.getString("EXTRA_QUERY ");
		}
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		Uri uri= MediaStore.Files.getContentUri("external");
		// Placeholders bind in order, so the title pattern is last: query "sun" gives {"video%",
		// "audio%", "image%", "%sun%"}; the null projection returns all columns.
		String selection = "( mime_type LIKE ? OR mime_type LIKE ? OR mime_type LIKE ?) AND title LIKE ?";

		String[] selectionArgs = new String[] { "video%", "audio%", "image%", "%" + mQuery + "%" };

		return new CursorLoader(getActivity(), uri, null, selection, selectionArgs, getSortFiels());
	}
}
