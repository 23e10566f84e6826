/*
 * Lists images from the MediaStore images table whose title contains a query, using the
 * ImagesMedia display. createInstance stores the query in the arguments under "EXTRA_QUERY "
 * (trailing space included), onCreate reads it back with the same key, and getCursorLoader matches
 * titles against it.
 */
package mymediaplayer.deluxplayer.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import mymediaplayer.deluxplayer.image.ImagesMedia;

public class SearchImage extends ImagesMedia {
	private String mQuery="";

	public static SearchImage createInstance(String query){
		SearchImage searchImages=new SearchImage();
		Bundle bundle=new Bundle();
		bundle.putString("EXTRA_QUERY ", query);
		searchImages.setArguments(bundle);
	
		return searchImages;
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
		Uri uri= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Images.Media.TITLE+" LIKE ?";
		// Wrapping in % makes this a substring match: "cat" gives "%cat%"; an empty query gives
		// "%%" and lists every non-null title.
		String[] selectionArgs = new String[] {"%" + mQuery + "%"};
		return new CursorLoader(getActivity(), uri, null, selection, selectionArgs, getSortImages());
	}
}
