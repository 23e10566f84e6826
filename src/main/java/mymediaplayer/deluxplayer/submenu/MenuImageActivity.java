/*
 * Shows a pop-up action menu for one image from the media store. onCreate fixes the type to PHOTO,
 * and init looks the image up by mTrackId and fills the detail views, the preview and the HTML
 * info text in mInfoSB. initResolution then adds a size or folder line, reading from the same
 * cursor. onCreate shows either the add or the remove favourite entry and sends every tap to
 * onClick. onClick opens another screen, calls the rename, delete or info helpers from MenuBase,
 * or shares the image. The fields keep their null or zero defaults when the id matches no row.
 */
package mymediaplayer.deluxplayer.submenu;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.image.PictureActivity;
import mymediaplayer.deluxplayer.layout.MoveToPlaylistActivity;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MenuImageActivity extends MenuBase implements View.OnClickListener {

	private Button btnClose;
	private LinearLayout lnrAddFavorite, lnrRemoveFavorite, lnrRename, lnrDelete, lnrShare;
	private View mAddToFavoriteSepSep, mRemoveFavoriteSep;

	private String title, mimeType, data;
	private String bucketName, genre;
	private long dateAdded, size;
	private long width, height;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The type is fixed to PHOTO rather than read from the intent, and it is set before
		// super.onCreate runs.
		mMediaType = MediaType.PHOTO;
		setContentView(R.layout.activity_menu_video);

		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		btnClose = (Button) findViewById(R.id.btnClose);
		lnrShare = (LinearLayout) findViewById(R.id.lnrShare);
		lnrAddFavorite = (LinearLayout) findViewById(R.id.lnrAddFavorite);
		lnrRemoveFavorite = (LinearLayout) findViewById(R.id.lnrRemoveFavorite);
		lnrRename = (LinearLayout) findViewById(R.id.lnrRename);
		lnrDelete = (LinearLayout) findViewById(R.id.lnrDelete);

		// init fills mTrack and mInfoSB, which onClick later passes to other screens and to
		// showInfo.
		init();

		// Only one favourite entry is visible: remove when the caller flagged the item or the app
		// already lists the id, add otherwise.
		if (mIsFavorite || MyApp.getInstance().isFavorite(mTrackId)) {
			lnrAddFavorite.setVisibility(View.GONE);
			lnrRemoveFavorite.setVisibility(View.VISIBLE);
		} else {
			lnrAddFavorite.setVisibility(View.VISIBLE);
			lnrRemoveFavorite.setVisibility(View.GONE);
		}
		lnrAddFavorite.setOnClickListener(this);
		lnrRemoveFavorite.setOnClickListener(this);
		lnrRename.setOnClickListener(this);
		lnrDelete.setOnClickListener(this);
		lnrShare.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnClose.setTextColor(MyTheme.currentColor);
		findViewById(R.id.lnrInfo).setOnClickListener(this);
	}

	private void init() {
		// The image content URI plus the id addresses one row; without a row the block is skipped.
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.valueOf(mTrackId));
		Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
			data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
			// The bucket name is the folder MediaStore groups the image under; initResolution
			// shows it on devices below API 16.
			bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
			genre = mApp.getGenreMap().get(mTrackId);
			dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
			size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
			Log.i("MenuActivity", title + "");
			Log.i("MenuActivity", mimeType + "");
			Log.i("MenuActivity", dateAdded + "");
			Log.i("MenuActivity", bucketName + "");
			Log.i("MenuActivity", genre + "");
			Log.i("MenuActivity", genre + "");
			Log.i("MenuActivity", width + "");
			Log.i("MenuActivity", height + "");
			// mTrack, typed PHOTO, goes to MoveToPlaylistActivity on add-favourite and to
			// PictureActivity when the preview is tapped.
			mTrack = new Track();
			mTrack.setType(MediaType.PHOTO.name());
			mTrack.setName(title);
			mTrack.setId(mTrackId);
			mTrack.setStreamUrl(data);

			// A null or empty MIME type is shown as "?".
			if (TextUtils.isEmpty(mimeType))
				mimeType = "?";

			((TextView) findViewById(R.id.txtType)).setText(Html.fromHtml(mimeType));
			// mInfoSB gets one HTML line per detail, each ending in <br>: type, date added and
			// size here, then resolution or category from initResolution.
			String str = MyUtils.getBoldStringNoSmicolumn(getString(R.string.type)) + "  " + mimeType;
			mInfoSB.append(str).append("<br>");

			((TextView) findViewById(R.id.txtAdded)).setText(Html.fromHtml(MyUtils.getDateString(dateAdded, "yyyy-MM-dd")));
			str = MyUtils.getBoldStringNoSmicolumn(getString(R.string.date_added)) + "  " + MyUtils.getDateString(dateAdded, "yyyy-MM-dd");
			mInfoSB.append(str).append("<br>");

			((TextView) findViewById(R.id.txtSize)).setText(Html.fromHtml(MyUtils.getFileSizeString(size)));
			str = MyUtils.getBoldStringNoSmicolumn(getString(R.string.size)) + "  " + MyUtils.getFileSizeString(size);
			mInfoSB.append(str).append("<br>");

			ImageView imgView = (ImageView) findViewById(R.id.imgPhoto);

			// Tapping the preview opens PictureActivity with the track and PHOTO type extras.
			imgView.setOnClickListener(v -> startActivity(new Intent(MenuImageActivity.this, PictureActivity.class).putExtra("EXTRA_TRACK", mTrack).putExtra("EXTRA_TYPE", MediaType.PHOTO)));
			mMyImageUtil.displayImage(data, imgView);

			// This must run before cursor.close, because initResolution reads its columns from the
			// same row.
			initResolution(cursor);

			cursor.close();
		}
	}

	/**
	 * The annotation marks the method as written for API 16, and the runtime check below keeps
	 * older devices off the WIDTH and HEIGHT columns.
	 */
	@TargetApi(16)
	private void initResolution(Cursor cursor) {
		TextView txtResolution = (TextView) findViewById(R.id.txtResolution);
		String txt = "", info = "";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			height = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
			width = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
			// For example, a 1920 by 1080 image shows "1920x1080" in the view and "1920 x 1080"
			// after the bold resolution label in the info text.
			txt = "" + width + "x" + height;
			info = MyUtils.getBoldStringNoSmicolumn(getString(R.string.resolution)) + "  " + width + " x " + height;
		} else {
			// Older devices show the folder (bucket) name instead, under the category label.
			txt = bucketName;
			info = MyUtils.getBoldStringNoSmicolumn(getString(R.string.category)) + "  " + bucketName;
		}
		txtResolution.setText(Html.fromHtml(txt));
		mInfoSB.append(info).append("<br>");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Hands mTrack to MoveToPlaylistActivity and closes the menu.
		case R.id.lnrAddFavorite:
			startActivity(new Intent(this, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack));
			finish();
			break;

		case R.id.lnrRemoveFavorite:
			// The menu closes only when removeFavorite returns true; otherwise it stays open.
			if (MySql.removeFavorite(this, mTrackId, mPlaylistName, MediaType.MUSIC.name()))
				finish();
			break;

		// Rename, delete, info and share leave the menu open.
		case R.id.lnrRename:
			renameMedia(title, data);
			break;

		case R.id.lnrDelete:
			deleteMedia(title, data);
			break;

		case R.id.btnClose:
			finish();
			break;

		case R.id.lnrInfo:
			showInfo(title, data, mInfoSB.toString());
			break;

		case R.id.lnrShare:
			share();
			break;
		}
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
        Uri uri = Uri.parse("file:///" + data);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		// The chooser opens only if some app can take the intent; otherwise a toast says sharing
		// is not possible.
		if (MyUtils.isCanLaunchIntent(this, intent))
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_image)));
		else
			Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
	}

}
