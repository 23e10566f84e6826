// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric, this
// app's host here, does not have. One SQLite table holds every media file of the "external"
// volume; content://media/external/ audio/media, video/media, images/media and file (each also
// with /#) are views of it by media type, and audio/media/#/genres lists a song's genres. Queries
// take projection, selection, arguments and order as SQLite does, through SQLiteQueryBuilder, so
// "... ) GROUP BY (album" selections work as on a device. scan(folder) indexes the audio, video and
// image files found there. Album art is not served: openFile answers FileNotFoundException.
package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final int FILES = 1, FILE_ID = 2, GENRES = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] MEDIA_PATHS = {"file", "images/media", "audio/media", "video/media"};

    static {
        for (String path : MEDIA_PATHS) {
            MATCHER.addURI(MediaStore.AUTHORITY, "external/" + path, FILES);
            MATCHER.addURI(MediaStore.AUTHORITY, "external/" + path + "/#", FILE_ID);
        }
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media/#/genres", GENRES);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                + "title TEXT, _display_name TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, "
                + "date_modified INTEGER, media_type INTEGER DEFAULT 0, bucket_id INTEGER, "
                + "bucket_display_name TEXT, album TEXT, album_id INTEGER, artist TEXT, artist_id INTEGER, "
                + "composer TEXT, track INTEGER, year INTEGER, duration INTEGER DEFAULT 0, width INTEGER, "
                + "height INTEGER, resolution TEXT, is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, "
                + "is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, name TEXT)");
        return true;
    }

    /** The media type (MediaStore.Files.FileColumns.MEDIA_TYPE_*) that a uri's path stands for. */
    private static int mediaType(Uri uri) {
        String path = uri.getPath();
        for (int type = 1; type < MEDIA_PATHS.length; type++) {
            if (path.startsWith("/external/" + MEDIA_PATHS[type])) {
                return type;
            }
        }
        return 0;
    }

    private static String where(Uri uri, String selection) {
        String where = MATCHER.match(uri) == FILE_ID ? "_id = " + ContentUris.parseId(uri) : "";
        int type = mediaType(uri);
        if (type != 0) {
            where = (where.isEmpty() ? "" : where + " AND ") + "media_type = " + type;
        }
        if (selection != null && !selection.isEmpty()) {
            where = where.isEmpty() ? "(" + selection + ")" : where + " AND (" + selection + ")";
        }
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        if (match == GENRES) {
            builder.setTables("genres");
            builder.appendWhere("audio_id = " + uri.getPathSegments().get(3));
        } else {
            builder.setTables("files");
            if (match == FILE_ID) {
                builder.appendWhere("_id = " + ContentUris.parseId(uri));
            }
            if (mediaType(uri) != 0) {
                builder.appendWhere((match == FILE_ID ? " AND " : "") + "media_type = " + mediaType(uri));
            }
        }
        Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        long id;
        if (MATCHER.match(uri) == GENRES) {
            v.put("audio_id", uri.getPathSegments().get(3));
            id = db.insert("genres", null, v);
        } else {
            if (!v.containsKey("media_type")) {
                v.put("media_type", mediaType(uri));
            }
            idOf(v, "album", "album_id");
            idOf(v, "artist", "artist_id");
            idOf(v, "bucket_display_name", "bucket_id");
            id = db.insert("files", null, v);
        }
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Gives a name its id, the same for every row that has that name, where none is given. */
    private static void idOf(ContentValues v, String nameKey, String idKey) {
        if (v.getAsString(nameKey) != null && !v.containsKey(idKey)) {
            v.put(idKey, v.getAsString(nameKey).hashCode() & 0x7fffffff);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.delete("files", where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.update("files", values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /**
     * Indexes every audio, video and image file under folder: one row each with its path, title
     * (the file name without extension), mime type, size, date added, media type and bucket (its
     * folder). A song is a ringtone, alarm, notification or podcast when it lies in a folder of that
     * name (as "Ringtones"), and music otherwise; its album is its folder's name. Returns the
     * number of files indexed.
     */
    public int scan(File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                count += scan(f);
                continue;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String mime = dot < 0 ? null : MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (mime == null) {
                continue;
            }
            String kind = mime.substring(0, mime.indexOf('/'));
            String base = "file";
            if (kind.equals("audio")) base = "audio/media";
            else if (kind.equals("video")) base = "video/media";
            else if (kind.equals("image")) base = "images/media";
            else continue;
            String dir = f.getParentFile().getName();
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("title", dot < 0 ? name : name.substring(0, dot));
            v.put("_display_name", name);
            v.put("mime_type", mime);
            v.put("_size", f.length());
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            v.put("bucket_display_name", dir);
            if (kind.equals("audio")) {
                String lower = dir.toLowerCase(Locale.ROOT);
                boolean ringtone = lower.startsWith("ringtone"), alarm = lower.startsWith("alarm"),
                        notification = lower.startsWith("notification"), podcast = lower.startsWith("podcast");
                v.put("is_ringtone", ringtone ? 1 : 0);
                v.put("is_alarm", alarm ? 1 : 0);
                v.put("is_notification", notification ? 1 : 0);
                v.put("is_podcast", podcast ? 1 : 0);
                v.put("is_music", ringtone || alarm || notification || podcast ? 0 : 1);
                v.put("album", dir);
                v.put("artist", MediaStore.UNKNOWN_STRING);
            }
            if (insert(Uri.parse("content://media/external/" + base), v) != null) {
                count++;
            }
        }
        return count;
    }
}
