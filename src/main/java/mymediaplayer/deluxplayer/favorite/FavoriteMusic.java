/*
 * Fragment that lists favorite songs. It reads track_id values of MUSIC favorites from MyProvider,
 * optionally within one playlist, and joins them into mIds. It then returns a loader over
 * MediaStore's external audio table restricted to those ids. getNames filters the same ids by a
 * title substring, so it relies on mIds set by the last getCursorLoader call. createInstance
 * stores the playlist name in the arguments, where onCreate picks it up into the inherited
 * mPlaylistName.
 */
package mymediaplayer.deluxplayer.favorite;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.model.MediaType;
import mymediaplayer.deluxplayer.music.SongsMedia;

public class FavoriteMusic extends SongsMedia {
    /**
     * Comma-separated audio ids from the favorite table, null until getCursorLoader runs.
     */
    private String mIds;

    /**
     * New instance FavoriteMusic for playlist.
     *
     * @param str - playlist name
     * @return a new object New instance FavoriteMusic
     */
    public static FavoriteMusic createInstance(final String str) {
        final FavoriteMusic justAFragment = new FavoriteMusic();
        final Bundle bundle = new Bundle();
        // The bundle key ends in a space; onCreate must use exactly the same string.
        bundle.putString("EXTRA_QUERY ", str);
        justAFragment.setArguments(bundle);
        return justAFragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            mPlaylistName = args.getString("EXTRA_QUERY ");
        }


        mIsFavorite = true;
    }

    /**
     * Declared below onCreate but still set at construction, before any query runs.
     */
    private String sortFavorite = "title";

    Cursor getNames(final String strName) {
        // Only the "%text%" pattern is bound; ids are spliced into the SQL text as numbers.
        String selectionM = MediaStore.Files.FileColumns.TITLE + " LIKE ?" + " AND " + MediaStore.Audio.AudioColumns._ID + " IN (" + mIds + ")";
        String[] selectionArgsDefault = new String[]{
            "%" + strName + "%"
        };

        final ContentResolver cr = getActivity().getContentResolver();
        final Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            null,
            selectionM,
            selectionArgsDefault,
            sortFavorite);
        return cursor;
    }


    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
        String selection = "type = ?";
        // Restricts favorites to MUSIC rows. A playlist name adds a second bound condition, e.g.
        // {"MUSIC", "Road"}.
        String[] selectionArgs = new String[]{MediaType.MUSIC.name()};
        if (!TextUtils.isEmpty(mPlaylistName)) {
            selection = "type = ? AND playlist_name = ?";
            selectionArgs = new String[]{MediaType.MUSIC.name(), mPlaylistName};
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Read on the calling thread; the cursor is closed whether or not it had rows.
        final Cursor cursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, selection, selectionArgs, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                stringBuilder.append(cursor.getString(cursor.getColumnIndex("track_id")));
                if (!cursor.isLast()) {
                    stringBuilder.append(",");
                }
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        mIds = stringBuilder.toString();

        // Uses the files table's _id column name against the audio URI. No favorites yields "_id
        // IN ()".
        selection = MediaStore.Files.FileColumns._ID + " IN (" + mIds + ")";
        return new CursorLoader(getActivity(),
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            null,
            selection,
            null,
            sortFavorite);
    }


}
