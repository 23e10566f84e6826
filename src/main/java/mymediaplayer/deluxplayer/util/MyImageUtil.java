/*
 * Loads and decodes cover art and thumbnails for audio, video, image and other document rows,
 * combining Universal Image Loader, Glide and Picasso with direct BitmapFactory decoding.
 * Construction decodes the default bitmaps and builds two Universal Image Loader option sets: a
 * memory-cached, downscaled RGB_565 set for list thumbnails and an uncached ARGB_8888 set for
 * full-size views with progress feedback. setThumbDocument picks a loader by MIME prefix, and the
 * video path chooses between a cover file in the private covers directory and the video itself.
 * The static helpers read album art from the media provider and share one static
 * BitmapFactory.Options, so each call changes common decode state.
 */
package mymediaplayer.deluxplayer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.service.SetupService;

public class MyImageUtil {

    /**
     * Base URI for album art in the media provider; getArtworkAudio appends the album id to it.
     */
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Shared by the constructor and getArtworkAudio; decoding in either one sets flags and a
     * sample size that the other then sees.
     */
    public static BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private Bitmap mDefaultBitmap;
    private Bitmap mPreloadingBitmap;
    private BitmapDrawable mDefaultDrawable = null;
    private File mCacheDir;
    private Context mContext;

    /**
     * Unlike mOptions, this set skips the memory cache and keeps full ARGB_8888 quality with
     * NONE_SAFE scaling, so large single images are not downscaled to the view.
     */
    private final DisplayImageOptions mOptionsBig;

    public ConcurrentHashMap<String, Object> getmFaildedImage() {
        return mFaildedImage;
    }

    /**
     * Cover names (as built by getVideoFilename) that loadImageLocalVideo must not read from the
     * covers directory; this class only reads the map, and callers fill it through the getter.
     */
    private ConcurrentHashMap<String, Object> mFaildedImage = new ConcurrentHashMap<>();

    public MyImageUtil(Context context) {
        sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.ARGB_8888;
        sBitmapOptionsCache.inDither = false;
        // getArtworkAudio may have left a larger sample size on these shared options.
        sBitmapOptionsCache.inSampleSize = 1;
        this.mContext = context;
        // Also backs mDefaultDrawable and is the fallback that getThumbAudio returns.
        mDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop_shadow_image, sBitmapOptionsCache);
        mPreloadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading, sBitmapOptionsCache);
        mDefaultDrawable = new BitmapDrawable(context.getResources(), mDefaultBitmap);
        // App-private directory holding the generated video cover files looked up by
        // getFileCovers.
        mCacheDir = context.getDir("covers", Context.MODE_PRIVATE);

        mImageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so every instance reinitialises the same loader
        // with the default configuration.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        mOptionsBig = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public void displayImage(String uri, ImageView imageView) {
        mImageLoader.displayImage("file://" + uri, imageView, mOptions);
    }

    /**
     * Shows progressBar while loading and hides it on success or failure; progressBar may be null.
     */
    public void displayImageWithListener(String uri, final ImageView imageView, final ProgressBar progressBar) {
        mImageLoader.displayImage("file://" + uri, imageView, mOptionsBig, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                // Shows a short toast naming the failure type, then hides the progress bar.
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens album art for album_id, decodes it with a power-of-two sample size, then rescales it
     * to exactly (width - 1) by hight. Example: a 1000x1000 image with width 300 and hight 300
     * targets 299x300; the first halving gives 500x500, both above target, so the sample size
     * becomes 2, and the next halving to 250 stops the loop. The decode yields about 500x500,
     * which is then scaled to 299x300. Returns null when the art cannot be opened.
     */
    public static Bitmap getArtworkAudio(Context context, long album_id, int width, int hight) {
        width -= 1;
        Bitmap bm = null;
        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                int sampleSize = 1;
                // Compute the closest power-of-two scale factor
                // and pass that to sBitmapOptionsCache.inSampleSize, which will
                // result in faster decoding and better quality
                sBitmapOptionsCache.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(
                        fd.getFileDescriptor(), null, sBitmapOptionsCache);
                int nextWidth = sBitmapOptionsCache.outWidth >> 1;
                int nextHeight = sBitmapOptionsCache.outHeight >> 1;
                // Doubles the sample size only while both dimensions would stay above the target
                // after another halving.
                while (nextWidth > width && nextHeight > hight) {
                    sampleSize <<= 1;
                    nextWidth >>= 1;
                    nextHeight >>= 1;
                }
                sBitmapOptionsCache.inSampleSize = sampleSize;
                sBitmapOptionsCache.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeFileDescriptor(
                        fd.getFileDescriptor(), null, sBitmapOptionsCache);
                if (bm != null) {
                    // After the real decode, outWidth and outHeight hold the decoded size, so any
                    // mismatch with the target triggers a rescale.
                    if (sBitmapOptionsCache.outWidth != width || sBitmapOptionsCache.outHeight != hight) {
                        Bitmap tmp = Bitmap.createScaledBitmap(bm, width, hight, true);
                        // createScaledBitmap can return the same bitmap when no scaling is needed,
                        // so the source is recycled only when a new one was made.
                        if (tmp != bm) {
                            bm.recycle();
                        }
                        bm = tmp;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The descriptor is closed on every path, including when the file is not found.
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bm;
        }
        return null;
    }

    /**
     * url must be a decimal album id; the 800x800 artwork from CachUtil is handed to Glide as a
     * bitmap with loading and error placeholders.
     */
    private void loadImageAudio(String url, ImageView imgView) {
        if (TextUtils.isEmpty(url))
            return;
        // A non-numeric url throws NumberFormatException here.
        long id = Long.parseLong(url);
        Bitmap bitmap = CachUtil.getArtworkQuick(mContext, id, 800, 800);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading)
                .error(R.drawable.error);
        Glide.with(mContext)
                .load(bitmap)
                .apply(options)
                .into(imgView)
        ;
    }

    private void loadImageVideo(String url, ImageView imgView) {
        if (TextUtils.isEmpty(url))
            return;
        Picasso.with(mContext).load(url).placeholder(R.drawable.loading).error(R.drawable.error).into(imgView);
    }

    /**
     * If the cover path from CachUtil cannot be loaded, Picasso shows the default drop-shadow
     * drawable.
     */
    public void loadImageLocalAudio(String artist, String fileName, ImageView imgView) {
        String coverPath = CachUtil.getCoverPath(artist, fileName);
        Picasso.with(mContext).load(coverPath).error(mDefaultDrawable).into(imgView);
    }

    /**
     * Uses the generated cover file when it exists, is readable and its name is not in
     * mFaildedImage; otherwise Glide loads the video path directly, which also happens when path
     * is empty and no cover name exists.
     */
    public void loadImageLocalVideo(String path, ImageView imgView) {
        String cover = getVideoFilename(path);
        Log.i("videom", String.valueOf(cover));
        Log.i("video", "" + mFaildedImage);
        if (cover != null && !mFaildedImage.containsKey(cover)) {
            Log.i("video", "out");
            File coverFile = getFileCovers(cover);
            Log.i("videopath", "file:///" + coverFile.getAbsolutePath());
            if (coverFile.exists() && coverFile.canRead()) {
                Log.i("video", "file");
                loadImageVideo("file:///" + coverFile.getAbsolutePath(), imgView);
                Log.i("videopath", "file:///" + coverFile.getAbsolutePath());
            } else {
                Log.i("video", "fileelse");
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.error);
                Glide.with(mContext)
                        .load(path)
                        .apply(options)
                        .into(imgView)
                ;
            }
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error);
            Glide.with(mContext)
                    .load(path)
                    .apply(options)
                    .into(imgView)
            ;
            Log.i("video", "inner");
        }
    }

    private static String getAudioFilename(String album) {
        return "audio_" + album + ".png";
    }

    public static String getAudioFilename(long albumId) {
        return getAudioFilename(String.valueOf(albumId));
    }

    public static String getVideoFilename(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The name depends only on the path's hashCode, which may be negative, for example
        // "video_-42.png".
        return "video_" + path.hashCode() + ".png";
    }

    /**
     * Reads the stored thumbnail named from "artist_album" via CachUtil; a missing file or a
     * failed read returns the shared mDefaultBitmap, so callers must not recycle the result.
     */
    public Bitmap getThumbAudio(String artistName, String albumName) {
        Bitmap b = null;
        String uniqueId = artistName + "_" + albumName;
        String fileUrl = CachUtil.getDirectory() + File.separator + CachUtil.convertUrlToFileName(uniqueId);
        File bmpFile = new File(fileUrl);
        if (!bmpFile.exists()) {
            b = mDefaultBitmap;
        } else {
            b = SetupService.retrieveData(bmpFile);
            if (b == null) {
                b = mDefaultBitmap;
            }
        }
        return b;
    }

    private File getFileCovers(String fileName) {
        return new File(mCacheDir, fileName);
    }

    /**
     * Resets the thumbnail view and text before choosing, so a reused row never keeps an earlier
     * image or label. An empty key shows only the generic file icon; otherwise mime must be
     * non-null and selects the icon and thumbnail loader. For audio, thumbPath is passed to
     * loadImageAudio as an album id; image and video thumbnails come from path. Other MIME types
     * show the key text but no thumbnail.
     */
    public void setThumbDocument(ImageView icon, ImageView thumbIcon, String key, TextView textDocument, String mime, String path, String thumbPath) {
        if (textDocument != null) {
            textDocument.setVisibility(View.GONE);
        }
        thumbIcon.setVisibility(View.GONE);
        thumbIcon.setImageBitmap(null);

        int drawable;
        if (!TextUtils.isEmpty(key)) {
            if (mime.startsWith("audio/")) {
                drawable = R.drawable.ic_file_music;
                if (textDocument != null) {
                    textDocument.setVisibility(View.VISIBLE);
                    textDocument.setText(key);
                }
                thumbIcon.setVisibility(View.VISIBLE);
                loadImageAudio(thumbPath, thumbIcon);
            } else if (mime.startsWith("image/")) {
                drawable = R.drawable.ic_file_image;
                if (textDocument != null) {
                    textDocument.setVisibility(View.VISIBLE);
                    textDocument.setText(key);
                }
                thumbIcon.setVisibility(View.VISIBLE);
                displayImage(path, thumbIcon);
            } else if (mime.startsWith("video/")) {
                drawable = R.drawable.ic_file_video;
                if (textDocument != null) {
                    textDocument.setVisibility(View.VISIBLE);
                    textDocument.setText(key);
                }
                thumbIcon.setVisibility(View.VISIBLE);
                loadImageLocalVideo(path, thumbIcon);
            } else {
                drawable = R.drawable.ic_file;
                if (textDocument != null) {
                    textDocument.setVisibility(View.VISIBLE);
                    textDocument.setText(key);
                }
            }
        } else {
            drawable = R.drawable.ic_file;
        }
        icon.setImageResource(drawable);
    }

    /**
     * Same icon and label rules as the thumbnail variant, but it loads no thumbnail and leaves
     * other views untouched.
     */
    public void setThumbDocument(ImageView icon, String key, TextView textDocument, String mime) {
        if (textDocument != null) {
            textDocument.setVisibility(View.GONE);
        }

        int drawable;
        if (!TextUtils.isEmpty(key)) {
            if (mime.startsWith("audio/")) {
                drawable = R.drawable.ic_file_music;
                if (textDocument != null) {
                    textDocument.setVisibility(View.VISIBLE);
                    textDocument.setText(key);
                }
            } else if (mime.startsWith("image/")) {
                drawable = R.drawable.ic_file_image;
                if (textDocument != null) {
                    textDocument.setVisibility(View.VISIBLE);
                    textDocument.setText(key);
                }
            } else if (mime.startsWith("video/")) {
                drawable = R.drawable.ic_file_video;
                if (textDocument != null) {
                    textDocument.setVisibility(View.VISIBLE);
                    textDocument.setText(key);
                }
            } else {
                drawable = R.drawable.ic_file;
                if (textDocument != null) {
                    textDocument.setVisibility(View.VISIBLE);
                    textDocument.setText(key);
                }
            }
        } else {
            drawable = R.drawable.ic_file;
        }
        icon.setImageResource(drawable);
    }


    /**
     * Builds a full-screen-kind frame thumbnail from the video file at path; this can be null when
     * no frame can be extracted.
     */
    public static Bitmap getArtworkVideo(Context context, String path) {
        Bitmap thumb;
        thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

        return thumb;
    }

    /**
     * Clears only Universal Image Loader's memory cache; Glide and Picasso caches are left as they
     * are.
     */
    public void clearCache() {
        if (mImageLoader != null) {
            mImageLoader.clearMemoryCache();
        }
    }

    /**
     * Decodes the full-size image at uri with albumId appended, with no sampling. Any exception,
     * including unboxing a null albumId, is caught and yields null.
     */
    public static Bitmap getAlbum(Context ctx, Long albumId, Uri uri) {
        Bitmap mAlbum = null;
        try {
            Uri ar_uri = ContentUris.withAppendedId(uri, albumId);
            ParcelFileDescriptor pfdesc = ctx.getContentResolver().openFileDescriptor(ar_uri, "r");
            if (pfdesc != null) {
                mAlbum = BitmapFactory.decodeFileDescriptor(pfdesc.getFileDescriptor());
                pfdesc.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return mAlbum;
    }

}
