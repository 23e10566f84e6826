/*
 * Lets the user pick a media type and then a favorite playlist, and shows the matching favorites
 * page. A type selection sets mCurrentType, saves its position and rebuilds the playlist spinner
 * from the provider's playlist names. A playlist selection sets mCurrentPlaylistName, shows or
 * hides the action button, saves its position and swaps in a FavoriteMusic, FavoriteVideo,
 * FavoriteImage or FavoriteAllTypes page. The action button opens ActionFavoriteActivity with the
 * current name and type. A receiver, registered in onCreate and unregistered in onDestroy, reruns
 * initSpinnerType when an update broadcast arrives.
 */
package mymediaplayer.deluxplayer.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter_spinner.SpinnerFolderAdapter;
import mymediaplayer.deluxplayer.base.MainBase;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.submenu.ActionFavoriteActivity;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MainFavorite extends MainBase {

	/**
	 * Null while the "all favorite" entry at index 0 is selected, otherwise the chosen playlist
	 * name; it is sent to ActionFavoriteActivity.
	 */
	private String mCurrentPlaylistName;
	private ImageView mActionButton;
	private Context mCtx;
	/**
	 * Name of a MediaType constant set by the type spinner, for example "VIDEO" for position 1; it
	 * stays null until the first selection.
	 */
	private String mCurrentType;

	private ArrayAdapter<String> mAdapterLayout;
	private Spinner mLayoutSpinner;

	private Spinner mTypeSpinner;
	private Handler mHandler = new Handler();

	private IntentFilter mBroadcastFilterUpdate = new IntentFilter(
			"ACTION_UPDATE_MAIN_FAVORITE");

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate. Clearing the handler afterwards drops
		// any pending retry, so the receiver's runnable cannot call initSpinnerType after
		// destruction.
		getActivity().unregisterReceiver(mOnResponceRequestUpdate);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(mOnResponceRequestUpdate,
				mBroadcastFilterUpdate);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// The layout id is stored in the inherited mLayout before super.onCreateView runs; the
		// returned view is then searched for both spinners and the action button.
		mLayout = R.layout.fragment_main_favorite;

		final View view = super.onCreateView(inflater, container,
				savedInstanceState);
		mTypeSpinner = (Spinner) view.findViewById(R.id.spinnerType);
		mLayoutSpinner = (Spinner) view.findViewById(R.id.spinnerLayout);

		initSpinnerType();

		mActionButton = (ImageView) view.findViewById(R.id.actionButton);
		// The button is visible only while a named playlist is selected, so the extras carry a
		// non-null name; the result returns under REQUEST_ACTION_FAVORITE.
		mActionButton.setOnClickListener(v -> {
			startActivityForResult(new Intent(getActivity(),
					ActionFavoriteActivity.class).putExtra(
					"EXTRA_PLAYLIST_NAME_FAVORITE", mCurrentPlaylistName)
					.putExtra("EXTRA_TYPE", mCurrentType), Constant.REQUEST_ACTION_FAVORITE);
		});
		return view;
	}

	@Override
	protected void showSort() {
	}

	protected void initSpinnerType() {
		// The order of these entries must match the position switches in both listeners: 0 music,
		// 1 video, 2 images, 3 all files.
		String[] strings = new String[] { getString(R.string.music),
				getString(R.string.video), getString(R.string.images),
				getString(R.string.all_files) };
		mAdapterType = new SpinnerFolderAdapter(getActivity(), strings);
		mAdapterType
				.setDropDownViewResource(R.layout.row_spinner_image_dropdown);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, final long id) {

				switch (position) {
				case 0:
					mCurrentType = MediaType.MUSIC.name();
					break;

				case 1:
					mCurrentType = MediaType.VIDEO.name();
					break;

				case 2:
					mCurrentType = MediaType.PHOTO.name();
					break;

				case 3:
					mCurrentType = MediaType.ALL_TYPES.name();
					break;
				default:
					break;
				}
				// The type position is saved before the playlist spinner is rebuilt, so a
				// recreated fragment restores the same type.
				MyUtils.putPrefInt(getActivity(), "SPINNER_POSITION_FAVORITE",
						position);

				initSpinnerPlaylist(position);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {

			}
		});
		// Restores the saved type; a stored value beyond the adapter's four entries falls back to
		// 0.
		int pos = MyUtils.getPrefInt(getActivity(),
				"SPINNER_POSITION_FAVORITE", 0);
		mTypeSpinner.setSelection(pos);
		if (pos < mAdapterType.getCount()) {
			mTypeSpinner.setSelection(pos);
		} else {
			mTypeSpinner.setSelection(0);
		}
	}

	/**
	 * positionType is the type spinner position, captured by the new listener. Each type change
	 * builds a fresh adapter and listener, so the page class always follows the current type.
	 */
	protected void initSpinnerPlaylist(final int positionType) {

		final ArrayList<String> list = new ArrayList<String>();
		// Index 0 means all favorites, so playlist rows start at index 1: with playlists "A" and
		// "B", the list is [all favorite, A, B].
		list.add(getString(R.string.all_favorite));

		String[] columns = new String[] { "playlist_name", };

		// Reads every playlist row; a null or empty cursor leaves only the "all favorite" entry.
		Cursor cursor = getActivity().getContentResolver().query(
				MyProvider.PLAYLIST_URI, columns, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String playlistName = cursor.getString(cursor
							.getColumnIndex("playlist_name"));
					list.add(playlistName);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		mAdapterLayout = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, list);
		mAdapterLayout
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLayoutSpinner.setAdapter(mAdapterLayout);

		mLayoutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, final long id) {

				String itemAtPosition = null;
				if (position != 0) {
					itemAtPosition = (String) parent.getItemAtPosition(position);
					mCurrentPlaylistName = itemAtPosition;
					mActionButton.setVisibility(View.VISIBLE);
				} else {
					mCurrentPlaylistName = null;
					mActionButton.setVisibility(View.GONE);
				}
				// One key serves every type, so after a type change the same playlist index is
				// restored.
				MyUtils.putPrefInt(getActivity(),
						"SPINNER_POSITION_TYPE_FAVORITE_INT", position);

				// For example, type 1 with playlist position 2 gives
				// FavoriteVideo.createInstance("B"); playlist position 0 passes null.
				switch (positionType) {
				case 0:
					changePage(FavoriteMusic.createInstance(itemAtPosition));
					break;
				case 1:
					changePage(FavoriteVideo.createInstance(itemAtPosition));
					break;
				case 2:
					changePage(FavoriteImage.createInstance(itemAtPosition));
					break;
				case 3:
					changePage(FavoriteAllTypes.createInstance(itemAtPosition));
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {

			}
		});
		// If a playlist was deleted and the saved index is now out of range, for example 3 with
		// only [all, A], selection falls back to 0.
		int pos = MyUtils.getPrefInt(getActivity(),
				"SPINNER_POSITION_TYPE_FAVORITE_INT", 0);
		if (pos < mAdapterLayout.getCount()) {
			mLayoutSpinner.setSelection(pos);
		} else {
			mLayoutSpinner.setSelection(0);
		}
	}

	/**
	 * On "ACTION_UPDATE_MAIN_FAVORITE", both spinners are rebuilt, checking once a second until
	 * the fragment is visible. A new broadcast replaces the check still waiting, and onDestroy ends
	 * it.
	 */
	private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {

			// Retry until the fragment is visible before rebuilding the spinners
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isVisible()) {
						initSpinnerType();
					} else {
						mHandler.postDelayed(this, 1000);
					}
				}
			}, 1000);

		}
	};

}
