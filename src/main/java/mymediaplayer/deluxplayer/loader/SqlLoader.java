/*
 * Builds Android Loaders that read the device MediaStore: image and video folder lists with
 * per-folder item counts, and the first genre of each music track. Each loader is an anonymous
 * AsyncTaskLoader whose loadInBackground runs every query on a worker thread and returns a new
 * list or map. None overrides onStartLoading, so a load begins only when the caller calls
 * forceLoad(). getGenresMap can also be called directly and then runs on the caller's thread.
 * initGenreTracks reads full audio rows and passes each matching row to initTrack, which turns the
 * cursor's current position into a Track.
 */
package mymediaplayer.deluxplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.model.AlbumsModel;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;

public class SqlLoader {

	protected static final String TAG = "SqlLoader";

	/**
	 * Private so the class only serves as a holder of static factory methods.
	 */
	private SqlLoader() {
	}

	/**
	 * Folders are keyed by BUCKET_DISPLAY_NAME, so two directories with the same display name
	 * merge into one entry with the summed count.
	 */
	public static Loader<ArrayList<AlbumsModel>> initImagesAlbums(final Context ctx) {
		return new AsyncTaskLoader<ArrayList<AlbumsModel>>(ctx) {

			@Override
			public ArrayList<AlbumsModel> loadInBackground() {

				// Display name to number of images seen with it; a null name is a valid HashMap
				// key and becomes its own entry.
				HashMap<String, Integer> folderNames = new HashMap<>();
				ArrayList<AlbumsModel> getList = new ArrayList<>();

				String columns[] = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};
				ContentResolver cr = ctx.getContentResolver();

				Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					do {
						String folderPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

						// Example: rows Camera, Camera, Screenshots give Camera=2 and
						// Screenshots=1.
						if (folderNames.containsKey(folderPath)) {
							folderNames.put(folderPath, folderNames.get(folderPath) + 1);
						} else {
							folderNames.put(folderPath, 1);
						}
					} while (cursor.moveToNext());
					cursor.close();
				}

				// The all-images entry stays first and is never sorted; only its name is set here,
				// whatever the query returned.
				AlbumsModel allimages = new AlbumsModel();
				allimages.name = ctx.getString(R.string.all_images);
				getList.add(allimages);

				Set set = folderNames.entrySet();
				Iterator iterator = set.iterator();
				ArrayList<AlbumsModel> list = new ArrayList<>();
				while (iterator.hasNext()) {
					AlbumsModel album = new AlbumsModel();
					Map.Entry mentry = (Map.Entry) iterator.next();
					album.name = (String) mentry.getKey();
					album.count = (Integer) mentry.getValue();
					list.add(album);
				}
				// String.compareTo is case-sensitive, so uppercase names sort before lowercase
				// ones, e.g. Zoo before apps. A null name is replaced by an empty string on the
				// model itself and so sorts first; with a single folder the comparator never runs
				// and a null name stays null.
				Collections.sort(list, (lhs, rhs) -> {
					if (lhs.name == null)
						lhs.name = "";

					if (rhs.name == null)
						rhs.name = "";

					return lhs.name.compareTo(rhs.name);
				});

				getList.addAll(list);

				return getList;
			}
		};
	}

	/**
	 * Same steps as initImagesAlbums against the video table: count per bucket display name,
	 * all-videos entry first, then folders in name order.
	 */
	public static Loader<ArrayList<AlbumsModel>> initVideosAlbums(final Context ctx) {
		return new AsyncTaskLoader<ArrayList<AlbumsModel>>(ctx) {

			@Override
			public ArrayList<AlbumsModel> loadInBackground() {
				HashMap<String, Integer> folderNames = new HashMap<>();
				ArrayList<AlbumsModel> getList = new ArrayList<>();
				String columns[] = new String[]{MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA};
				ContentResolver cr = ctx.getContentResolver();
				Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					do {
						String folderPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
						if (folderNames.containsKey(folderPath)) {
							folderNames.put(folderPath, folderNames.get(folderPath) + 1);
						} else {
							folderNames.put(folderPath, 1);
						}
					} while (cursor.moveToNext());
					cursor.close();
				}

				AlbumsModel allVideos = new AlbumsModel();
				allVideos.name = ctx.getString(R.string.all_videos);
				getList.add(allVideos);

				Set set = folderNames.entrySet();
				Iterator iterator = set.iterator();
				ArrayList<AlbumsModel> list = new ArrayList<>();
				while (iterator.hasNext()) {
					AlbumsModel album = new AlbumsModel();
					Map.Entry mentry = (Map.Entry) iterator.next();
					album.name = (String) mentry.getKey();
					album.count = (Integer) mentry.getValue();
					list.add(album);
				}
				Collections.sort(list, (lhs, rhs) -> {
					if (lhs.name == null)
						lhs.name = "";

					if (rhs.name == null)
						rhs.name = "";

					return lhs.name.compareTo(rhs.name);
				});
				getList.addAll(list);
				return getList;
			}
		};
	}


	/**
	 * Maps each music track's _ID, as a string, to the trimmed name of the first genre row
	 * returned for it; tracks with no genre row or an empty name are left out. One genre query
	 * runs per track, so cost grows with library size.
	 */
	public static HashMap<String, String> getGenresMap(Context context) {
		HashMap<String, String> mApSource = new HashMap<>();
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cursor2;
			final String[] GENRE_PROJECTION = new String[]{
					MediaStore.Audio.Genres._ID,
					MediaStore.Audio.Genres.NAME,};
			String[] proj = {MediaStore.Audio.Media._ID};
			Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

			if (cur != null && cur.moveToFirst()) {

				do {
					// _ID is read as a string and parsed; a non-integer value throws, and the
					// catch below then returns the entries gathered so far.
					int id = Integer.parseInt(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID)));
					final Uri uri2 = MediaStore.Audio.Genres.getContentUriForAudioId("external", id);
					cursor2 = context.getContentResolver().query(uri2, GENRE_PROJECTION, null, null, null);
					final int idColumn2 = cursor2.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);

					// Only the first genre row is read, so a track with several genres maps to
					// just one of them.
					if (cursor2 != null && cursor2.moveToFirst()) {

						String retVal = (cursor2.getString(idColumn2));
						if (!TextUtils.isEmpty(retVal))
							mApSource.put(String.valueOf(id), retVal.trim());

					}
					cursor2.close();
				} while (cur.moveToNext());
				cur.close();
			}
			// Sent only when the loop finishes without an exception.
			context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_MAIN_GENRES));
		} catch (Exception exc) {
			// Failures are printed and swallowed, so callers get a possibly partial map and no
			// broadcast instead of an exception.
			exc.printStackTrace();
		}
		return mApSource;
	}

	public static Loader<HashMap<String, String>> initGenresMap(final Context ctx) {
		return new AsyncTaskLoader<HashMap<String, String>>(ctx) {

			@Override
			public HashMap<String, String> loadInBackground() {
				return getGenresMap(ctx);
			}
		};
	}

	/**
	 * Returns music tracks whose first genre, trimmed, equals mGenre trimmed; the match is exact
	 * and case-sensitive, so Rock does not match rock. It repeats the per-track genre query rather
	 * than reusing getGenresMap.
	 */
	public static Loader<ArrayList<Track>> initGenreTracks(final Context ctx, final String mGenre) {
		return new AsyncTaskLoader<ArrayList<Track>>(ctx) {

			@Override
			public ArrayList<Track> loadInBackground() {
				Log.i("|||", "initGenreTracks()");
				ArrayList<Track> list = new ArrayList<>();
				Cursor cursor2;
				final String[] GENRE_PROJECTION = new String[]{
						MediaStore.Audio.Genres._ID,
						MediaStore.Audio.Genres.NAME,};
				ContentResolver cr = ctx.getContentResolver();
				// A null projection returns every column, which initTrack needs for title, path,
				// artist, album and duration.
				Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
				if (cur != null && cur.moveToFirst()) {
					do {
						int id = Integer.parseInt(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID)));
						final Uri uri2 = MediaStore.Audio.Genres.getContentUriForAudioId("external", id);
						cursor2 = ctx.getContentResolver().query(uri2, GENRE_PROJECTION, null, null, null);
						final int idColumn2 = cursor2.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
						if (cursor2 != null && cursor2.moveToFirst()) {
							String retVal = cursor2.getString(idColumn2);
							if (mGenre.trim().equals(retVal.trim())) {
								Log.i("initGenreTracks", mGenre + " - " + retVal);
								// cur is still on the matching track, so initTrack reads that row.
								list.add(initTrack(cur, retVal));
							}
						}
						cursor2.close();
					} while (cur.moveToNext());
					cur.close();
				}
				return list;
			}
		};
	}

	/**
	 * Reads only the cursor's current row; the caller owns positioning and closing the cursor.
	 */
	private static Track initTrack(Cursor cursor, String genre) {
		Track track = new Track();
		String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		String trackId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
		String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
		// Divided by 1000 with integer division below, so 215900 gives 215 seconds and the
		// fraction is dropped.
		int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));

		// duration is stored in milliseconds
		int totalSeconds = size / 1000;
		track.setId(trackId);
		track.setName(title);
		track.setArtistName(artist);
		track.setAlbumName(album);
		track.setAlbumId(albumId);
		track.setStreamUrl(path);
		track.setDuration(MyUtils.secondsToString(totalSeconds));
		// Stored as the enum's name string, MUSIC, not as the enum value.
		track.setType(MediaType.MUSIC.name());

		return track;
	}

}
