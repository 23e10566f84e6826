/*
 * Small static helpers that create directories and list subdirectories on the file system.
 */
package mymediaplayer.deluxplayer.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileManager {
	/**
	 * Returns true only when this call created the directory. It returns false if the directory
	 * already existed or mkdir failed, and mkdir creates no missing parents.
	 */
	public static boolean createSubDir(String path) {
		File f = new File(path);
		boolean iSResult = false;
		if (!f.exists()) {
			iSResult = f.mkdir();
		}
		return iSResult;
	}
	
	public static List<String> getDirectories(String path) {
		List<String> ls = new ArrayList<String>();
		try {
			File f = new File(path);
			if (!f.exists() || !f.isDirectory())
				return ls;
			
			File[] list = f.listFiles();
			for (File file : list) {
				if (file.isDirectory()) {
					ls.add(file.getName());
				}
			}
		}
		catch (Exception ex) {
			
		}
		// Sorts in case-sensitive String order, so "Zoo" comes before "apple". An empty list is
		// returned for a missing path, for a path that is not a directory, or after any exception.
		Collections.sort(ls, new Comparator<String>(){
		@Override
		public int compare(String s1, String s2) {
		return s1.compareTo(s2);
		}});
		return ls;
	}
	
	public static String createExternalDir(String folderName) {
		File path = Environment
				.getExternalStoragePublicDirectory(folderName);
		if (!path.exists())
			path.mkdirs();

		return path.getAbsolutePath();
	}
}
