/*
 * Binds MediaStore image cursor rows: the title, a thumbnail loaded from the file path, and a menu
 * button that opens MenuImageActivity for that image id. Selection comes from the parent. Each row
 * is tagged Pair(id, path) for the inherited click toggle, and bindView restores the highlight
 * through setSelected(id, row). onClick replaces the parent's music menu with the image menu.
 */
package mymediaplayer.deluxplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.submenu.MenuImageActivity;
import mymediaplayer.deluxplayer.util.MyImageUtil;

public class ImageCursorAdapter extends MultiplySelectableCursorAdapter implements View.OnClickListener {


	private Activity mCtx;
	private MyApp mApp;
	protected LayoutInflater mInflater;
	private int row;
	private MyImageUtil mMyImage;
	
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.menuButton) { // menu button on item row
			String data = (String) v.getTag();
			Intent intent = new Intent(mCtx, MenuImageActivity.class);
			intent.putExtra("EXTRA_TRACK", data);
			// The favorite flag and playlist name are the values fixed in the constructor.
			intent.putExtra("EXTRA_IS_FAVORITE", mIsFromFavorite);
			intent.putExtra("EXTRA_PLAYLIST_NAME_FAVORITE", mPlaylistName);
			mCtx.startActivity(intent);
		} 
		
    }
	
	
	public ImageCursorAdapter(Activity ctx, int layout, Cursor c, String[] from, int[] to, boolean isFromFavorite, String playlistName) {
		// The cursor argument is not passed on, and the parent hands SimpleCursorAdapter a null
		// cursor, so this adapter starts with no rows.
		super(ctx, layout, MediaType.PHOTO, from, to, 0, isFromFavorite, playlistName);
		this.row = layout;
		mCtx = ctx;
		mApp = MyApp.getInstance();
		mInflater = LayoutInflater.from(ctx);
		
		mMyImage = MyApp.getInstance().getMyImageUtil();

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View convertView = mInflater.inflate(row, null);
		
		return convertView;
	}
	
	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		

		// The parent applies the from/to column mapping first; the lines below then set the title,
		// image and tags.
		super.bindView(convertView, context, cursor);
	
		final ImageButton menuButton = (ImageButton) convertView.findViewById(R.id.menuButton);
		menuButton.setImageResource(MyTheme.menu);
		
		final TextView title = (TextView) convertView.findViewById(R.id.title);
		
		final ImageView image = (ImageView) convertView.findViewById(R.id.image);

			// get data from cursor
		final String id = cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media._ID));
		final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		
		title.setText(cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media.TITLE)));

		
		// The menu button carries the MediaStore _ID, which onClick sends as EXTRA_TRACK.
		menuButton.setTag(id);
		menuButton.setOnClickListener(this);
		
		mMyImage.displayImage(path, image);
	
		// The id is the selection key; the path becomes the value stored in mSelectedIds when the
		// row is selected.
		convertView.setTag(Pair.create(id, path));
		
		setSelected(id, convertView);
	}
	
}
