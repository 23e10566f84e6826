/*
 * Wraps two stores behind static calls: the system MediaStore, where media files are deleted or
 * renamed on disk and in their index rows, and the app's own provider tables reached through
 * MyProvider URIs for favorites, playlists, bookmarks and search history. Favorite rows link a
 * MediaStore id (track_id) to a playlist_name and a stored media type, and every change that adds
 * or deletes them also updates MyApp's in-memory favorite map and sends
 * "ACTION_UPDATE_MAIN_FAVORITE" so the main page can refresh. Where a file and its row both
 * change, the file is handled first and the row only after that succeeds. Most methods block the
 * calling thread, while saveSearchQuery and the MultiSelectInfo removeMedia start their own thread
 * and return nothing.
 */
package mymediaplayer.deluxplayer.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.layout.MoveToPlaylistBatchActivity;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.FolderModel;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.model.MultiSelectInfo;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;

public class MySql {
    /**
     * Returns true only when the name is non-empty, the file exists and File.delete succeeds, so a
     * null name, an empty name or a file already gone all count as failure for callers.
     */
    private static boolean deleteFile(String fileName) {
        boolean deleted = false;

        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists())
                deleted = file.delete();
        }
        return deleted;
    }

    /**
     * Picks the MediaStore table and id column for the type, deletes the file at data, and only
     * then deletes the row whose id matches and drops the track from favorites. Returns true only
     * when both the file and at least one row were deleted. The id is pasted straight into the
     * selection ("_id=42"), so it is expected to be a plain numeric row id.
     */
    public static boolean removeMedia(Context ctx, MediaType type, String id, String data) {
        Uri uri = null;
        String selection = null;
        // ALL_TYPES maps to the general "external" files table, which covers every media kind; the
        // other three map to their own tables.
        switch (type) {
            case MUSIC:
                uri = 	MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Audio.Media._ID;
                break;
            case VIDEO:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Video.VideoColumns._ID;
                break;
            case PHOTO:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Images.Media._ID;
                break;
            case ALL_TYPES:
                uri = MediaStore.Files.getContentUri("external");
                selection = MediaStore.Files.FileColumns._ID;
            default:
                break;
        }

        // If the file cannot be deleted, the MediaStore row and any favorite entries are left as
        // they are and false is returned.
        boolean result = deleteFile(data); // delete then remove from db

        if (result) {
            ContentResolver cr = ctx.getContentResolver();
            int deleted = cr.delete(uri, selection + "=" + id, null);
            result = deleted > 0;
            if (result) {
                // A null playlist name makes removeFavorite match on track_id alone, so the track
                // leaves every playlist it was in.
                removeFavorite(ctx, id, null, type.name());
            }
        }
        return result;
    }

    /**
     * Works in two modes. With isRename the file is renamed in its own directory, keeping its
     * extension, and then the title and data-path columns of its row are updated; without it only
     * the title column is set to name. In rename mode the result is the renameTo outcome;
     * otherwise it is whether the update touched a row.
     */
    public static boolean renameMedia(Context ctx, MediaType type, String id, String name, String new_name, String path, boolean isRename) {
        Uri uri = null;
        String column_name = null;
        String column_data = null;
        String column_id = null;
        switch (type) {
            case MUSIC:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                column_name = MediaStore.Audio.Media.TITLE;
                column_data = MediaStore.Audio.Media.DATA;
                column_id = MediaStore.Audio.Media._ID;
                break;
            case VIDEO:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                column_name = MediaStore.Video.VideoColumns.TITLE;
                column_data = MediaStore.Video.Media.DATA;
                column_id = MediaStore.Video.VideoColumns._ID;
                break;
            case PHOTO:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                column_name = MediaStore.Images.ImageColumns.TITLE;
                column_data = MediaStore.Images.Media.DATA;
                column_id = MediaStore.Images.Media._ID;
                break;
            case ALL_TYPES:
                uri = MediaStore.Files.getContentUri("external");
                column_name = MediaStore.Files.FileColumns.TITLE;
                column_data = MediaStore.Files.FileColumns.DATA;
                column_id = MediaStore.Files.FileColumns._ID;
            default:
                break;
        }

        boolean result = false;
        if (isRename) {
            // As a worked case, if the helpers give "/sdcard/Music" and "mp3" for
            // "/sdcard/Music/a.mp3", a new name "b" builds the target "/sdcard/Music/b.mp3".
            String fileDir = MyUtils.getFileDir(path);
            String fileFormat = MyUtils.getFileFormat(path);

            File srcFileName = new File(path);

            // The stored title comes from the cleaned old name, while new_name only shapes the
            // file name on disk.
            String display_name = MyUtils.cleanFilename(name);
            new_name = MyUtils.cleanFilename(new_name);

            File desFileName = new File(fileDir + "/" + new_name + "." + fileFormat);

            // On a name clash the current time in milliseconds is appended, e.g. "b_<millis>.mp3",
            // so an existing file is never overwritten.
            if (desFileName.exists()) {
                desFileName = new File(fileDir + "/" + new_name + "_" + System.currentTimeMillis() + "." + fileFormat);
            }

            // When renameTo fails, neither the file nor the row changes and false is returned.
            result = srcFileName.renameTo(desFileName);

            if (result) {
                ContentValues values = new ContentValues();
                values.put(column_name, display_name);
                values.put(column_data, desFileName.getAbsolutePath());

                ContentResolver cr = ctx.getContentResolver();
                // The update count is not checked here, so the result reflects only the file
                // rename.
                cr.update(uri, values, column_id + "=" + id,
                        null);
            }
        } else {
            ContentValues values = new ContentValues();
            values.put(column_name, name);

            ContentResolver cr = ctx.getContentResolver();
            int i = cr.update(uri, values, column_id + "=" + id,
                    null);
            result = i > 0;
        }

        return result;
    }

    /**
     * Always works on the audio table, whatever type is passed. The file is renamed only when
     * isRename is set and new_name is non-empty; then one update is built from whichever of new
     * path, title, artist and album are present, and empty artist or album strings leave those
     * columns untouched. Returns true when the file rename succeeded, otherwise whether the update
     * matched a row.
     */
    public static boolean renameMediaMusic(Context ctx, MediaType type, String id, String name, String new_name, String path, boolean isRename, String artist, String album) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String column_name = MediaStore.Audio.Media.TITLE;
        String column_data = MediaStore.Audio.Media.DATA;
        String column_id = MediaStore.Audio.Media._ID;

        boolean result = false;
        File desFileName = null;
        // Starts as the raw name and is cleaned only when a file rename is attempted, so a
        // metadata-only edit stores the title exactly as given.
        String display_name = name;

        if (isRename && !TextUtils.isEmpty(new_name)) {
            Log.i("renameMediaMusic()", "" + new_name);


            String fileDir = MyUtils.getFileDir(path);
            String fileFormat = MyUtils.getFileFormat(path);
            File srcFileName = new File(path);
            display_name = MyUtils.cleanFilename(name);
            new_name = MyUtils.cleanFilename(new_name);
            desFileName = new File(fileDir + "/" + new_name + "." + fileFormat);

            if (desFileName.exists()) {
                desFileName = new File(fileDir + "/" + new_name + "_" + System.currentTimeMillis() + "." + fileFormat);
            }

            Log.i("renameMediaMusic()", "" + desFileName.getAbsolutePath());
            Log.i("renameMediaMusic()", "" + srcFileName.getAbsolutePath());

            result = srcFileName.renameTo(desFileName);

            Log.i("renameMediaMusic()", "" + result);

        }

        ContentValues values = new ContentValues();
        boolean isChanged = false;
        // desFileName is set only on the rename path, and the data column changes only after a
        // successful move, so the row never points at a path that was not created.
        if (result && desFileName != null) {
            values.put(column_data, desFileName.getAbsolutePath());
            isChanged = true;
        }

        // check title changed
        if (!TextUtils.isEmpty(display_name)) {
            values.put(column_name, display_name);
            isChanged = true;
        }

        // check artist changed
        if (!TextUtils.isEmpty(artist)) {
            values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
            isChanged = true;
        }

        // check album changed
        if (!TextUtils.isEmpty(album)) {
            values.put(MediaStore.Audio.AudioColumns.ALBUM, album);
            isChanged = true;
        }

        // With no file rename and title, artist and album all empty, no update runs and false is
        // returned.
        if (isChanged) {
            ContentResolver cr = ctx.getContentResolver();
            int i = cr.update(uri, values, column_id + "=" + id,
                    null);
            // A successful file rename keeps the result true even if the update then matches no
            // row.
            if (!result) {
                result = i > 0;
            }
        }

        return result;
    }

    /**
     * Update favorite item
     */
    public static boolean renameFavorite(Context ctx, Track track, String playlistName, String name) {
        ContentResolver cr = ctx.getContentResolver();

        ContentValues values = new ContentValues(1);
        values.put("track_name", name);

        String where = "track_id = ?";
        String[] selectionArgs = new String[]{track.getId()};

        if (!TextUtils.isEmpty(playlistName)) {
            where += " AND playlist_name = ?";
            selectionArgs = new String[]{track.getId(), playlistName};
        }

        if (cr.update(MyProvider.FAVORITE_URI, values, where,
                selectionArgs) > 0)
            return true;

        return false;
    }

    /**
     * Update playlist
     */
    public static boolean renamePlaylist(Context ctx, String old_name, String new_name) {
        // A null or empty new name is rejected before anything is written.
        if (new_name == null || new_name.length() <= 0)
            return false;

        // Renames the playlist row first, then reuses the same values to move its favorite rows,
        // since both tables name the column playlist_name. True only when both updates touched
        // rows, so renaming a playlist that has no favorite rows still returns false although its
        // row was renamed.
        Uri uri = MyProvider.PLAYLIST_URI;
        ContentResolver cr = ctx.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", new_name);

        int i = cr.update(uri, values, "playlist_name = ?",
                new String[]{old_name});

        if (i > 0) {
            i = cr.update(MyProvider.FAVORITE_URI, values, "playlist_name = ?",
                    new String[]{old_name});

            if (i > 0)
                return true;
        }

        return false;
    }

    /**
     * Remove track from favorite
     */
    public static boolean removeFavorite(Context ctx, String trackId, String playlistName, String type) {
        // Deletes the favorite rows for the track, in all playlists when playlistName is null or
        // empty and in only that playlist otherwise. On success the id also leaves MyApp's
        // favorite map and a refresh broadcast is sent.
        ContentResolver cr = ctx.getContentResolver();

        String where = "track_id = ?";
        // The argument list grows with the where clause, so there is one placeholder per argument:
        // one without a playlist, two with one.
        List<String> params = new ArrayList<String>();
        params.add(trackId);
        if (!TextUtils.isEmpty(playlistName)) {
            where += " AND playlist_name = ?";
            params.add(playlistName);
        }

        int n = cr.delete(MyProvider.FAVORITE_URI, where, params.toArray(new String[0]));
        if (n > 0) {
            // update favorite map
            MyApp.getInstance().removeFromFavoriteMap(trackId);
            // broadcast to main page to update view
            ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        }
        return (n > 0) ? true : false;
    }

    /**
     * Remove selected track from favorite
     */
    public static boolean removeFavoriteBatch(Context ctx, String ids, String playlistName, String type) {
        // ids is a comma-separated list pasted into the IN clause, e.g. "12,15" gives "track_id IN
        // (12,15)". A playlist narrows the delete, and so does the type unless it is empty or
        // ALL_TYPES. After a delete, each listed id leaves the favorite map, and each id has its
        // own try so one failure does not stop the rest.
        Log.i("removeFavoriteBatch", ids);

        ContentResolver cr = ctx.getContentResolver();

        String where = "track_id IN" + " (" + ids + ")";

        List<String> params = new ArrayList<String>();

        if (!TextUtils.isEmpty(playlistName)) {
            where += " AND playlist_name = ?";
            params.add(playlistName);
        }

        // As a worked case, ids "12,15", playlist "Road" and type "VIDEO" give "track_id IN
        // (12,15) AND playlist_name = ?  AND type = ?" with arguments ["Road", "VIDEO"].
        if (!TextUtils.isEmpty(type) && !MediaType.ALL_TYPES.name().equals(type)) {
            where += "  AND type = ?";
            params.add(type);
        }


        int n = cr.delete(MyProvider.FAVORITE_URI, where, params.toArray(new String[0]));
        if (n > 0) {
            // update favorite map
            try {
                MyApp app = MyApp.getInstance();
                // Splits the same string used in the IN clause, and the trim lets a list written
                // as "12, 15" match the map keys.
                String[] arr = ids.split(",");
                for (String ss : arr) {
                    try {
                        ss = ss.trim();
                        app.removeFromFavoriteMap(ss);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // broadcast to main page to update view
            ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        }
        return (n > 0) ? true : false;
    }

    /**
     * Delete playlist and associated tracks
     *
     * @param ctx
     * @param name
     */
    public static boolean removePlaylist(Context ctx, String name) {
        // Deletes the playlist row and then every favorite row carrying its name. True only when
        // both deletes removed rows, so an empty playlist returns false even though its row is
        // gone.
        if (TextUtils.isEmpty(name))
            return false;
        ContentResolver cr = ctx.getContentResolver();
        String[] params = new String[]{name};
        int i = cr.delete(MyProvider.PLAYLIST_URI, "playlist_name = ? ",
                params);
        if (i > 0) {
            i = cr.delete(MyProvider.FAVORITE_URI, "playlist_name = ? ",
                    params);
            if (i > 0)
                return true;
        }
        return false;
    }

    /**
     * Deletes the playlist row but keeps its tracks in the favorite table by setting their
     * playlist_name to "". The query reads its first row before the delete, so it finds the
     * playlist's rows. Each of those rows repeats the same update, and result ends as the outcome
     * of the last one.
     */
    public static boolean removePlaylistWithoutElements(Context ctx, String name) {
        if (TextUtils.isEmpty(name))
            return false;
        ContentResolver cr = ctx.getContentResolver();
        String[] params = new String[]{name};

        // query files there
        Cursor cursor = cr.query(MyProvider.PLAYLIST_URI, null, "playlist_name = ? ",
                params, null);
        boolean found = cursor != null && cursor.moveToFirst();
        int i = cr.delete(MyProvider.PLAYLIST_URI, "playlist_name = ? ",
                params);

        boolean result = i > 0;

        // Exceptions in the update loop are caught and ignored, and result keeps whatever the last
        // completed update gave.
        if (found) {
            try {
                do {
                    // update playlist to empty
                    ContentValues values = new ContentValues();
                    values.put("playlist_name", "");

                    i = cr.update(MyProvider.FAVORITE_URI, values, "playlist_name = ? ",
                            params);

                    result = i > 0;

                } while (cursor.moveToNext());
            } catch (Exception e) {

            }
        }
        if (cursor != null) cursor.close();


        return result;
    }

    /**
     * True when the provider returns a row URI for the insert. A null result or any exception from
     * the provider gives false. The name is not checked before insert.
     */
    public static boolean createPlaylist(Context ctx, String name) {
        ContentResolver cr = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", name);
        try {
            if (cr.insert(MyProvider.PLAYLIST_URI, values) != null)
                return true;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Saves the query on a new thread and returns at once, so the caller never learns whether the
     * insert worked; failures are ignored. The thread holds ctx until the insert finishes.
     */
    public static void saveSearchQuery(final Context ctx, final String query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = MyProvider.SEARCH_URI;
                    ContentResolver cr = ctx.getContentResolver();
                    ContentValues values = new ContentValues(1);
                    values.put("title", query);
                    cr.insert(uri, values);
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Deletes a multi-selection in the background. The selection map's keys are MediaStore ids and
     * its values are file paths. The steps run in order: favorites removal when the selection came
     * from favorites, one bulk row delete, deletion of each file, a second favorites removal and a
     * folder-refresh broadcast. Files are deleted only when the row delete removed at least one
     * row, and single file failures are ignored.
     */
    public static void removeMedia(final Context ctx, final MultiSelectInfo info) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    MediaType type = info.getmMediaType();
                    HashMap<String, String> selectedIds = info.getmSelectedIds();

                    StringBuilder sb = new StringBuilder();
                    // i counts the keys so no comma follows the last one: keys "3" and "9" give
                    // "3,9". An empty map gives an empty string and so "_id IN ()".
                    int i = 0;
                    int j = selectedIds.size();
                    for (String key : selectedIds.keySet()) {
                        i++;
                        sb.append(key);
                        if (i != j) {
                            sb.append(",");
                        }
                    }
                    String ids = sb.toString();

                    Log.i("removeMedia", ids);

                    Uri uri = null;
                    String selection = "_id IN" + " (" + ids + ")";

                    switch (type) {
                        case MUSIC:
                            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case VIDEO:
                            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case PHOTO:
                            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case ALL_TYPES:
                            uri = MediaStore.Files.getContentUri("external");
                        default:
                            break;
                    }


                    // removeFavoriteBatch runs on this worker thread, so its map updates and
                    // broadcast also come from the background.
                    boolean isFavorite = info.ismIsFavorite();
                    if (isFavorite) {
                        // remove selected items from favorite first
                        removeFavoriteBatch(ctx,
                                ids,
                                info.getmPlaylistName(),
                                type.name());
                    }

                    ContentResolver cr = ctx.getContentResolver();
                    int n = cr.delete(uri, selection, null);

                    if (n > 0) {
                        // delete the files themselves
                        Collection<String> data = selectedIds.values();

                        for (String s : data) {
                            deleteFile(s);
                        }

                        if (isFavorite) {
                            // remove selected items from favorite again
                            removeFavoriteBatch(ctx,
                                    ids,
                                    info.getmPlaylistName(),
                                    type.name());
                        }

                        // broadcast to main page to update view
                        ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                                .setAction("com.media_player_manager.ACTION_UPDATE_FOLDERS"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and both shows a dialog and starts an activity, so ctx is
     * expected to be an Activity. For a favorites selection it asks for confirmation and, on OK,
     * removes the items on a new thread. Otherwise it opens MoveToPlaylistBatchActivity with the
     * selected ids and the media type name. Exceptions are printed and not rethrown.
     */
    public static void removeAddFavoriteBatch(final Context ctx, final MultiSelectInfo info) {

        try {
            {
                MediaType type = info.getmMediaType();
                HashMap<String, String> selectedIds = info.getmSelectedIds();

                StringBuilder sb = new StringBuilder();
                int i = 0;
                int j = selectedIds.size();
                for (String key : selectedIds.keySet()) {
                    i++;
                    sb.append(key);
                    if (i != j) {
                        sb.append(",");
                    }
                }
                String ids = sb.toString();

                Log.i("removeMedia", ids);

                String selection = "_id IN" + " (" + ids + ")";


                boolean isFavorite = info.ismIsFavorite();
                if (isFavorite) {
                    // show dialog

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                    String title = ctx.getString(R.string.remove_from_favorite);

                    builder.setTitle(title);
                    // Builds a message such as "<remove title> 3 <items> ?" from the string
                    // resources and the selection size.
                    builder.setMessage(title + " " + selectedIds.size() + " " + ctx.getString(R.string.items) + " ?");

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The worker uses the application context together with the
                                    // ids and type taken when the dialog was built, so later
                                    // changes to the selection do not affect it.
                                    removeFavoriteBatch(ctx.getApplicationContext(),
                                            ids,
                                            info.getmPlaylistName(),
                                            type.name());
                                }
                            }).start();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // move to playlist
                    // get list of tracks
                    ArrayList<String> tracks = new ArrayList<String>();

                    // Only the keys (MediaStore ids) go into EXTRA_TRACK as an ArrayList of
                    // strings; the file paths in the map values are not passed on.
                    for (String key : selectedIds.keySet()) {
                        tracks.add(key);
                    }

                    ctx.startActivity(new Intent(ctx, MoveToPlaylistBatchActivity.class)
                            .putExtra("EXTRA_TRACK", tracks)
                            .putExtra("EXTRA_TYPE", info.getmMediaType().name()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Move track to other playlists
     *
     * @param ctx
     * @param track
     * @param otherPlaylist
     */
    public static boolean moveToPlaylist(Context ctx, Track track, String otherPlaylist) {
        // Rewrites playlist_name on every favorite row for the track id, so a track held in
        // several playlists ends up in otherPlaylist in all of them. A refresh broadcast is sent
        // on success, and any exception gives false.
        ContentResolver cr = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", otherPlaylist);

        String where = "track_id = ?";
        String[] params = new String[]{track.getId()};
        try {
            int i = cr.update(MyProvider.FAVORITE_URI,
                    values, where,
                    params);
            if (i > 0) {
                // update db then update its view
                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            }

            return (i > 0) ? true : false;
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean moveToPlaylistBatch(Context ctx, String ids, String type, String otherPlaylist) {
        // Batch form of moveToPlaylist: ids is a comma-separated list pasted into the IN clause,
        // and only ids filter the update. It returns true and broadcasts when at least one row
        // moved; exceptions give false.
        ContentResolver cr = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", otherPlaylist);

        String where = "track_id IN" + " (" + ids + ")";

        boolean result = false;
        try {
            int i = cr.update(MyProvider.FAVORITE_URI,
                    values, where,
                    null);
            if (i > 0) {
                // update db then update its view
                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                result = true;
            }

            return result;
        } catch (Exception e) {

        }

        return result;
    }

    public static int addToPlaylistBatch(Context ctx, List<String> trackIds, String playlistName, String type) {
        // Inserts one favorite row per id, with the type resolved by setMimeType. It counts
        // successful inserts, adds each to the favorite map, and skips any id whose insert or
        // lookup throws. At most one broadcast is sent, at the end. For example, three ids with
        // one failing return 2.
        ContentResolver cr = ctx.getContentResolver();

        int n = 0;

        for (String id : trackIds) {
            try {
                ContentValues values = new ContentValues(3);
                values.put("track_id", id);
                values.put("playlist_name", playlistName);

                setMimeType(cr, values, id, type);

                boolean result = cr.insert(MyProvider.FAVORITE_URI, values) != null;
                if (result) {
                    ++n;
                    // update favorite map
                    MyApp.getInstance().addToFavoriteMap(id);
                }
            } catch (Exception e) {

            }
        }
        if (n > 0) {
            ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        }

        return n;
    }

    private static void setMimeType(ContentResolver cr, ContentValues values, String id, String type) {
        // Only ALL_TYPES is resolved further: the file's mime type is looked up by id in the
        // "external" files table and its prefix picks the stored type, e.g. "audio/mpeg" gives
        // MUSIC. An empty mime type or a missing row keeps the type as passed, and any other
        // prefix stores ALL_TYPES. Long.valueOf throws NumberFormatException for an id that is not
        // a number.
        if (MediaType.ALL_TYPES.name().equals(type)) {
            // resolve the real media type from the file's mime type
            Cursor cursor = cr.query(MediaStore.Files.getContentUri("external", Long.valueOf(id).longValue()), new String[]{"mime_type"}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String mime = cursor.getString(cursor.getColumnIndex("mime_type"));
                Log.i("setMimeType()", type + "");
                Log.i("setMimeType()", mime + "");
                if (TextUtils.isEmpty(mime)) {
                    values.put("type", type);
                } else if (mime.startsWith("video/")) {
                    values.put("type", MediaType.VIDEO.name());
                } else if (mime.startsWith("audio/")) {
                    values.put("type", MediaType.MUSIC.name());
                } else if (mime.startsWith("image/")) {
                    values.put("type", MediaType.PHOTO.name());
                } else {
                    values.put("type", MediaType.ALL_TYPES.name());
                }
            } else {
                values.put("type", type);
            }
            if (cursor != null) cursor.close();
        } else {
            values.put("type", type);
        }
    }


    /**
     * Add to favorite
     *
     * @param track
     * @param playlistName
     */
    public static boolean addToPlaylist(Context ctx, Track track, String playlistName) {
        // Single-track form of addToPlaylistBatch. setMimeType is called before the try block, so
        // an exception from it reaches the caller. A successful insert adds the id to the favorite
        // map and sends a refresh broadcast.
        ContentResolver cr = ctx.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        values.put("track_id", track.getId());

        String type = track.getType();
        Log.i("addToPlaylist()", type + "");
        setMimeType(cr, values, "" + track.getId(), type);
        try {
            if (cr.insert(MyProvider.FAVORITE_URI, values) != null) {
                MyApp.getInstance().addToFavoriteMap(
                        String.valueOf(track.getId()));

                // update db then update its view
                ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));

                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static void updateFavoriteAfterMovedToFolder(Activity activity, Track track, String newPath) {
        // After a file has moved, finds its MediaStore row by exact _data path and rewrites
        // track_id on all favorite rows from the old id to the new one, so favorites follow the
        // file. If no row has that path, nothing changes. Exceptions are printed and not rethrown.
        ContentResolver cr = activity.getContentResolver();
        try {
            // get the new found items
            String[] params = new String[]{"" + newPath};
            Cursor cursor = cr.query(MediaStore.Files.getContentUri("external"),
                    new String[]{"_id"}, "_data = ?", params, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(cursor
                            .getColumnIndex("_id"));

                    ContentValues values = new ContentValues();
                    values.put("track_id", "" + id);
                    String where = "track_id = ?";
                    String[] selectionArgs = new String[]{"" + track.getId()};
                    cr.update(MyProvider.FAVORITE_URI, values, where,
                            selectionArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkIfBookmarkExist(Activity activity, Constant.Pages page, Track track) {
        // A bookmark matches on the track's name and the page name, and true means at least one
        // row matched. A null cursor gives false.
        ContentResolver cr = activity.getContentResolver();
        String[] params = new String[]{track.getName(), page.name()};
        Cursor cursor = cr.query(MyProvider.BOOKMARK_URI, null, "name = ? AND type = ?",
                params, null);
        if (cursor != null) {
            boolean result = cursor.getCount() > 0;
            cursor.close();
            return result;
        }

        return false;
    }

    public static boolean checkIfBookmarkFolderExist(Activity activity, FolderModel track) {
        // Maps the folder's media type to its folder page the same way addToBookmarkFolder does,
        // so the pair stays matchable. A type outside the four cases leaves page as "" and can
        // only match rows stored with an empty type.
        String type = track.getType().name();
        String page = "";
        if (MediaType.MUSIC.name().equals(type)) {
            page = Constant.Pages.FOLDER_MUSIC.name();
        } else if (MediaType.VIDEO.name().equals(type)) {
            page = Constant.Pages.FOLDER_VIDEO.name();
        } else if (MediaType.PHOTO.name().equals(type)) {
            page = Constant.Pages.FOLDER_IMAGE.name();
        } else if (MediaType.ALL_TYPES.name().equals(type)) {
            page = Constant.Pages.FOLDER_ALL.name();
        }

        ContentResolver cr = activity.getContentResolver();
        String[] params = new String[]{track.getData(), page};
        // For folders the id column holds the folder's data value, not a MediaStore id.
        Cursor cursor = cr.query(MyProvider.BOOKMARK_URI, null, "id = ? AND type = ?",
                params, null);
        if (cursor != null) {
            boolean result = cursor.getCount() > 0;
            cursor.close();
            return result;
        }

        return false;
    }


    public static boolean addToBookmark(Activity activity, Constant.Pages page, Track track) {
        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        // The "" + prefix turns a null name or id into the text "null" rather than a null column
        // value.
        values.put("name", "" + track.getName());
        values.put("id", "" + track.getId());

        values.put("type", page.name());

        return cr.insert(MyProvider.BOOKMARK_URI, values) != null;
    }

    public static boolean addToBookmarkFolder(Activity activity, FolderModel track) {
        // The id column stores the folder's data value and other stores getIds(). This is the same
        // pairing that checkIfBookmarkFolderExist and removeFromBookmarkFolder query on.
        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "" + track.getName());
        values.put("id", "" + track.getData());

        // get saved page
        String type = track.getType().name();
        String page = "";
        if (MediaType.MUSIC.name().equals(type)) {
            page = Constant.Pages.FOLDER_MUSIC.name();
        } else if (MediaType.VIDEO.name().equals(type)) {
            page = Constant.Pages.FOLDER_VIDEO.name();
        } else if (MediaType.PHOTO.name().equals(type)) {
            page = Constant.Pages.FOLDER_IMAGE.name();
        } else if (MediaType.ALL_TYPES.name().equals(type)) {
            page = Constant.Pages.FOLDER_ALL.name();
        }
        values.put("type", "" + page);
        values.put("other", "" + track.getIds());

        return cr.insert(MyProvider.BOOKMARK_URI, values) != null;
    }

    public static boolean removeFromBookmark(Context ctx, String page, String name) {
        ContentResolver cr = ctx.getContentResolver();
        String[] params = new String[]{page, name};
        // Deletes by page and name, the same pair used for track bookmarks in
        // checkIfBookmarkExist.
        int n = cr.delete(MyProvider.BOOKMARK_URI, "type = ? AND name = ?",
                params);
        return n > 0;
    }

    public static boolean removeFromBookmarkFolder(Context ctx, String page, String id) {

        ContentResolver cr = ctx.getContentResolver();
        String[] params = new String[]{page, id};
        // Deletes by page and id. For folder bookmarks this id is the folder's data value stored
        // by addToBookmarkFolder.
        int n = cr.delete(MyProvider.BOOKMARK_URI, "type = ? AND id = ?",
                params);
        return n > 0;
    }


    /**
     * Returns the favorite entry for the track, or null if it is not a favorite
     *
     * @param activity
     * @param id
     * @return
     */
    public static Track isFavorite(Activity activity, String id) {
        ContentResolver cr = activity.getContentResolver();
        String[] selectionArgs = new String[]{id};
        // Only the first matching row is read. The returned Track's name holds the playlist_name
        // column, not the track title, and its type is the one stored with the favorite.
        Cursor cursor = cr.query(MyProvider.FAVORITE_URI, null,
                "track_id = ?", selectionArgs, null);

        Track track = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String tid = cursor.getString(cursor.getColumnIndex("track_id"));
                    String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    track = new Track();
                    track.setId(tid);
                    track.setName(name);
                    track.setType(type);
                }
            }
            cursor.close();
        }

        return track;
    }
}
