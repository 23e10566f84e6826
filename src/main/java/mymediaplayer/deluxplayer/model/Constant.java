/*
 * Table of string and int constants with no behaviour; code matches on the string values, so the
 * value, not the field name, is what must stay stable. ACTION_UPDATE_MAIN_GENRES is shown in use:
 * SqlLoader.getGenresMap broadcasts it.
 */
package mymediaplayer.deluxplayer.model;

public class Constant {

	/**
	 * Some values carry the com.media_player_manager. prefix and others are bare; these are
	 * different strings, so sender and receiver must share the same constant rather than a retyped
	 * literal.
	 */
	public static final String EXTRA_ACTION = "com.media_player_manager.EXTRA_ACTION";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_TRACK = "EXTRA_TRACK";
	public static final String EXTRA_TRACK_IMAGE = "EXTRA_TRACK_IMAGE";
	public static final String EXTRA_PAGE = "EXTRA_PAGE";
	public static final String EXTRA_INDEX = "EXTRA_INDEX";
	public static final String EXTRA_ARTIST_NAME = "EXTRA_ARTIST_NAME";
	public static final String EXTRA_ARTIST_ID = "EXTRA_ARTIST_ID";
	public static final String EXTRA_ALBUM_TITLE = "EXTRA_ALBUM_TITLE";
	public static final String EXTRA_GENRE = "EXTRA_GENRE";
	public static final String EXTRA_GENRE_ID = "EXTRA_GENRE_ID";
	public static final String EXTRA_PARAM = "EXTRA_PARAM";
	public static final String EXTRA_QUERY = "EXTRA_QUERY ";
	public static final String EXTRA_MUSIC_TYPE = "EXTRA_MUSIC_TYPE";
	public static final String EXTRA_PLAYLIST_NAME = "EXTRA_PLAYLIST_NAME";
	/**
	 * Field names and values differ in case and spelling here, e.g. EXTRA_PLAYLIST_NAMEfile holds
	 * EXTRA_PLAYLIST_NAME_FILE, so search for the value when tracing where a key is read.
	 */
	public static final String EXTRA_PLAYLIST_NAMEfile = "EXTRA_PLAYLIST_NAME_FILE";
	public static final String EXTRA_PLAYLIST_NAMEimage = "EXTRA_PLAYLIST_NAME_IMAGE";
	public static final String EXTRA_PLAYLIST_NAMEVideo = "EXTRA_PLAYLIST_NAME_VIDEO";
	public static final String EXTRA_PLAYLIST_NAMEfavorite = "EXTRA_PLAYLIST_NAME_FAVORITE";
	public static final String EXTRA_PLAYLIST_NAMEMULTI = "EXTRA_PLAYLIST_NAME_MULTI";
	public static final String EXTRA_PLAYLIST_ID_file = "EXTRA_PLAYLIST_ID_FILE";
	public static final String EXTRA_PLAYLIST_ID_video = "EXTRA_PLAYLIST_ID_VIDEO";
	public static final String EXTRA_PLAYLIST_ID_Image = "EXTRA_PLAYLIST_ID_IMAGE";
	public static final String EXTRA_PLAYLIST_ID_favorite = "EXTRA_PLAYLIST_ID";
	public static final String EXTRA_PLAYLIST = "EXTRA_PLAYLIST";
	public static final String EXTRA_POSITION = "EXTRA_POSITION";
	/**
	 * These three use the prefixed style, like EXTRA_ACTION.
	 */
	public static final String EXTRA_NAME = "com.media_player_manager.EXTRA_NAME";
	public static final String EXTRA_PERCENT = "com.media_player_manager.EXTRA_PERCENT";
	public static final String EXTRA_SIZE = "com.media_player_manager.EXTRA_SIZE";
	public static final String EXTRA_BOOKS_LIST = "EXTRA_BOOKS_LIST";
	public static final String EXTRA_GIF_LIST_FRAMES = "EXTRA_GIF_LIST_FRAMES";
	public static final String EXTRA_GIF_TOTAL_FRAMES = "EXTRA_GIF_TOTAL_FRAMES";
	public static final String EXTRA_GIF_HEIGTH = "EXTRA_GIF_HEIGTH";
	public static final String EXTRA_GIF_WIDTH = "EXTRA_GIF_WIDTH";
	public static final String EXTRA_GIF_TITLE = "EXTRA_GIF_TITLE";
	public static final String EXTRA_GIF_PATH = "EXTRA_GIF_PATH";
	public static final String EXTRA_GIF_IS_RESIZE = "EXTRA_GIF_IS_RESIZE";


	/**
	 * Action strings. Values with the .player. segment form a separate group from the plain
	 * com.media_player_manager. ones, and ACTION_PLAY_LIST and the ACTION_UPDATE_ values are bare
	 * names; every value in this block is distinct, so receivers can tell them apart by string
	 * equality.
	 */
	public static final String ACTION_CLOSE_NOTIFICATION = "com.media_player_manager.player.CLOSE_NOTIFICATION";
	public static final String ACTION_UPDATE_FOLDERS = "com.media_player_manager.ACTION_UPDATE_FOLDERS";
	public static final String ACTION_PREV = "com.media_player_manager.player.prev";
	public static final String ACTION_NEXT = "com.media_player_manager.player.next";
	public static final String ACTION_REPEAT = "com.media_player_manager.player.repeat";
	public static final String ACTION_SHUFFLE = "com.media_player_manager.player.shuffle";
	public static final String ACTION_PAUSE = "com.media_player_manager.player.pause";
	public static final String ACTION_STOP = "com.media_player_manager.player.stop";
	public static final String ACTION_PLAY = "com.media_player_manager.player.play";
	public static final String ACTION_TOGGLE_PLAYBACK = "com.media_player_manager.player.toggle_play";
	public static final String ACTION_NEXT_SONG_AUTOPLAY = "com.media_player_manager.player.NEXT_SONG_AUTOPLAY";
	public static final String ACTION_BASE_FOLDERS = "com.media_player_manager.ACTION_BASE_FOLDERS";
	public static final String ACTION_PLAY_LIST = "ACTION_PLAY_LIST";
	public static final String ACTION_SKIP_TO = "com.media_player_manager.player.skip_to";
	public static final String ACTION_UPDATE_MAIN_FOLDERS = "ACTION_UPDATE_MAIN_FOLDERS";
	/**
	 * Broadcast by SqlLoader.getGenresMap after it reads genres, whether it is called directly or
	 * through initGenresMap.
	 */
	public static final String ACTION_UPDATE_MAIN_GENRES = "ACTION_UPDATE_MAIN_GENRES";
	public static final String ACTION_UPDATE_MAIN_FAVORITE = "ACTION_UPDATE_MAIN_FAVORITE";
	public static final String ACTION_UPDATE_PLAYER_BAR = "ACTION_UPDATE_PLAYER_BAR";
	public static final String ACTION_UPDATE_PLAYING_ROW = "ACTION_UPDATE_PLAYING_ROW";
	public static final String ACTION_UPDATE_AFTER_SCAN = "ACTION_UPDATE_AFTER_SCAN";
	public static final String ACTION_SWITCH_TABS = "com.media_player_manager.ACTION_SWITCH_TABS";
	public static final String ACTION_MAIN_FOLDERS = "com.media_player_manager.ACTION_MAIN_FOLDERS";

	/**
	 * Four distinct request codes spaced by ten; a new code must not reuse any of these values, or
	 * two results could not be told apart.
	 */
	public static final int REQUEST_SEARCH = 10;
	public static final int REQUEST_VOICE_SEARCH = 20;
	public static final int REQUEST_ACTION_FAVORITE = 30;
	public static final int REQUEST_MOVE_TO_PLAYLIST = 40;

	public static final String CHECKBOX_FILENAME = "CHECKBOX_FILENAME";
	public static final String SEARCH_LAST_QUERY = "SEARCH_LAST_QUERY";

	/**
	 * These hold their own names as values, so they differ from the EXTRA_ keys, e.g. TRACK versus
	 * EXTRA_TRACK.
	 */
	public static final String ALBUM_ID = "ALBUM_ID";
	public static final String TRACK_LIST = "TRACK_LIST";
	public static final String TRACK = "TRACK";

	public static final String POSITION = "POSITION";
	public static final String FOLDER_SHARED_ZIP = "Share Zip";
	public static final String SEARCH_TYPE = "search_type";
	public static final String SELECTED_PAGE = "SELECTED_PAGE";
	/**
	 * Spinner keys come in families with no suffix, an _INT suffix or a _STRING suffix; the _INT
	 * and _STRING keys for one type are separate strings.
	 */
	public static final String SPINNER_POSITION_TYPE = "SPINNER_POSITION_TYPE";
	public static final String SPINNER_POSITION_WEB_SEARCH = "SPINNER_POSITION_WEB_SEARCH";
	public static final String SPINNER_POSITION_WEB_SEARCH_TIME = "SPINNER_POSITION_WEB_SEARCH_TIME";
	public static final String SPINNER_POSITION_BOOK = "SPINNER_POSITION_BOOK";
	public static final String SPINNER_POSITION_FOLDERS = "SPINNER_POSITION_FOLDERS";
	public static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
	public static final String SPINNER_POSITION_SEARCH = "SPINNER_POSITION_SEARCH";
	public static final String SPINNER_MAX_RESULT = "SPINNER_MAX_RESULT";
	public static final String SPINNER_POSITION_TYPE_MUSIC = "SPINNER_POSITION_TYPE_MUSIC";
	public static final String SPINNER_POSITION_TYPE_VIDEO = "SPINNER_POSITION_TYPE_VIDEO";
	public static final String SPINNER_POSITION_TYPE_FAVORITE_INT = "SPINNER_POSITION_TYPE_FAVORITE_INT";
	public static final String SPINNER_POSITION_TYPE_FILES_INT = "SPINNER_POSITION_TYPE_FILES_INT";
	public static final String SPINNER_POSITION_TYPE_IMAGE_INT = "SPINNER_POSITION_TYPE_IMAGE_INT";
	public static final String SPINNER_POSITION_TYPE_FOLDERS_INT = "SPINNER_POSITION_TYPE_FOLDERS_INT";
	public static final String SPINNER_POSITION_TYPE_VIDEO_INT = "SPINNER_POSITION_TYPE_VIDEO_INT";
	public static final String SPINNER_POSITION_TYPE_FOLDER_INT = "SPINNER_POSITION_TYPE_FOLDER_INT";

	public static final String SPINNER_POSITION_TYPE_FILES_STRING = "SPINNER_POSITION_TYPE_FILES_STRING";
	public static final String SPINNER_POSITION_TYPE_IMAGE_STRING = "SPINNER_POSITION_TYPE_IMAGE_STRING";
	public static final String SPINNER_POSITION_TYPE_VIDEO_STRING = "SPINNER_POSITION_TYPE_VIDEO_STRING";
	public static final String SPINNER_POSITION_TYPE_FOLDER_STRING = "SPINNER_POSITION_TYPE_FOLDER_STRING";


	/**
	 * Standard MIME type strings for PDF and plain text.
	 */
	public static final String MIME_TYPE_PDF = "application/pdf";
	public static final String MIME_TYPE_TEXT = "text/plain";

	public static final int ARRAY_LIST_FIX_SIZE = 1620;

	public static final String IS_BOOKMARK = "IS_BOOKMARK";

	public static final String EXTRA_IS_FAVORITE = "EXTRA_IS_FAVORITE";

	public static final String EXTRA_IS_FILES = "EXTRA_IS_FILES";

	public static final String EXTRA_PHOTOS_ID = "EXTRA_PHOTOS_ID";
	public static final String EXTRA_PHOTOS = "EXTRA_PHOTOS";
	public static final String EXTRA_VIDEOS = "EXTRA_VIDEOS";

	public static final String PREF_GIF_WIDTH = "PREF_GIF_WIDTH";
	public static final String PREF_GIF_HEIGTH = "PREF_GIF_HEIGTH";


	/**
	 * Reordering or inserting values changes ordinal() and the order of values(), which matters to
	 * any code that stores or compares positions.
	 */
	public enum Pages {
		MEDIA_ARTIST,
		MEDIA_ALBUM,
		MEDIA_GENRE,
		FAVORITE,
		FAVORITE_ALL,
		SEARCH_MEDIA,
		IMAGES_ALBUM,
		FOLDER_MUSIC,
		FOLDER_VIDEO,
		FOLDER_IMAGE,
		FOLDER_ALL

	}

}
