/*
 * Describes one multi-selection: media type, target playlist name, favourite flag, folder flag and
 * the selected ids as a map. setmSelectedIds keeps the caller's map object, so later changes to
 * that map show through here.
 */
package mymediaplayer.deluxplayer.model;

import java.util.HashMap;

public class MultiSelectInfo {

	private MediaType mMediaType;
	private String mPlaylistName;
	private boolean mIsFavorite;
	private HashMap<String, String> mSelectedIds;
	private boolean isFolder;

	public String getmPlaylistName() {
		return mPlaylistName;
	}

	public void setmPlaylistName(String mPlaylistName) {
		this.mPlaylistName = mPlaylistName;
	}

	public boolean ismIsFavorite() {
		return mIsFavorite;
	}

	public void setmIsFavorite(boolean mIsFavorite) {
		this.mIsFavorite = mIsFavorite;
	}

	public HashMap<String, String> getmSelectedIds() {
		return mSelectedIds;
	}

	public void setmSelectedIds(HashMap<String, String> mSelectedIds) {
		this.mSelectedIds = mSelectedIds;
	}

	public MediaType getmMediaType() {
		return mMediaType;
	}

	public void setmMediaType(MediaType mMediaType) {
		this.mMediaType = mMediaType;
	}

	/**
	 * Needs mMediaType and mSelectedIds set, since it calls name() and toString() on them
	 * directly; in MultiSelectInfoFolder it reads this class's own field, not the overridden
	 * getter.
	 */
	@Override
	public String toString() {
		return "MultiSelectInfo [mMediaType=" + mMediaType.name() + "mPlaylistName=" + this.mPlaylistName +
				", mIsFavorite="	+ this.mIsFavorite + ", mSelectedIds=" +
			mSelectedIds.toString() + "]";
	}

	public boolean isFolder() {
		return isFolder;
	}

	public void setFolder(boolean folder) {
		this.isFolder = folder;
	}
}
