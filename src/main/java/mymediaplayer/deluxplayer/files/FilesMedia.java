/*
 * Lists every video, audio and image file from the MediaStore external files table, in a list or
 * grid chosen from MySettings.layoutFiles. initList wires a FilesCursorAdapter, a text filter
 * backed by getNames, and a loader whose query comes from getCursorLoader. Outside selection mode,
 * a tap collects the files of the tapped row's kind, starting with that row, and opens the video
 * player, image pager or full player. Any other type goes to MyUtils.opeDocument. Subclasses can
 * change getType, mIsFavorite and mPlaylistName, which initList passes to the adapter.
 */
package mymediaplayer.deluxplayer.files;

import android.annotation.SuppressLint;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.FilesCursorAdapter;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.BaseActivity;
import mymediaplayer.deluxplayer.base.DBFragment;
import mymediaplayer.deluxplayer.base.FullPlayerActivity;
import mymediaplayer.deluxplayer.image.ImagePagerActivity;
import mymediaplayer.deluxplayer.messages.Messages;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.player_video.VideoPlayerActivity;
import mymediaplayer.deluxplayer.util.MyUtils;

public class FilesMedia extends DBFragment {

	/**
	 * String.hashCode is deterministic, so the id is the same on every run; initList restarts the
	 * loader under it.
	 */
	protected static int LOADER_ID = "FilesMedia".hashCode();
	protected int mLayoutPosition;

	private int mTypePosition;

	private int mId;
	private String mName;
	/**
	 * Both are read only when initList builds the adapter, so a subclass must set them before
	 * onCreateView; the defaults are false and "".
	 */
	protected boolean mIsFavorite;
	protected String mPlaylistName = "";

	/**
	 * The id and name travel in the arguments bundle so they survive re-creation; onCreate reads
	 * them back, leaving 0 and null when no bundle is set.
	 */
	public static FilesMedia createInstance(int id, String name) {
		FilesMedia lib = new FilesMedia();
		Bundle args = new Bundle();
		args.putInt("EXTRA_PLAYLIST_ID_FILE", id);
		args.putString("EXTRA_PLAYLIST_NAME_FILE", name);
		lib.setArguments(args);
		return lib;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		final Bundle bundle = getArguments();
		if (bundle != null) {
			mId = bundle.getInt("EXTRA_PLAYLIST_ID_FILE");
			mName = bundle.getString("EXTRA_PLAYLIST_NAME_FILE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Values 1, 2 and 3 select the grid layouts; any other value, including 0, selects the
		// plain list.
		mLayoutPosition = MySettings.layoutFiles;
		int layout = 0;
		switch (mLayoutPosition) {
		case 1:
			layout = R.layout.fragment_grid_2;
			break;
		case 2:
			layout = R.layout.fragment_grid_3;
			break;
		case 3:
			layout = R.layout.fragment_grid_4;
			break;
		default:
			layout = R.layout.fragment_list;
		}
		View view = inflater.inflate(layout, container, false);

		grid = (AbsListView) view.findViewById(R.id.grid);
		initList();
		return view;
	}

	@SuppressLint("LongLogTag")
	protected void initList() {

		String[] from = { "title" };
		int[] to = { R.id.title };

		// The adapter starts with a null cursor; the loader restarted below supplies the rows.
		mAdapter = new FilesCursorAdapter(getActivity(), R.layout.row_files,
				null, from, to, mIsFavorite, mPlaylistName, getType());
		final FilesMedia media = this;
		// Typed filter text runs a fresh MediaStore query through getNames instead of filtering
		// the loaded rows in memory.
		mAdapter.setFilterQueryProvider(constraint -> media.getNames(
				constraint != null ? constraint.toString() : null));

		grid.setAdapter(mAdapter);
		grid.setTextFilterEnabled(true);
		getActivity().getLoaderManager()
				.restartLoader(LOADER_ID, null, this);
		grid.setOnItemClickListener((adapterView, view, position, rowId) -> {
			// In selection mode a tap only toggles that row's selection and opens nothing.
			if (((FilesMedia) media).mAdapter.isSelectedMode()) {
				((FilesMedia) media).mAdapter.setSelectedRowOnClick(view);
			} else {
				Cursor cursor = (Cursor) adapterView
						.getItemAtPosition(position);

				cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns._ID));
				String songPath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.DATA));
				String songTitle = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.TITLE));


				String mimeType = cursor.getString(cursor
						.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
				// Video rows open in the built-in player only when that viewer flag is set;
				// otherwise they fall through to the later branches.
				if (BaseActivity.isBUiltInVideoViewer&&!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {

					// A pause action is sent only when the setting is on and a player service
					// instance exists.
					if (MySettings.isStopPlayingMusicWhenOpenVideo) {
						Log.i("isStopPlayingMusicWhenOpenVideo", "true");
						if (MyPlayerService.hasInstance()) {
							media.getActivity().startService(
									new Intent(media.getActivity(), MyPlayerService.class)
											.setAction("com.media_player_manager.player.pause"));
						}
					} else {
						Log.i("isStopPlayingMusicWhenOpenVideo", "false");
					}

					ArrayList<Track> videos = new ArrayList<Track>();
					int size = (int) ((FilesMedia) media).grid.getAdapter().getCount();
						// Unlike the image and audio branches, this scan never wraps: with rows
						// [video A, image, video B], tapping B gives [B] and tapping A gives [A,
						// B].
						for (int i = position; i < size; i++) {
							cursor = (Cursor) adapterView.getItemAtPosition(i);
							String mimeType_this = cursor.getString(cursor
									.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));

							if (!TextUtils.isEmpty(mimeType_this)
									&& mimeType_this.startsWith("video/")) {

								String id_this = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns._ID));
								String videoFilePath = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.DATA));
								String title = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.TITLE));

								Track video = new Track();
								video.setId(id_this);
								video.setName(title);
								video.setMime(mimeType_this);
								video.setArtistName("");
								video.setStreamUrl(videoFilePath);
								videos.add(video);
							}
						}

					// The tapped video is scanned first, so position 0 in the list always refers
					// to it.
					media.startActivity(new Intent(media.getActivity(), VideoPlayerActivity.class)
							.putParcelableArrayListExtra("EXTRA_VIDEOS",
									videos)
							.putExtra("EXTRA_POSITION", 0));

				} else if (BaseActivity.isBUiltInImageViewer &&
						!TextUtils.isEmpty
						(mimeType) && mimeType
						.startsWith("image/")) {

					ArrayList<Track> photos = new ArrayList<>();
					int size = ((FilesMedia) media).grid.getAdapter().getCount();

					// Only the first ARRAY_LIST_FIX_SIZE rows are scanned for images, or up to the
					// tapped row when it lies beyond them.
					if (size > Constant.ARRAY_LIST_FIX_SIZE) {
						size = Math.max(Constant.ARRAY_LIST_FIX_SIZE, position + 1);
					}
						// Because size is at least position + 1, the loop reaches i == size - 1
						// and the wrap below always runs.
						for (int i = position; i < size; i++) {
							cursor = (Cursor) adapterView.getItemAtPosition(i);
							String mimeType_this = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
							if (!TextUtils
									.isEmpty(mimeType_this)
									&& mimeType_this
											.startsWith("image/")) {

								String id_this = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns._ID));
								String pic = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.DATA));
								String title = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.TITLE));

								Track photo = new Track();
								photo.setId(id_this);
								photo.setMime(mimeType_this);
								photo.setArtworkUrl(pic);
								photos.add(photo);
							}

							// after the last item, wrap around to the items before the clicked one
							if (i == size - 1) {
								// Example with five image rows and a tap on row 3: the list
								// becomes rows 3, 4, then 0, 1, 2. The tapped image stays first,
								// matching EXTRA_POSITION 0.
								for (int j = 0; j < position; j++) {
									cursor = (Cursor) adapterView.getItemAtPosition(j);
									String mimeType_wrap = cursor
											.getString(cursor
													.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
									if (!TextUtils
											.isEmpty(mimeType_wrap)
											&& mimeType_wrap
													.startsWith("image/")) {

										String id_this = cursor.getString(cursor
												.getColumnIndex(MediaStore.Files.FileColumns._ID));
										String pic = cursor.getString(cursor
												.getColumnIndex(MediaStore.Files.FileColumns.DATA));
										String title = cursor.getString(cursor
												.getColumnIndex(MediaStore.Files.FileColumns.TITLE));

										Track photo = new Track();
										photo.setId(id_this);
										photo.setMime(mimeType_wrap);
										photo.setArtworkUrl(pic);
										photos.add(photo);
									}
								}
							}

					}

					Messages.debugOnLog("list_size", photos.size() + "");

					media.startActivity(new Intent(media.getActivity(), ImagePagerActivity.class)
							.putParcelableArrayListExtra("EXTRA_PHOTOS",
									photos).putExtra("EXTRA_POSITION", 0)
							.putExtra("EXTRA_IS_FILES", true));

				} else if (BaseActivity.isBUiltInImageViewer &&
						!TextUtils.isEmpty(mimeType) && mimeType
						.startsWith("audio/")) {

					Messages.debugOnLog("position", position + "");

					ArrayList<Track> playlist = new ArrayList<>();
					ArrayList<Long> list = new ArrayList<>();
					Track track1 = null;
					int size = ((FilesMedia) media).grid.getAdapter().getCount();

						// Same start-then-wrap scan as the image branch, but over every row with
						// no size cap.
						for (int i = position; i < size; i++) {
							cursor = (Cursor) adapterView.getItemAtPosition(i);
							String mimeType_this = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
							if (!TextUtils
									.isEmpty(mimeType_this)
									&& mimeType_this
											.startsWith("audio/")) {

								int albulmId = cursor.getInt(cursor
										.getColumnIndex("album_id"));
								Messages.debugOnLog("album_id", "Album Id : " +
										albulmId);

								String id = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns._ID));
								String title = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
								int duration = cursor.getInt(cursor
										.getColumnIndex("duration"));
								String url = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.DATA));
								String mime = cursor.getString(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
								// The int copy of the size is used only for the formatted log
								// line; size_long decides inclusion below.
								int resultSize = (int) cursor.getLong(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
								long size_long = cursor.getLong(cursor
										.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
								Messages.debugOnLog("size_long", size_long + "");
								Messages.debugOnLog("size_str",
										MyUtils.getFileSizeString(resultSize) +
												"");
								track1 = new Track();
								track1.setId(id);
								track1.setName(title);
								track1.setMime(mime);
								// Artist and album names are filled with the title, since these
								// rows are read from the files table rather than an audio-specific
								// one.
								track1.setArtistName(title);
								track1.setAlbumName(title);
								track1.setAlbumId(String.valueOf(albulmId));
								track1.setStreamUrl(url);
								track1.setDuration(String.valueOf(duration));
								// A zero-size file is left out of the playlist but its size is
								// still recorded, so indices in list and playlist stop matching
								// after the first such file.
								if (size_long != 0)
									playlist.add(track1);
								list.add(size_long);

							}
							// after the last item, wrap around to the items before the clicked one
							if (i == size - 1) {
								for (int j = 0; j < position; j++) {
									cursor = (Cursor) adapterView.getItemAtPosition(j);
									String mimeType_wrap = cursor
											.getString(cursor
													.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
									if (!TextUtils
											.isEmpty(mimeType_wrap)
											&& mimeType_wrap
													.startsWith("audio/")) {

										int albulmId = cursor.getInt(cursor
												.getColumnIndex("album_id"));
										Messages.debugOnLog("album_id", "Album Id : "
												+ albulmId);

										String id = cursor.getString(cursor
												.getColumnIndex(MediaStore.Files.FileColumns._ID));
										String title = cursor.getString(cursor
												.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
										int duration = cursor.getInt(cursor
												.getColumnIndex("duration"));
										String url = cursor.getString(cursor
												.getColumnIndex(MediaStore.Files.FileColumns.DATA));
										String mime = cursor.getString(cursor
												.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
										int resultSize = (int) cursor.getLong(cursor
												.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
										long size_long = cursor.getLong(cursor
												.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
										Messages.debugOnLog("size_long", size_long +
												"");
										Messages.debugOnLog("size_str",
												MyUtils.getFileSizeString(resultSize) +
														"");
										track1 = new Track();
										track1.setId(id);
										track1.setName(title);
										track1.setMime(mime);
										track1.setArtistName(title);
										track1.setAlbumName(title);
										track1.setAlbumId(String.valueOf(albulmId));
										track1.setStreamUrl(url);
										track1.setDuration(String.valueOf(duration));
										if (size_long != 0)
											playlist.add(track1);
										list.add(size_long);

									}
								}
							}

					}

					Messages.debugOnLog("list_size",
							list.size() + "");
					Messages.debugOnLog("position",
							position + "");

					// The tapped row is audio and scanned first, so list.get(0) is its size and
					// playlist.get(0) its track. A zero-size tapped file shows a toast instead of
					// playing.
					if (list.get(0) != 0)
						media.startActivity(new Intent(media.getActivity(), FullPlayerActivity.class)
								.putExtra("TRACK",
										playlist.get(0))
								.putExtra("TRACK_LIST",
										playlist).putExtra("POSITION", 0));
					else
						Messages.debugOnToast(media.getActivity(), "File is corrupted!");
				} else {
					// Non-media types, or media whose viewer flag is off, are opened by path,
					// title and mime type.
					MyUtils.opeDocument(media.getActivity(), songPath,
							songTitle, mimeType);
				}
			}

		});

	}

	/**
	 * Passed to the adapter in initList; subclasses can override it to narrow the type.
	 */
	protected MediaType getType() {
		return MediaType.ALL_TYPES;
	}

	Cursor getNames(String constraint) {
		Log.i("getNames", constraint);

		// The parentheses matter because SQL AND binds tighter than OR; without them the title
		// filter would apply only to the last mime clause.
		String selection = "(" + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ? OR "
				+ MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ? OR "
				+ MediaStore.Files.FileColumns.MIME_TYPE
				+ " LIKE ?)" + " AND " + MediaStore.Files.FileColumns.TITLE + " LIKE ?";

		// The order follows the placeholders: three mime prefixes, then the title pattern. For
		// example, constraint "cat" becomes "%cat%".
		String[] selectionArgs = new String[] { "video%", "audio%", "image%",
				"%" + constraint + "%", };

		// A null projection returns every column, which lets the click handler read album_id,
		// duration and size by name.
		return getActivity().getContentResolver().query(
				MediaStore.Files.getContentUri("external"), null,
				selection, selectionArgs,
				getSortFiels());
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int arg0, Bundle arg1) {

		// Only ORs appear here, so no grouping is needed; the filtered query in getNames adds the
		// title clause.
		String selection = "mime_type LIKE ? OR " + "mime_type LIKE ? OR " +
				"mime_type LIKE ?";

		String[] selectionArgs = new String[] { "video%", "audio%", "image%" };

		Log.i("getCursorLoader", selection);

		// This uses the same table, mime prefixes and sort as getNames, so filtering keeps the
		// same row set and order.
		return new CursorLoader(getActivity(),
				MediaStore.Files.getContentUri("external"), null,
				selection, selectionArgs, getSortFiels());
	}

}
