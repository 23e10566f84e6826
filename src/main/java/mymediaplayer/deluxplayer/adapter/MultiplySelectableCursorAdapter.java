/*
 * Base cursor adapter that adds multi-selection by string id on top of SimpleCursorAdapter.
 * Subclasses bind rows, tag each row with Pair(id, data) and call setSelected(id, row) to show its
 * state. setSelectedRowOnClick toggles ids in mSelectedIds, and getSelectedInfo copies them out
 * with the media type, favorite flag and playlist name. A row's menu button opens
 * MenuMusicActivity with the id held in its tag.
 */
package mymediaplayer.deluxplayer.adapter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.base.BaseActivity;
import mymediaplayer.deluxplayer.base.MainBase;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.MultiSelectInfo;
import mymediaplayer.deluxplayer.submenu.MenuMusicActivity;

public class MultiplySelectableCursorAdapter extends SimpleCursorAdapter
implements View.OnClickListener {

	protected static final String TAG = "MultiplySelectableCursorAdapter";
	public static final String ACTION_SHOW_MULTIPLY_BAR = "ACTION_SHOW_MULTIPLY_BAR";
	protected Context ctx;
	protected int mWhiteColor, mBlueColor;
	protected int mSelectedRowResource = R.color.blue_opacity;
	/**
	 * Maps a row id to the second element of that row's tag.
	 */
	protected HashMap<String, String> mSelectedIds = new HashMap<String, String>();
	protected AtomicBoolean isSelectedMode = new AtomicBoolean(false);
	private MediaType mMediaType;
	protected boolean mIsFromFavorite;
	protected String mPlaylistName;

	public MultiplySelectableCursorAdapter(Context context, int layout,
			MediaType mMediaType, String[] from, int[] to, int flags, boolean isFromFavorite, String playlistName) {
		// No cursor is given here, so a subclass or caller must supply one before any rows appear.
		super(context, layout, null, from, to, flags);
		this.ctx = context;
		this.mMediaType = mMediaType;
		this.mIsFromFavorite = isFromFavorite;
		mPlaylistName = playlistName;
		mWhiteColor = ctx.getResources().getColor(R.color.white);
		mBlueColor = ctx.getResources().getColor(R.color.blue_light);
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onClick(View view) {

		int i = view.getId();

		Log.i(TAG, "onClick");

		if (i == R.id.menuButton) { // menu button on item row
			// The tag must be the String id that the subclass stored on the menu button.
			String data = (String) view.getTag();
			Intent intent = new Intent(ctx, MenuMusicActivity.class);
			intent.putExtra("EXTRA_TRACK", data);
			intent.putExtra("EXTRA_IS_FAVORITE", mIsFromFavorite);
			intent.putExtra("EXTRA_PLAYLIST_NAME_FAVORITE", mPlaylistName);
			ctx.startActivity(intent);
		} else if (i == R.id.imgMore) {
			Messages.debugOnToast(ctx, "Hii");
		}
	}

	public boolean isSelectedMode() {
		return isSelectedMode.get();
	}

	/**
	 * Enters selection mode and asks a MainBase fragment in the container to show its sub menu.
	 * The pressed row itself is not selected here.
	 */
	public void setSelectedRowOnLongClick(View view) {
		isSelectedMode.set(true);
		view.setBackgroundColor(mWhiteColor);
		Fragment f = ((BaseActivity) ctx).getFragmentManager().findFragmentById(R.id.contanerrr);
		if (f instanceof MainBase) ((MainBase) f).showSubMenu();
	}

	protected void setSelected(String id, View view) {
		if (mSelectedIds.containsKey(id)) {
			setSelected(view);
		} else {
			setUnSelected(view);
		}
	}

	protected void setSelected(View view) {
		view.setPadding(5, 5, 5, 5);
		view.setBackgroundColor(mBlueColor);
	}
	protected void setUnSelected(View view) {
		view.setPadding(0, 0, 0, 0);
		view.setBackgroundColor(mWhiteColor);
	}
	/**
	 * The row tag must be a Pair of Strings. A second click on the same id removes it and turns
	 * the row white again.
	 */
	public void setSelectedRowOnClick(View view) {
		Pair<String, String> pair = (Pair<String, String>) view.getTag();
		String id = pair.first;
		String data = pair.second;

		if (mSelectedIds.containsKey(id)) {
			mSelectedIds.remove(id);
			setUnSelected(view);
		} else {
			mSelectedIds.put(id, data);
			setSelected(view);
		}
	}

	/**
	 * notifyDataSetChanged makes every visible row rebind, and with an empty map each rebinds
	 * unselected.
	 */
	public void clearSelection() {
		isSelectedMode.set(false);
		mSelectedIds.clear();
		notifyDataSetChanged();
	}

	public MultiSelectInfo getSelectedInfo() {

		final MultiSelectInfo multiSelectInfo = new MultiSelectInfo();
		// The map is copied, so later toggles do not change an info object already handed out.
		multiSelectInfo.setmSelectedIds(new HashMap<>(mSelectedIds));
		multiSelectInfo.setmIsFavorite(mIsFromFavorite);
		multiSelectInfo.setmPlaylistName(mPlaylistName);
		multiSelectInfo.setmMediaType(mMediaType);

		return multiSelectInfo;
	}
}
