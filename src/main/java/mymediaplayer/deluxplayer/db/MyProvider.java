/*
 * Serves four SQLite tables (favorites, playlists, searches and bookmarks) under one content
 * authority. Each operation runs the incoming URI through sUriMatcher, picks the table from the
 * match code and, for a URI ending in a number, narrows the work to a single row. The nested AppDB
 * helper owns the database and is built in onCreate, which the platform calls before any query,
 * insert, update or delete. Each successful insert and every update or delete notifies observers
 * of the URI it received. Query registers its cursor on that same URI, so loaders watching it
 * reload after writes.
 */
package mymediaplayer.deluxplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class MyProvider extends ContentProvider {

    // uri match codes
    public static final int ALL_FAVORITE = 1;
    /**
     * Codes come in pairs: the odd code matches a whole table and the next even code matches one
     * numbered row of it. getType, delete, insert, query and update all switch on these codes.
     */
    public static final int SINGLE_FAVORITE = 2;

    public static final int ALL_PLAYLIST = 3;
    public static final int SINGLE_PLAYLIST = 4;

    public static final int ALL_SEARCH = 5;
    public static final int SINGLE_SEARCH = 6;

    public static final int ALL_BOOKMARK = 7;
    public static final int SINGLE_BOOKMARK = 8;

    private static final String TAG = "AppProvider";
    private AppDB mDatabase;

    /**
     * The table URIs and matcher patterns below are all built from this string, so it must equal
     * the authority the provider is registered under.
     */
    public static final String AUTHORITY = "mymediaplayer.deluxplayer.sql.my_provider";
    private static final String TABLE_FAVORITE = "table_favorite";
    private static final String TABLE_SEARCH = "table_search";
    private static final String TABLE_PLAYLIST = "table_playlist";
    private static final String TABLE_BOOKMARK = "table_bookmark";
    /**
     * Single-row URIs are keyed by track_id on the favorite table and by _id on the other tables.
     */
    private static final String TRACK_ID = "track_id";
    private static final String PLAYLIST_ID = "playlist_id";
    private static final String _ID = "_id";

    /**
     * Root URI with no table; insert appends new row ids to it.
     */
    public static final Uri CONTENT_URI =
        Uri.parse("content://" + AUTHORITY + "/");
    public static final Uri PLAYLIST_URI =
        Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);
    public static final Uri FAVORITE_URI =
        Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
    public static final Uri SEARCH_URI =
        Uri.parse("content://" + AUTHORITY + "/" + TABLE_SEARCH);
    public static final Uri BOOKMARK_URI =
        Uri.parse("content://" + AUTHORITY + "/" + TABLE_BOOKMARK);

    private static final UriMatcher sUriMatcher =
        new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The "#" wildcard matches only a numeric segment. For example, table_playlist/7 gives
        // SINGLE_PLAYLIST, while table_playlist/abc gives NO_MATCH, which every method turns into
        // an IllegalArgumentException.
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#",
            SINGLE_FAVORITE);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#",
            SINGLE_PLAYLIST);
        sUriMatcher.addURI(AUTHORITY, TABLE_SEARCH, ALL_SEARCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_SEARCH + "/#",
            SINGLE_SEARCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_BOOKMARK, ALL_BOOKMARK);
        sUriMatcher.addURI(AUTHORITY, TABLE_BOOKMARK + "/#",
            SINGLE_BOOKMARK);
    }

    @Override
    public String getType(final Uri uri) {
        final int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case ALL_FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case SINGLE_FAVORITE:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            case ALL_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case SINGLE_PLAYLIST:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case ALL_SEARCH:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_search";
            case SINGLE_SEARCH:
                return "vnd.android.cursor.item/vnd.endcodedev.single_search";
            case ALL_BOOKMARK:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_bookmark";
            case SINGLE_BOOKMARK:
                return "vnd.android.cursor.item/vnd.endcodedev.single_bookmark";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * A single-row URI narrows the caller's selection with AND on a key that differs per table:
     * track_id for favorites and _id for playlists and bookmarks. For example,
     * table_favorite/42 with "type = ?" gives "type = ? AND track_id = 42". Search URIs are not
     * accepted here. A whole-table URI with a null selection deletes every row.
     */
    @Override
    public int delete(final Uri uri, final String selection,
                      final String[] selectionArgs) {
        final String table;
        String rowSelection = selection;
        final String id;
        final int uriType = sUriMatcher.match(uri);

        switch (uriType) {
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // The "#" pattern already limited this segment to digits, so it is appended as a
                // bare number, giving e.g. "track_id = 42".
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(rowSelection)) {
                    rowSelection = TRACK_ID + " = " + id;
                } else {
                    rowSelection += " AND " + TRACK_ID + " = " + id;
                }
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(rowSelection)) {
                    rowSelection = _ID + " = " + id;
                } else {
                    rowSelection += " AND " + _ID + " = " + id;
                }
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(rowSelection)) {
                    rowSelection = _ID + " = " + id;
                } else {
                    rowSelection += " AND " + _ID + " = " + id;
                }
                break;
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        final SQLiteDatabase db = mDatabase.getWritableDatabase();
        final int rowsDeleted = db.delete(table, rowSelection, selectionArgs);
        // Observers are notified even when zero rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "on create DB");
        // Only constructs the helper; SQLiteOpenHelper opens or creates the file lazily, on the
        // first getWritableDatabase or getReadableDatabase call, and runs AppDB.onCreate or
        // onUpgrade at that point. Returning true reports a successful load.
        mDatabase = new AppDB(getContext());
        return true;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        final String table;

        // Null values are rejected before the database is opened.
        if (values == null) {
            throw new NullPointerException();
        }
        final SQLiteDatabase sqlDB = mDatabase.getWritableDatabase();
        final int uriType = sUriMatcher.match(uri);
        // Row URIs are accepted here, but their trailing id is ignored: the row goes into the
        // table and SQLite assigns a fresh _id.
        switch (uriType) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case ALL_SEARCH:
                table = TABLE_SEARCH;
                break;
            case SINGLE_SEARCH:
                table = TABLE_SEARCH;
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            default: {
                throw new IllegalArgumentException("Invalid Uri: " + uri);
            }
        }
        // Returns the new rowid, or -1 when the insert fails. For example, a favorite with an
        // existing track_id and type pair, or a repeated search title or playlist name, breaks a
        // UNIQUE constraint and yields -1.
        final long id = sqlDB.insert(table, null, values);

        if (id > 0) {
            // The new id is appended to the root CONTENT_URI, not to the table URI that was passed
            // in. Only successful inserts notify observers.
            final Uri resultUri = ContentUris.withAppendedId(CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.d(TAG, "INSERTED");
            return resultUri;
        } else {
            Log.d(TAG, "NOT INSERTED");
            return null;
        }
    }

    /**
     * For ALL_FAVORITE, GROUP BY track_id folds rows sharing a track_id into one row. Single-row
     * URIs use the same keys as delete.
     */
    @Override
    public Cursor query(final Uri uri,
                        final String[] projection,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder) {
        final String table;
        final String groupBy;

        final SQLiteQueryBuilder builder =
            new SQLiteQueryBuilder();

        final int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                // Only the whole-favorites query groups; every other case passes null so rows come
                // back one per record.
                groupBy = TRACK_ID;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // SQLiteQueryBuilder ANDs this clause with the caller's selection. For example,
                // table_favorite/42 with "type = ?" filters on both track_id =42 and the bound
                // type.
                builder.appendWhere(TRACK_ID + " =" + uri.getLastPathSegment());
                groupBy = null;
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                groupBy = null;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                builder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                groupBy = null;
                break;
            case ALL_SEARCH:
                table = TABLE_SEARCH;
                groupBy = null;
                break;
            case SINGLE_SEARCH:
                table = TABLE_SEARCH;
                builder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                groupBy = null;
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                groupBy = null;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                builder.appendWhere(_ID + " =" + uri.getLastPathSegment());
                groupBy = null;
                break;
            default: {
                throw new IllegalArgumentException("Invalid Uri: " + uri);
            }
        }
        builder.setTables(table);


        final SQLiteDatabase database = mDatabase.getReadableDatabase();
        final Cursor cursor = builder.query(database, projection, selection,
            selectionArgs, groupBy, null, sortOrder);
        // Ties the cursor to this URI so a notifyChange from delete, insert or update on it can
        // trigger a reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(final Uri uri,
                      final ContentValues values,
                      final String selection,
                      final String[] selectionArgs) {
        final String table;
        String rowSelection = selection;
        final String trackId;
        final int uriType = sUriMatcher.match(uri);

        // Search URIs have no case here, so they reach the default branch and throw.
        switch (uriType) {
            case ALL_FAVORITE:
                table = TABLE_FAVORITE;
                break;
            case SINGLE_FAVORITE:
                table = TABLE_FAVORITE;
                // Same narrowing as delete: track_id for favorites, _id for playlists and
                // bookmarks, joined to any caller selection with AND.
                trackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(rowSelection)) {
                    rowSelection = TRACK_ID + " = " + trackId;
                } else {
                    rowSelection += " AND " + TRACK_ID + " = " + trackId;
                }
                break;
            case ALL_PLAYLIST:
                table = TABLE_PLAYLIST;
                break;
            case SINGLE_PLAYLIST:
                table = TABLE_PLAYLIST;
                trackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(rowSelection)) {
                    rowSelection = _ID + " = " + trackId;
                } else {
                    rowSelection += " AND " + _ID + " = " + trackId;
                }
                break;
            case ALL_BOOKMARK:
                table = TABLE_BOOKMARK;
                break;
            case SINGLE_BOOKMARK:
                table = TABLE_BOOKMARK;
                trackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(rowSelection)) {
                    rowSelection = _ID + " = " + trackId;
                } else {
                    rowSelection += " AND " + _ID + " = " + trackId;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        final SQLiteDatabase db = mDatabase.getWritableDatabase();
        // Holds the number of rows updated, despite its name.
        final int rowsDeleted = db.update(table, values,
            rowSelection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    /**
     * Bumping DATABASE_VERSION makes the platform call onUpgrade the next time a database is
     * opened.
     */
    private static class AppDB extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "my_media_files";

        public static final int DATABASE_VERSION = 2;

        public AppDB(final Context context) {
            super(context, DATABASE_NAME, null,
                DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS " +
                    TABLE_BOOKMARK +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id INTEGER VARCHAR, " +
                    "name VARCHAR, " +
                    "desc VARCHAR, " +
                    "other VARCHAR, " +
                    "type name" +
                    " );");
            // Search titles are unique, so inserting the same title twice fails and insert returns
            // null.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS " +
                    TABLE_SEARCH +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "title VARCHAR UNIQUE" +
                    ");");
            // Playlist names are unique across the table.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS " +
                    TABLE_PLAYLIST +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "playlist_name VARCHAR UNIQUE" +
                    ");");
            // UNIQUE(track_id,type) lets a track be stored once per media type whatever its
            // playlist_name, and date_added is filled with the insertion time when not supplied.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS " +
                    TABLE_FAVORITE +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "playlist_name VARCHAR, " +
                    "other VARCHAR, " +
                    "type VARCHAR, " +
                    "track_id VARCHAR, " +
                    "date_added DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    "UNIQUE (track_id,type)" +
                    ");");

        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                              final int newVersion) {
            Log.i(TAG, "on upgrade table");
            // Re-runs the CREATE TABLE IF NOT EXISTS statements, so tables already present keep
            // their rows and columns and only absent tables are created.
            onCreate(db);
        }

    }
}
