/*
 * Binds each row of a media store files cursor after the base class has bound it. It reads the
 * row's id, path and MIME type, and the image helper sets the icon or thumbnail and the
 * description from the path's extension and MIME type. The menu button opens MenuFileActivity for
 * that id. The row's tag becomes the (id, path) pair and setSelected marks the row by id, so the
 * base class's multi-select state follows the row as views are recycled.
 */
package mymediaplayer.deluxplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.submenu.MenuFileActivity;
import mymediaplayer.deluxplayer.util.MyUtils;

/**
 * File rows bound from a MediaStore files cursor: the title, an icon or thumbnail by type with the
 * file's extension, and a menu button opening MenuFileActivity. Multi-select comes from the base
 * class.
 */
public class FilesCursorAdapter extends MultiplySelectableCursorAdapter {

	/**
	 * The media type passed on to the file menu; it is the same value given to the base class.
	 */
	private final MediaType mType;

	public FilesCursorAdapter(Context ctx, int layout, Cursor c, String[] from, int[] to,
			boolean isFromFavorite, String playlistName, MediaType type) {
		super(ctx, layout, type, from, to, 0, isFromFavorite, playlistName);
		mType = type;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
		final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
		final String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
		// getColumnIndex gives -1 when the cursor has no album_id column, and then null is passed
		// as the album id instead of a read value.
		final int albumColumn = cursor.getColumnIndex("album_id");
		MyApp.getInstance().getMyImageUtil().setThumbDocument((ImageView) view.findViewById(R.id.image),
				(ImageView) view.findViewById(R.id.thumbs), MyUtils.getFileFormat(path),
				(TextView) view.findViewById(R.id.desc), mime, path,
				albumColumn < 0 ? null : cursor.getString(albumColumn));

		ImageView menu = (ImageView) view.findViewById(R.id.imgMore);
		menu.setImageResource(MyTheme.menu);
		menu.setOnClickListener(v -> ctx.startActivity(new Intent(ctx, MenuFileActivity.class)
				.putExtra("EXTRA_TRACK", id)
				.putExtra("EXTRA_TYPE", mType)
				.putExtra("EXTRA_IS_FAVORITE", mIsFromFavorite)
				.putExtra("EXTRA_PLAYLIST_NAME_FAVORITE", mPlaylistName)));

		view.setTag(Pair.create(id, path));
		setSelected(id, view);
	}
}
