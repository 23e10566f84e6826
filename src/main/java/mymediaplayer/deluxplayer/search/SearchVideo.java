/*
 * Lists videos from the MediaStore video table whose title contains a query, using the VideosMedia
 * display. createInstance stores the query in the arguments under "EXTRA_QUERY " (trailing space
 * included), onCreate reads it back with the same key, and getCursorLoader matches titles against
 * it.
 */
package mymediaplayer.deluxplayer.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import mymediaplayer.deluxplayer.video.VideosMedia;

public class SearchVideo extends VideosMedia {
	private String mQuery="";

	public static SearchVideo createInstance(String query){
		SearchVideo searchVideo=new SearchVideo();
		Bundle bundle=new Bundle();
		bundle.putString("EXTRA_QUERY ", query);
		searchVideo.setArguments(bundle);
	
		return searchVideo;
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
		Uri uri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Video.Media.TITLE+" LIKE ?";
		// Wrapping in % makes this a substring match: "trip" gives "%trip%"; an empty query gives
		// "%%" and lists every non-null title.
		String[] selectionArgs = new String[] {"%" + mQuery + "%"};
		return new CursorLoader(getActivity(), uri, null, selection, selectionArgs, getSortVideo());
	}
}
