/*
 * Keeps bitmaps as PNG files in the context's cache directory, keyed by URL with slashes turned
 * into underscores. cacheData measures the directory and, when adding the new image would pass
 * MAX_SIZE, deletes files through cleanDir before writing; retrieveData decodes a stored file
 * back. File names here are built differently from CachUtil's, so an entry written by one is not
 * found by the other.
 */
package mymediaplayer.deluxplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheManager {

	private static final String TAG = "CacheManager";
	private Context mContext;
	private static final long MAX_SIZE = 10242880L;
	public CacheManager(Context paramContext) {
		mContext = paramContext;
	}

	public void cacheData(Bitmap bitmap, String url) {
		url = url.replaceAll("/", "_");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
    	byte[] buffer = bos.toByteArray();
        File fCacheRoot = mContext.getCacheDir();
		FileOutputStream fileOut = null;
        // getDirSize counts only regular files directly in the cache directory. If that total plus
        // the new PNG passes MAX_SIZE, cleanDir removes at least the excess; for example, with an
        // excess of 3000 bytes, deletion stops once the deleted sizes add up to 3000 or more.
        long size = getDirSize(fCacheRoot);
        size += buffer.length;
        if (size > MAX_SIZE) {
        	Log.i(TAG,"cleanDir");
        	cleanDir(fCacheRoot, size - MAX_SIZE);
        }
		File file = new File(fCacheRoot, url);
			
		try {
			fileOut = new FileOutputStream(file);
			fileOut.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOut != null) {
				try {
					fileOut.flush();
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public Bitmap retrieveData(String url) {
		url = url.replaceAll("/", "_");
		File fCacheRoot = mContext.getCacheDir();
		File fCached = new File(fCacheRoot, url);
		if (!fCached.exists())
			return null;
		return BitmapFactory.decodeFile(fCached.getAbsolutePath(), MyImageUtil.sBitmapOptionsCache);
	}
	
	/**
	 * Deletes files in the order listFiles returns them, which is unspecified. Each length is
	 * added to the count before the delete call, whether or not that delete succeeds.
	 */
	private static void cleanDir(File dir, long bytes) {

      long bytesDeleted = 0;

      File[] files = dir.listFiles();
      for (File file : files) {
          bytesDeleted += file.length();
          file.delete();

          if (bytesDeleted >= bytes) {
              break;
          }
      }
  }

  private static long getDirSize(File dir) {

      long size = 0;
      File[] files = dir.listFiles();
      for (File file : files) {
          if (file.isFile()) {
              size += file.length();
          }
      }
      return size;
  }
	
	/**
	 * Uses the name as given, without the slash replacement that cacheData applies, so it finds an
	 * entry only when passed the already converted name.
	 */
	public boolean isExistOnCache(String filename) {
		File fLocal = mContext.getCacheDir();
		File f = new File(fLocal, filename);
		if (!f.exists()) {
			return false;
		}
		return true;
	}
}
