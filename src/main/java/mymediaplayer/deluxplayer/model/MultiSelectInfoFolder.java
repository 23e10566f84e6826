/*
 * Folder selection; its ids come from merging each selected FolderModel's id map.
 */
package mymediaplayer.deluxplayer.model;

import java.util.HashMap;

public class MultiSelectInfoFolder extends MultiSelectInfo {

	/**
	 * Hides the parent's private field of the same name; created on first access through
	 * getmSelectedFolders.
	 */
	private HashMap<String, FolderModel> mSelectedIds;

	public HashMap<String, FolderModel> getmSelectedFolders() {
		if(mSelectedIds == null){
			mSelectedIds = new HashMap<>();
		}
		return mSelectedIds;
	}

	public void setmSelectedFolders(HashMap<String, FolderModel> mSelectedIds) {
		this.mSelectedIds = mSelectedIds;
	}

	/**
	 * Builds a new map on each call; when two folders share a key, whichever folder iterates later
	 * wins.
	 */
	@Override
	public HashMap<String, String> getmSelectedIds(){
		HashMap<String,String> result = new HashMap<>();
		for(FolderModel map:getmSelectedFolders().values()){
			result.putAll(map.getMap());
		}
		return result;
	}

}
