/*
 * Shows a list of folders as list or grid rows, depending on a global layout setting, and keeps a
 * multi-selection keyed by each folder's getData string. The constructor looks at the first
 * folder's media type. That type decides whether grid rows show a photo thumbnail, a video
 * thumbnail or a fixed drawable. getView tags every row with the pair (data string, folder).
 * setSelectedRowOnClick reads that tag back to toggle membership in mSelectedIds, and
 * getSelectedInfo merges the selected folders' maps into one result. Filtering matches on the
 * folder name.
 */
package mymediaplayer.deluxplayer.adapter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.base.BaseActivity;
import mymediaplayer.deluxplayer.base.MainBase;
import mymediaplayer.deluxplayer.model.FolderModel;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.MultiSelectInfoFolder;
import mymediaplayer.deluxplayer.util.MyImageUtil;

public class FoldersAdapter extends FilteredAdapter<FolderModel>{
	private static final String TAG = "FoldersAdapter";
	protected LayoutInflater mInflater;
	protected MyApp app;

	/**
	 * Default list layout; the constructor swaps in the grid layout when the grid setting is on.
	 */
	private int mLayoutId = R.layout.row_folders;
	/**
	 * -1 means no fixed drawable. Only MUSIC, VIDEO and PHOTO set a value, and in grid mode only
	 * the MUSIC value reaches setImageResource, because PHOTO and VIDEO rows take the thumbnail
	 * branches. List rows never use it.
	 */
	private int mImageRow = -1;
	protected int mSelectedRowResource = R.color.blue_opacity;
	/**
	 * Keyed by the same getData string that getView puts first in the row tag, so rebinding and
	 * click toggling agree on the key.
	 */
	protected HashMap<String,FolderModel> mSelectedIds = new HashMap<String, FolderModel>();
	/**
	 * Set by a long click and reset by clearSelection; this class only reports it through
	 * isSelectedMode() and never branches on it.
	 */
	protected AtomicBoolean isSelectedMode = new AtomicBoolean(false);
	protected int mWhiteColor, mBlueColor;
	private boolean isGrid;
	private final MyImageUtil mMyImageUtil;
	private MediaType mMediaType;
	private ArrayList<FolderModel> data;
	private Context ctx;
	
	
	
	public boolean isSelectedMode() {
		return isSelectedMode.get();
	}

	public FoldersAdapter(Context context, ArrayList<FolderModel> folders) {
		super(context, 0);

		data = folders;
		ctx = context;
		mInflater = LayoutInflater.from(context);
		app = MyApp.getInstance();
		mMyImageUtil = app.getMyImageUtil();
		
		mWhiteColor = ctx.getResources().getColor(R.color.white);
		mBlueColor = ctx.getResources().getColor(R.color.blue_light);
		// Any nonzero layoutFolders value selects the grid.
		isGrid = MySettings.layoutFolders != 0;
		
		if (isGrid) {
			mLayoutId = R.layout.row_folders_grid;
		}

		// The media type comes from the first folder only, so a mixed list is treated as that
		// folder's type. A null or empty list, or a null first folder, gives ALL_TYPES. A non-null
		// first folder with a null type leaves mMediaType null.
		if(folders != null && !folders.isEmpty()){
			FolderModel f = folders.get(0);
			if(f != null){
				MediaType type = f.getType();
				if(type != null){
					switch (type) {
					case MUSIC:
						mMediaType = MediaType.MUSIC;
						mImageRow = R.drawable.albumdrawable;
						break;
					case VIDEO:
						mMediaType = MediaType.VIDEO;
						mImageRow = R.drawable.video_btn;
						break;
					case PHOTO:
						mMediaType = MediaType.PHOTO;
						mImageRow = R.drawable.ic_photos;
						break;
					case ALL_TYPES:
						mMediaType = MediaType.ALL_TYPES;
						break;
					default:
						mMediaType = MediaType.ALL_TYPES;
						break;
					}
				}
			}else{
				mMediaType = MediaType.ALL_TYPES;
			}
		}else{
			mMediaType = MediaType.ALL_TYPES;
		}
		
		addAll(data);
	}

	@SuppressLint({ "SetTextI18n", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint check is suppressed.
		final View row = mInflater.inflate(mLayoutId, parent, false);

		final TextView tvName = (TextView) row.findViewById(R.id.title);
		final TextView tvPath = (TextView) row.findViewById(R.id.desc);
		final TextView tvCount = (TextView) row.findViewById(R.id.number);
		final TextView tvLength = (TextView) row.findViewById(R.id.length);
		ImageView image = (ImageView) row.findViewById(R.id.image);
		ImageView imgThumbs = (ImageView) row.findViewById(R.id.thumbs);
		// Grid thumbnails start hidden; only the PHOTO and VIDEO branches below make them visible.
		if (isGrid && imgThumbs != null) {
			imgThumbs.setImageBitmap(null);
			imgThumbs.setVisibility(View.GONE);
		}

		final FolderModel folder = getItem(position);

		// setSelectedRowOnClick reads this pair; its first element is the selection key.
		row.setTag(Pair.create(folder.getData(), folder));

		tvName.setText(folder.getName());
		// Layouts without a length view get count and length in one string. For example, a count
		// of 12 with length string "3:40" shows "12 (3:40) Media".
		if (tvLength == null)
			tvCount.setText(folder.getCount() + " ("+folder.getLengthString()+") Media");
		else {
			tvCount.setText(folder.getCount() + " Media");
			tvLength.setText(folder.getLengthString());
		}
		
		// List rows only: the theme color goes on the name, and the data string goes into the desc
		// view when the layout has one.
		if (!isGrid) {
			tvName.setTextColor(MyTheme.currentColor);
			if (tvPath != null) {
				tvPath.setText(folder.getData());;
			}
		}

		if (isGrid) {
			// check if image row
			if(mMediaType == MediaType.PHOTO){
				if (imgThumbs != null) imgThumbs.setVisibility(View.VISIBLE);
				final HashMap<String, String> songs = folder.getMap();
				Iterator<Map.Entry<String, String>> it = songs.entrySet().iterator();
				String firstItem = it.next().getValue();
				if(!TextUtils.isEmpty(firstItem))
					mMyImageUtil.displayImage(firstItem, imgThumbs);
			}else if(mMediaType == MediaType.VIDEO){
				if (imgThumbs != null) imgThumbs.setVisibility(View.VISIBLE);
				final HashMap<String, String> songs = folder.getMap();
				Iterator<Map.Entry<String, String>> it = songs.entrySet().iterator();
				String firstItem = it.next().getValue();
				if(!TextUtils.isEmpty(firstItem))
					mMyImageUtil.loadImageLocalVideo(firstItem, imgThumbs);
			}else if (mImageRow != -1) {
				image.setImageResource(mImageRow);
			}
		}
		
		// Selection is reapplied on every bind, so rows rebuilt after notifyDataSetChanged keep or
		// lose their highlight to match mSelectedIds.
		if (mSelectedIds.containsKey(folder.getData())) {
			setSelected(row);
		} else {
			setUnSelected(row);
		}


		return row;
	}

	@Override
	protected String getFilterableString(FolderModel source) {
		return source.getName();
	}
	
	protected void setSelected(String name, View row) {
		if (mSelectedIds.containsKey(name)) {
			setSelected(row);
		} else {
			setUnSelected(row);
		}
	}
	
	/**
	 * Selected rows get 5 px padding on every side and the light blue background; setUnSelected
	 * restores zero padding and white.
	 */
	protected void setSelected(View row) {
		row.setPadding(5, 5, 5, 5);
		row.setBackgroundColor(mBlueColor);
	}
	
	protected void setUnSelected(View row) {
		row.setPadding(0, 0, 0, 0);
		row.setBackgroundColor(mWhiteColor);
	}
	
	/**
	 * Turns on selection mode and asks the fragment in the container to show its sub menu when it
	 * is a MainBase. The pressed row is not added to the selection here.
	 */
	public void setSelectedRowOnLongClick(View view) {
		isSelectedMode.set(true);
		view.setBackgroundColor(mWhiteColor);
		Fragment f = ((BaseActivity) ctx).getFragmentManager().findFragmentById(R.id.contanerrr);
		if (f instanceof MainBase) ((MainBase) f).showSubMenu();
	}
	
	/**
	 * Toggles the row's key using the tag set in getView: the first click adds the folder and
	 * highlights the row, the second removes it.
	 */
	public void setSelectedRowOnClick(View view) {
		Pair<String, FolderModel> pair = (Pair<String, FolderModel>) view.getTag();
		String id = pair.first;
		FolderModel folder = pair.second;
		Log.i(TAG, "setSelectedRow OnClick " + id);
		if (mSelectedIds.containsKey(id)) {
			mSelectedIds.remove(id);
			setUnSelected(view);
		} else {
			mSelectedIds.put(id, folder);
			setSelected(view);
		}
	}
	
	/**
	 * Redrawing after clearing makes every visible row rebind as unselected.
	 */
	public void clearSelection() {
		isSelectedMode.set(false);
		mSelectedIds.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Builds two maps: the selected folders keyed by data string, and the union of their getMap
	 * entries. When two folders share a key, the folder visited later in mSelectedIds' value order
	 * wins. The result is always marked as a folder selection, not a favorite, with no playlist
	 * name.
	 */
	public MultiSelectInfoFolder getSelectedInfo() {

		final MultiSelectInfoFolder multiSelectInfo = new MultiSelectInfoFolder();

		final HashMap<String, String> selectedIds = new HashMap<String, String>();
		final HashMap<String, FolderModel> selectedFolders = new HashMap<String, FolderModel>();

		for (FolderModel f : mSelectedIds.values()) {
			selectedFolders.put(f.getData(), f);
			selectedIds.putAll(f.getMap());
		}


		multiSelectInfo.setmSelectedIds(selectedIds);
		multiSelectInfo.setmIsFavorite(false);
		multiSelectInfo.setFolder(true);
		multiSelectInfo.setmPlaylistName(null);
		multiSelectInfo.setmMediaType(mMediaType);
		multiSelectInfo.setmSelectedFolders(selectedFolders);

		return multiSelectInfo;
	}
}
