/*
 * Binds artist cursor rows. Each row shows a 1-based position number, a genre text looked up by
 * artist id, and art loaded from the artist name and album id. A grid flag swaps in the same grid
 * layout that the album adapter uses.
 */
package mymediaplayer.deluxplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.util.MyImageUtil;

public class MusicArtistCursorAdapter extends SimpleCursorAdapter {

	
	public MyApp mApp;
	private int row;
	private Context ctx;
	private final boolean isGrid;
	private final MyImageUtil mMyImageUtil;
	protected LayoutInflater mInflater;
	
	public MusicArtistCursorAdapter(Context ctx, int layout, Cursor c, String[] from, int[] to, boolean isGrid) {
		super(ctx, layout, c, from, to, 0);
		this.mApp = MyApp.getInstance();
		this.row = layout;
		this.ctx = ctx;
		this.isGrid = isGrid;

		// newView inflates this grid layout, although the parent was given the original one.
		if (isGrid) this.row = R.layout.row_music_album_artist_grid;
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(row, null);
	}
	

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {

		super.bindView(convertView, context, cursor);

		final TextView number = (TextView) convertView.findViewById(R.id.number);
		// The position is 0-based, so the first row is numbered "1".
		number.setText(String.valueOf(cursor.getPosition() + 1));

		final TextView title = (TextView) convertView.findViewById(R.id.title);
		final TextView desc = (TextView) convertView.findViewById(R.id.desc);
		
		// The artist _ID is the key into the app's genre map.
		final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
		final String genre = mApp.getGenreMap().get(id);
		// An id with no genre entry shows "---".
		desc.setText((genre != null ? "" + genre : "" + "---")); 

			// get data from cursor
		final String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		final String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

		final ImageView image = (ImageView) convertView.findViewById(R.id.image);
		mMyImageUtil.loadImageLocalAudio(artist, albumId, image);
	}

}
