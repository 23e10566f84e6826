/*
 * Narrows the song list to podcast files. It inherits the list setup, click handling and track
 * building, replaces only the two queries, and keeps the inherited sort order from getSortMusic.
 */
package mymediaplayer.deluxplayer.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class PodcastMedia extends SongsMedia {

    @Override
    Cursor getNames(String text) {

        // Uses the loader's podcast condition plus a title match, e.g. the text "news" binds as
        // %news%. Unlike the song list, this does not exclude the recorder album.
        String selection = MediaStore.Audio.AudioColumns.IS_PODCAST
                + " != 0"
                + " AND " + MediaStore.Audio.AudioColumns.TITLE + " LIKE ?";

        String[] selectionArgs = new String[]{"%" + text + "%"};

        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                getSortMusic()
        );
    }

    @Override
    protected Loader<Cursor> getCursorLoader(int id, Bundle args) {

        String selection = MediaStore.Audio.AudioColumns.IS_PODCAST
                + " != 0";

        return new CursorLoader(
                getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                null,
                getSortMusic()
        );

    }

}
