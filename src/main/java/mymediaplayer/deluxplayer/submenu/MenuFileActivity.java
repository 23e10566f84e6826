/*
 * Shows a pop-up action menu for one file from the device media store. onCreate sets the window
 * style and layout, then init looks the file up by mTrackId and fills both the on-screen details
 * and the HTML text in mInfoSB. onCreate then shows one of the two favourite entries and sends
 * every tap to onClick. onClick opens another screen, calls the rename, delete or info helpers
 * from MenuBase, or hands the file to other apps through share. The fields that init reads keep
 * their defaults when no row matches the id, and share checks for that before building its intent.
 */
package mymediaplayer.deluxplayer.submenu;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import java.io.File;
import java.net.URLConnection;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.layout.MoveToPlaylistActivity;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MenuFileActivity extends MenuBase implements View.OnClickListener {

	private Button btnClose;
	private LinearLayout lnrAddFavorite, lnrRemoveFavorite, lnrRename, lnrDelete, lnrShare;
	private View mAddToFavoriteSepSep, mRemoveFavoriteSep;

	/**
	 * Filled by init from the media-store row; data is the file path used for the extension,
	 * rename, delete, info and share.
	 */
	private String title, mimeType, data;
	private String bucketName, genre;
	private long dateAdded, size;
	private long width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The media type comes from the launching intent's "EXTRA_TYPE" extra and is assigned
		// before super.onCreate runs.
		mMediaType = (MediaType) getIntent().getSerializableExtra("EXTRA_TYPE");
		setContentView(R.layout.activity_menu_files);

		super.onCreate(savedInstanceState);
		// The menu is full width but only as tall as its content, over a transparent window
		// background.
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
		// already lists the id as a favourite, add otherwise.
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
		// Appending the id to the external Files content URI makes the query address that single
		// row.
		Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Integer.valueOf(mTrackId));
		Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
		// When no row exists the whole block is skipped, and every detail field keeps its null or
		// zero default.
		if (cursor != null && cursor.moveToFirst()) {
			title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
			data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
			mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
			bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
			genre = mApp.getGenreMap().get(mTrackId);
			dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
			size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
			Log.i("MenuActivity", title + "");
			Log.i("MenuActivity", mimeType + "");
			Log.i("MenuActivity", dateAdded + "");
			Log.i("MenuActivity", bucketName + "");
			Log.i("MenuActivity", genre + "");
			Log.i("MenuActivity", genre + "");
			Log.i("MenuActivity", width + "");
			Log.i("MenuActivity", height + "");
			// mTrack is what MoveToPlaylistActivity receives when the user taps add-favourite.
			mTrack = new Track();
			mTrack.setType(MediaType.ALL_TYPES.name());
			mTrack.setName(title);
			mTrack.setId(mTrackId);
			mTrack.setStreamUrl(data);

			// A null or empty MIME type is shown as "?".
			if (TextUtils.isEmpty(mimeType))
				mimeType = "?";

			((TextView) findViewById(R.id.txtType)).setText(Html.fromHtml(mimeType));
			// Each detail is set on its own TextView and also appended to mInfoSB as one HTML line
			// ending in <br>, giving showInfo type, date added, size and extension in that order.
			String str = MyUtils.getBoldStringNoSmicolumn(getString(R.string.type)) + "  " + mimeType;
			mInfoSB.append(str).append("<br>");

			((TextView) findViewById(R.id.txtAdded)).setText(Html.fromHtml(MyUtils.getDateString(dateAdded, "yyyy-MM-dd")));
			str = MyUtils.getBoldStringNoSmicolumn(getString(R.string.date_added)) + "  " + MyUtils.getDateString(dateAdded, "yyyy-MM-dd");
			mInfoSB.append(str).append("<br>");

			((TextView) findViewById(R.id.txtSize)).setText(Html.fromHtml(MyUtils.getFileSizeString(size)));
			str = MyUtils.getBoldStringNoSmicolumn(getString(R.string.size)) + "  " + MyUtils.getFileSizeString(size);
			mInfoSB.append(str).append("<br>");

			ImageView imgView = (ImageView) findViewById(R.id.imgPhoto);

			String ext = "";
			// Takes the text after the last dot, e.g. "/sdcard/doc/report.pdf" gives "pdf"; with
			// no dot lastIndexOf is -1, so the whole path comes back, and a null path throws and
			// is caught, leaving "".
			try {
				ext = data.substring(data.lastIndexOf(".") + 1, data.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty result or anything longer than four characters, such as a whole path from a
			// name with no dot, is replaced by ".".
			if (TextUtils.isEmpty(ext) || ext.length() > 4)
				ext = ".";
			// mimeType cannot be null here because of the "?" fallback above.
			mMyImageUtil.setThumbDocument(imgView, ext, null, mimeType + "");

			((TextView) findViewById(R.id.txtExtension)).setText(Html.fromHtml("." + ext));
			str = MyUtils.getBoldStringNoSmicolumn(getString(R.string.file_extension)) + "  " + ext;
			mInfoSB.append(str).append("<br>");

			((TextView) findViewById(R.id.txtExtType)).setText(Html.fromHtml(ext));
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		// Add-favourite, remove-favourite and Close end the menu; rename, delete, info and share
		// leave it open.
		switch (v.getId()) {

		case R.id.lnrAddFavorite:
			startActivity(new Intent(this, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", mTrack));
			finish();
			break;

		case R.id.lnrRemoveFavorite:
			// Removal is keyed by the id, the playlist name held in MenuBase and the ALL_TYPES
			// type name, and the menu closes whatever the call returns.
			MySql.removeFavorite(this, mTrackId, mPlaylistName, MediaType.ALL_TYPES.name());
			finish();
			break;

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
		// With no MediaStore row for the id there is no file to share.
		if (data == null) {
			Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);

		// The MIME type is guessed from the file name's extension using URLConnection's built-in
		// table, and the path goes out as a file URI in EXTRA_STREAM.
		intent.setType("" + URLConnection.guessContentTypeFromName(Uri.fromFile(new File(data)).toString()));
		Uri uri = Uri.parse("file:///" + data);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		// The chooser opens only if some app can take the intent; otherwise a short toast says
		// sharing is not possible.
		if (MyUtils.isCanLaunchIntent(this, intent))
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
		else
			Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
	}
}
