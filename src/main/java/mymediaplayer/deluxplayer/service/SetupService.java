/*
 * Background media-library pass run on an IntentService worker thread. One pass reloads the
 * favorite track ids from MyProvider into MyApp, writes missing video thumbnails and audio cover
 * images to disk caches, then broadcasts ACTION_UPDATE_PLAYING_ROW. A static flag is set for the
 * length of a pass; isRunning exposes it and a command that finds it set does no work, while
 * onDestroy clears it. Video thumbnails that cannot be made are recorded in a failure map shared
 * with MyImageUtil, so later passes skip them.
 */
package mymediaplayer.deluxplayer.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.util.CachUtil;
import mymediaplayer.deluxplayer.util.LastFMApi;
import mymediaplayer.deluxplayer.util.MyImageUtil;

public class SetupService extends IntentService {

  public final static String BROADCAST_MAIN = "com.media_player_manager.service.BROADCAST_MAIN";
  public final static String ACTION_SCAN_DONE = "com.media_player_manager.service.ACTION_SCAN_DONE";
  public final static String ACTION_SCAN_ABORT = "com.media_player_manager.service.ACTION_SCAN_ABORT";

  private static final String TAG = "SetupService";

  private static final int IMAGE_RESOLUTION_AUDIO = 200;
  /**
   * App-private "covers" directory for video and per-album thumbnails; the main audio pass writes
   * to CachUtil's directory instead.
   */
  private File mCacheDir;
  private Object mObject = new Object();
  /**
   * Used as a set of file names whose thumbnail could not be made; every value is mObject. It
   * comes from MyImageUtil, so entries outlive this service.
   */
  private ConcurrentHashMap<String, Object> mFaildedImage;
  private MyImageUtil mMyImageUtil;
  /**
   * Static, so it is visible through isRunning without an instance.
   */
  protected static AtomicBoolean sIsRunning = new AtomicBoolean();

  /**
   * Both constructors pass "SetupService" as the worker thread name.
   */
  public SetupService(String name) {
    super("SetupService");
  }

  public SetupService() {
    super("SetupService");
  }

  @Override public void onDestroy() {
    sIsRunning.set(false);
    super.onDestroy();
  }

  @Override public void onCreate() {
    super.onCreate();
    mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    mFaildedImage = mMyImageUtil.getmFaildedImage();
    // getDir creates the directory if it does not exist.
    mCacheDir = getDir("covers", MODE_PRIVATE);
  }

  @Override protected void onHandleIntent(Intent intent) {

    if (sIsRunning.get()) return;
    sIsRunning.set(true);

    Cursor cursor;
    try{
      cursor = getContentResolver().query(MyProvider.FAVORITE_URI, new String[] {
        "track_id"
      }, null, null, null);

      MyApp app = MyApp.getInstance();
      // Cleared first so removed favorites do not remain; if the query throws, the map may stay
      // empty or partly filled.
      app.clearFavoriteMap();
      if (cursor != null && cursor.moveToFirst()){
        do{
          app.addToFavoriteMap(cursor.getString(cursor.getColumnIndex("track_id")));
        } while (cursor.moveToNext());
      }
      if (cursor != null) cursor.close();

    } catch (Exception e){
      e.printStackTrace();
    }

    // Each stage has its own try, so a failure in one still lets the next run and the broadcast go
    // out.
    try{
      initThumbsVideo();
    } catch (Exception e){
      e.printStackTrace();
    }
    try{
      initThumbsAudio();
    } catch (Exception e){
      e.printStackTrace();
    }
    sendBroadcast(new Intent("ACTION_UPDATE_PLAYING_ROW"));

    sIsRunning.set(false);
  }

  /**
   * Maps the saved sort choice 0 to 9 to an ORDER BY clause, e.g. 2 gives "date_added DESC" and 8
   * gives "_size ASC"; any other value returns null, which leaves the provider's default order.
   */
  protected String getSortMusic() {
    final int albumSortOrder = MySettings.sortPositionMusic;
    String songSortOrder = null;
    switch (albumSortOrder) {
    case 0:
      songSortOrder = MediaStore.Audio.Media.TITLE + " ASC";
      break;
    case 1:
      songSortOrder = MediaStore.Audio.Media.TITLE + " DESC";
      break;
    case 2:
      songSortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
      break;
    case 3:
      songSortOrder = MediaStore.Audio.Media.DATE_ADDED + " ASC";
      break;
    case 4:
      songSortOrder = MediaStore.Audio.Media.DURATION + " ASC";
      break;
    case 5:
      songSortOrder = MediaStore.Audio.Media.DURATION + " DESC";
      break;
    case 6:
      songSortOrder = MediaStore.Audio.Media.YEAR + " DESC";
      break;
    case 7:
      songSortOrder = MediaStore.Audio.Media.YEAR + " ASC";
      break;
    case 8:
      songSortOrder = "_size ASC";
      break;
    case 9:
      songSortOrder = "_size DESC";
      break;
    }
    Log.i("|||", songSortOrder + "");
    return songSortOrder;
  }

  /**
   * For each music row, makes sure a 250x250 cover exists in CachUtil's directory, using embedded
   * album art first and an online artist image second.
   */
  protected void initThumbsAudio() {
    Cursor cursor = null;
    try {
      cursor =
          getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
              MediaStore.Audio.Media._ID,
              MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID,
              MediaStore.Audio.Media.ARTIST,
          }, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, getSortMusic());

      if (cursor == null || !cursor.moveToFirst()) {
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    try {
      do {
        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        // One file per artist and album pair, e.g. artist "Queen" with album 12 gives "Queen_12";
        // a null artist gives "null_12".
        final String key = artist+"_"+albumId;
        String name= CachUtil.convertUrlToFileName(key);
        String outFilePath = CachUtil.getDirectory() + File.separator + name;
        Log.i(TAG, outFilePath + "");

        File f = new File(outFilePath);
        // Existing files are kept; work happens only for covers not yet on disk.
        if (!f.exists()) {
          // generate the image now
          Bitmap b = null;
          try {
            b = MyImageUtil.getArtworkAudio(SetupService.this, albumId, 250, 250);
          } catch (Exception e) {
            e.printStackTrace();
          }
          try{
            // The online lookup runs only when no embedded art was found and the artist is known;
            // any network or decode error leaves b null and the row is skipped.
            if (b == null && !TextUtils.isEmpty(artist) && !artist.contains("unknown")){
              final String url = LastFMApi.getSmallCoverUrlArtist(artist);
              if(url != null){

                URL u = new URL(url);
                InputStream in = null;
                try{
                  in = (InputStream) u.openStream();
                  b = BitmapFactory.decodeStream(in);
                } catch (Exception e){
                  e.printStackTrace();
                } finally{
                  if ( in != null){
                    in.close();
                  }
                }

              }
            }
          } catch (Exception e){
            e.printStackTrace();
          }
          if (b != null) {
            // cache to disk
            try{
              // Scaled to 250x250 without filtering before it is saved under the key.
              b = Bitmap.createScaledBitmap(b, 250, 250, false);
              CachUtil.saveBmpToSd(b, key);
            } catch (Exception e){
              e.printStackTrace();
            }

          }
        }

      } while (cursor.moveToNext());
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Walks every video's file path. The per-row try keeps one bad file from stopping the rest,
   * while an exception from the query itself reaches onHandleIntent's catch.
   */
  protected void initThumbsVideo() {
    Cursor cursor;
    String[] proj = { MediaStore.Video.Media.DATA };

    cursor =
        getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
            null);
    if (cursor != null && cursor.moveToFirst()) {
      do {
        try {
          String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
          initThumbVideo(filePath);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } while (cursor.moveToNext());
      cursor.close();
    }

  }

  //audio
  private void initThumbAudio(long albumId) {
    // Same pattern as initThumbVideo for an album id: skip names already marked failed, make a
    // 200x200 cover in mCacheDir only when no file exists, and mark the name failed when no
    // artwork comes back.
    String name = MyImageUtil.getAudioFilename(albumId);
    if(mFaildedImage.containsKey(name) ){
      return;
    }
    File cacheFile = new File(mCacheDir,name);
    if(!cacheFile.exists()){
      Bitmap b = MyImageUtil.getArtworkAudio(this, albumId, IMAGE_RESOLUTION_AUDIO, IMAGE_RESOLUTION_AUDIO);
      if(b==null){
        mFaildedImage.put(name, mObject);
      }
      else{
        cacheData(b, cacheFile);
      }
    }
  }

  //video
  private void initThumbVideo(String path) {
    String name = MyImageUtil.getVideoFilename(path);
    // A null name or one already marked failed means there is nothing to do.
    if(name==null || mFaildedImage.containsKey(name) ){
      Log.i("initThumb()", "fail");
      return;
    }
    File cacheFile = new File(mCacheDir,name);
    if(!cacheFile.exists()){
      // A null result marks the name failed, so later passes skip decoding this video again.
      Bitmap b = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
      if(b==null){
        mFaildedImage.put(name, mObject);
      }
      else{
        Log.i("initThumb()","cahce data\n"+cacheFile.getAbsolutePath());
        cacheData(b, cacheFile);
      }
    }
    else{
      Log.i("initThumb()", "exist");
    }

  }


  /**
   * Compresses to PNG in memory, then writes the bytes; the quality argument has no effect for
   * lossless PNG. Errors are printed, not thrown, so callers cannot tell whether the file was
   * written.
   */
  public static void cacheData(Bitmap bm,File filePath){
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
      byte[]data = bos.toByteArray();
      FileOutputStream out = null;
      try {
          out = new FileOutputStream(filePath);
          out.write(data);
      } catch (Exception e) {
          e.printStackTrace();
      }finally {
          if (out != null) {
              try {
                  out.flush();
                  out.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
  }

  /**
   * Resolves the name under the app's files directory; the file is not created.
   */
  public File getFileInternal(String filename) {
      Context context = getBaseContext();
      return context.getFileStreamPath(filename);
  }

    /**
     * Returns null for a missing file; otherwise decodes with the shared MyImageUtil options, and
     * decodeFile itself returns null for data it cannot decode.
     */
    public static Bitmap retrieveData( File filePath) {

        if (!filePath.exists()) {
            return null;
        }

        return BitmapFactory.decodeFile(filePath.getAbsolutePath(),MyImageUtil.sBitmapOptionsCache);
    }


  public static boolean isRunning(){
    return sIsRunning.get();
  }

}
