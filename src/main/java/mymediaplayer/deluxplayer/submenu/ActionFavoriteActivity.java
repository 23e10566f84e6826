/*
 * Shows a dialog-styled screen of actions for one favorite playlist. The playlist name and type
 * come from intent extras, and the screen lets the user close it, delete the playlist or rename
 * it. Delete and rename each open a non-cancelable dialog. Its confirm button runs the database
 * change on a new thread, broadcasts ACTION_UPDATE_MAIN_FAVORITE and then finishes the activity.
 * Both actions return at once when the name or type extra is null or empty.
 */
package mymediaplayer.deluxplayer.submenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.favorite.MainFavorite;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.util.MyUtils;

public class ActionFavoriteActivity extends Activity implements View.OnClickListener{

	private TextView mClose;
	private LinearLayout lnrRename, lnrDelete;
	private String mCurrentPlaylistName, mCurrentType;
	private TextView mTitle;
	private String lnrDeleteBody;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here run
	 * on the UI thread; changePage is its only user.
	 */
	final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_action);
		// A transparent window background means only the layout's own views are drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Intent intent = getIntent();
		// Either extra may be null when absent; removePlaylist and renamePlaylist check both
		// before acting.
		mCurrentPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME_FAVORITE");
		mCurrentType = intent.getStringExtra("EXTRA_TYPE");

		mClose = (TextView) findViewById(R.id.close);
		lnrRename = (LinearLayout) findViewById(R.id.lnrRename);
		lnrDelete = (LinearLayout) findViewById(R.id.lnrDelete);
		mTitle = (TextView) findViewById(R.id.title);
		lnrDeleteBody = getString(R.string.dialog_delete_playlist_body);

		mTitle.setText(mCurrentPlaylistName);

		lnrDelete.setOnClickListener(this);
		lnrRename.setOnClickListener(this);
		mClose.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.lnrDelete:
			removePlaylist();
			break;
		case R.id.lnrRename:
			renamePlaylist();
			break;
		}

	}

	protected void changePage() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Swaps whatever is in the R.id.main container for a new MainFavorite fragment;
				// posting defers the transaction to a later pass of the main loop.
				getFragmentManager().beginTransaction().replace(R.id.main, new MainFavorite()).commit();
			}
		});
	}

	@SuppressLint("SetTextI18n")
	private void removePlaylist(){
		Log.i("removePlaylist()", mCurrentPlaylistName + " " + mCurrentType);
		// mCurrentType is only checked here; neither dialog uses it otherwise.
		if (TextUtils.isEmpty(mCurrentPlaylistName) || TextUtils.isEmpty(mCurrentType)) 
			return;

		final Dialog dialog = new Dialog(ActionFavoriteActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_remove_playlist);
		// Back presses and outside touches don't dismiss it, so it closes only through No or when
		// Yes finishes the activity.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
		TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);
		// When checked, the playlist's items are removed together with it
		final CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems);

		// With a playlist named Rock this reads as the delete body string, a space, Rock, then "
		// ?".
		txtTitle.setText(lnrDeleteBody + " " +mCurrentPlaylistName + " ?");

		txtNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		txtYes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Log.e("checkbox.isChecked()", checkbox.isChecked() + "");		

				// The two branches differ only in which MySql removal they call; the preference
				// reset, broadcast and finish are the same.
				if (checkbox.isChecked()) {
					new Thread(() -> {
							MySql.removePlaylist(getApplicationContext(), mCurrentPlaylistName);
							// After removal, the favorite spinner-position preference is set back
							// to 0.
							MyUtils.putPrefInt(ActionFavoriteActivity.this, "SPINNER_POSITION_TYPE_FAVORITE_INT", 0);
							Intent b = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
							sendBroadcast(b);
							// finish is called from the worker thread, after the broadcast has
							// been sent.
							finish();
					}).start();

				}	
				else {
					new Thread(()->{

							MySql.removePlaylistWithoutElements(getApplicationContext(), mCurrentPlaylistName);
							MyUtils.putPrefInt(ActionFavoriteActivity.this, "SPINNER_POSITION_TYPE_FAVORITE_INT", 0);
							Intent b = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
							sendBroadcast(b);

							finish();
					}).start();

				}
			}
		});

		dialog.show();
	}

	protected void renamePlaylist() {
		Log.i("renamePlaylist()", mCurrentPlaylistName + " " + mCurrentType);
		if (TextUtils.isEmpty(mCurrentPlaylistName) || TextUtils.isEmpty(mCurrentType)) return;

		final Dialog dialog = new Dialog(ActionFavoriteActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_edit_title);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
		TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
		final EditText titleEdit = (EditText) dialog.findViewById(R.id.titleEdit);

		try {
			titleEdit.setText(mCurrentPlaylistName);
			// Puts the cursor after the current name; the try/catch only prints the stack trace if
			// either call fails.
			titleEdit.setSelection(mCurrentPlaylistName.length());	
		} catch (Exception e) {
			e.printStackTrace();
		}


		txtCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		txtOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				String newTitlePlaylist = titleEdit.getText().toString().trim();

				// The input is trimmed first, so whitespace-only text counts as empty: a toast is
				// shown and the dialog stays open.
				if (TextUtils.isEmpty(newTitlePlaylist)) {
					Toast.makeText(ActionFavoriteActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
					return;
				}
				
				new Thread(() -> {
							try {
								
								boolean result =MySql.renamePlaylist(getApplicationContext(), mCurrentPlaylistName, newTitlePlaylist);
								if (result) {
								
									// A toast must be shown from the UI thread, so the worker
									// hands it over with runOnUiThread.
									runOnUiThread(() -> Messages.debugOnToast(ActionFavoriteActivity.this, "Done"));
								}

								// The broadcast and finish run whether the rename returned true or
								// false; if the rename throws, both are skipped and only the stack
								// trace is printed.
								Intent b = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
								sendBroadcast(b);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
					}).start();
				}
			});

			dialog.show();
		}

	}
