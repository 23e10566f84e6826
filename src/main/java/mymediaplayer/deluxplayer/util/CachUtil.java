/*
 * Keeps bitmaps as files in the app's cache directory and loads album artwork from the media
 * store, scaled to a requested size. init must run before the file methods, because it sets the
 * directory that getDirectory passes to getBitmap, saveBmpToSd and getCoverPath. Each of those
 * three turns its key into a file name through convertUrlToFileName, so a key saved by saveBmpToSd
 * is found again by getBitmap with the same key. The two artwork methods share one static
 * BitmapFactory.Options and decode in two passes. They then rescale to the exact size and return a
 * bundled drawable's bitmap in their fallback branches.
 */
package mymediaplayer.deluxplayer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;

public class CachUtil
{

	/**
	 * Absolute path of the cache directory, filled in by init; every file path built in this class
	 * starts from it.
	 */
	public static String mCachDir = "";
	private static final int maxMemory = 1024*1024;

	public static String getDirectory() {
		return mCachDir;
	}
	/**
	 * Maps the key to a file under the cache directory and decodes it. Returns null when the file
	 * is absent, when decoding fails, or when an exception is caught and printed, so callers must
	 * treat null as a cache miss.
	 */
	public static Bitmap getBitmap(String fileName)
	{
		Log.i("getBitmap", fileName+"");
		
		Bitmap	b = null;
		try {
			fileName = convertUrlToFileName(fileName);
			fileName = getDirectory() + "/" + fileName;
			File f = new File(fileName);
			if (f.exists())
			{
				b = BitmapFactory.decodeFile(fileName);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return b;
	}
	/**
	 * Makes a flat file name from a URL or key: slashes become dots, question marks become
	 * underscores (the pattern is a regex, hence the escaped ?), and .dat is appended. For example
	 * "img/a.png?x=1" becomes "img.a.png_x=1.dat". Keys that differ only by slash versus dot, such
	 * as "a/b" and "a.b", both give "a.b.dat".
	 */
	public static String convertUrlToFileName(String url) {
		return url.replaceAll("/", ".").replaceAll("\\?", "_")+".dat";

	}
	/**
	 * Reads the album art for album_id through the ContentResolver and returns it scaled to the
	 * target size, or the error drawable's bitmap when the art file cannot be opened. It writes
	 * inJustDecodeBounds and inSampleSize into the shared sBitmapOptionsCache, so those fields
	 * hold whatever the most recent call of this method or getArtworkQuickNotification set.
	 */
	public static Bitmap getArtworkQuick(Context context, long album_id, int w, int h) {
        Log.d("|||","getArtwork  " +w + " " +h);
        // target width is one pixel less than requested
        w -= 1;
        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
        
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                int sampleSize = 1;

                // Compute the closest power-of-two scale factor 
                // and pass that to sBitmapOptionsCache.inSampleSize
                sBitmapOptionsCache.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(
                        fd.getFileDescriptor(), null, sBitmapOptionsCache);
                // Starting from half the stored size, each doubling of sampleSize is kept while
                // both halves stay strictly above the target. For a 1000x1000 image and a request
                // of 251x250, w becomes 250. The halves are 500x500, so sampleSize becomes 2 and
                // the halves become 250x250, which stops the loop because 250 is not above 250.
                // The decode then yields 500x500.
                int nextWidth = sBitmapOptionsCache.outWidth >> 1;
                int nextHeight = sBitmapOptionsCache.outHeight >> 1;
                while (nextWidth>w && nextHeight>h) {
                    sampleSize <<= 1;
                    nextWidth >>= 1;
                    nextHeight >>= 1;
                }

                sBitmapOptionsCache.inSampleSize = sampleSize;
                sBitmapOptionsCache.inJustDecodeBounds = false;
                Bitmap b1 = BitmapFactory.decodeFileDescriptor(
                        fd.getFileDescriptor(), null, sBitmapOptionsCache);

                // After the sampled decode, outWidth and outHeight hold the decoded size, so the
                // 500x500 result above differs from 250x250 and is scaled to exactly w by h. The
                // aspect ratio is not kept.
                if (b1 != null) {
                    // finally rescale to exactly the size we need
                    if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
                        Bitmap tmp = Bitmap.createScaledBitmap(b1, w, h, true);
                        // Bitmap.createScaledBitmap() can return the same bitmap
                        if (tmp != b1) b1.recycle();
                        b1 = tmp;
                    }
                }
                else
                {
                // A null result from the full decode means the data could not be read as an image,
                // so the error drawable stands in.
                Drawable dw = null;

                	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                		dw = context.getDrawable(R.drawable.error);
                	}
		                b1 =((BitmapDrawable)dw).getBitmap();
                }
                return b1;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                try {
                    if (fd != null)
                        fd.close();
                } 
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when openFileDescriptor threw FileNotFoundException; the finally block
            // has already run by this point.
            Drawable dw = null;

        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        		dw = context.getDrawable(R.drawable.error);
        	} else {
        		dw = context.getResources().getDrawable(R.drawable.error);
        	}
            return ((BitmapDrawable)dw).getBitmap();
            
        }
        else
        {
            Drawable dw = null;

        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        		dw = context.getDrawable(R.drawable.error);
        	}
            return ((BitmapDrawable)dw).getBitmap();
        }
    }
	/**
	 * Follows the same steps as getArtworkQuick, including the one-pixel width reduction and the
	 * shared options, but every fallback returns the app icon's bitmap instead of the error image.
	 */
	public static Bitmap getArtworkQuickNotification(Context context, long album_id, int w, int h) {
        Log.d("|||","getArtwork  " +w + " " +h);
        // target width is one pixel less than requested
        w -= 1;
        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
        
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                int sampleSize = 1;

                // Compute the closest power-of-two scale factor 
                // and pass that to sBitmapOptionsCache.inSampleSize
                sBitmapOptionsCache.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(
                        fd.getFileDescriptor(), null, sBitmapOptionsCache);
                int nextWidth = sBitmapOptionsCache.outWidth >> 1;
                int nextHeight = sBitmapOptionsCache.outHeight >> 1;
                while (nextWidth>w && nextHeight>h) {
                    sampleSize <<= 1;
                    nextWidth >>= 1;
                    nextHeight >>= 1;
                }

                sBitmapOptionsCache.inSampleSize = sampleSize;
                sBitmapOptionsCache.inJustDecodeBounds = false;
                Bitmap b1 = BitmapFactory.decodeFileDescriptor(
                        fd.getFileDescriptor(), null, sBitmapOptionsCache);

                if (b1 != null) {
                    // finally rescale to exactly the size we need
                    if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
                        Bitmap tmp = Bitmap.createScaledBitmap(b1, w, h, true);
                        // Bitmap.createScaledBitmap() can return the same bitmap
                        if (tmp != b1) b1.recycle();
                        b1 = tmp;
                    }
                }
                else
                {
                Drawable dw = null;

                	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                		dw = context.getDrawable(R.drawable.icon);
                	}
		                b1 =((BitmapDrawable)dw).getBitmap();
                }
                return b1;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                try {
                    if (fd != null)
                        fd.close();
                } 
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Drawable dw = null;

        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        		dw = context.getDrawable(R.drawable.icon);
        	} else {
        		dw = context.getResources().getDrawable(R.drawable.icon);
        	}
            return ((BitmapDrawable)dw).getBitmap();
            
        }
        else
        {
            Drawable dw = null;

        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        		dw = context.getDrawable(R.drawable.icon);
        	}
            return ((BitmapDrawable)dw).getBitmap();
        }
    }
	private static Object obj;
	/**
	 * Must run before the file methods. It stores the absolute cache directory of the given
	 * application, and a later call overwrites mCachDir with the same path, while obj is created
	 * only on the first call.
	 */
	public static void init(MyApp instance) {
		Log.i("cach init","");
		mCachDir = instance.getCacheDir().getAbsolutePath();
		if (obj==null)
			obj = new Object();
		
	}
	/**
	 * Writes the bitmap as a JPEG at quality 100 under the cache directory, named by
	 * convertUrlToFileName(path), so getBitmap(path) can read it back. A null bitmap writes
	 * nothing, and JPEG keeps no transparency. I/O failures are printed and otherwise ignored.
	 */
	public static void saveBmpToSd(Bitmap bp,String path) {
		if (bp == null)
			return;
		String filename = convertUrlToFileName(path);
		String str = getDirectory();
		File file = new File(str+File.separator+filename);
		Log.i("saveBmpToSd",file.getAbsolutePath()+"");
		
	    
        try {
			 // createNewFile leaves an existing file in place; the FileOutputStream then truncates
			 // it, so a second save replaces the earlier image.
			 file.createNewFile();
			 OutputStream fOut = null;
			 fOut = new FileOutputStream(file);
			 bp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			 fOut.flush();
			 fOut.close();
            
        }
        
        catch (Exception e)
         {
            
            e.printStackTrace();
         }
	}
	/**
	 * Base URI for media-store album art; the artwork methods append an album id to it.
	 */
	private final static Uri sArtworkUri
    = Uri.parse("content://media/external/audio/albumart");

	/**
	 * One options object reused by both artwork methods, which overwrite inJustDecodeBounds and
	 * inSampleSize on every call and read outWidth and outHeight back after each decode.
	 */
	private final static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
	public static final int size = 250;
	
	 public static String getCoverPath(String albulmName, String artist) {

	        return "file://" + getDirectory() + File.separator + convertUrlToFileName(albulmName + "_"+ artist);

	    }
	
}
