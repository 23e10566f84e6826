/*
 * Shows only audio whose album is exactly "Recorder". It reuses the song list's layout, click
 * handling and track building, and replaces just the two queries.
 */
package mymediaplayer.deluxplayer.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class RecorderMedia extends SongsMedia {

    @Override
    Cursor getNames(String text) {

        String selection = MediaStore.Audio.AudioColumns.ALBUM + " = ?"
                + " AND " + MediaStore.Audio.AudioColumns.TITLE + " LIKE ?";

        // Arguments bind in order: the first ? gets the album name and the second gets the title
        // pattern, e.g. "memo" becomes %memo%.
        String[] selectionArgs = new String[]{"Recorder", "%" + text + "%"};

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

        // Has no is_music test, unlike the song list, so recordings show regardless of their music
        // flag.
        String selection = MediaStore.Audio.AudioColumns.ALBUM + " = ?";

        String[] selectionArgs = new String[]{
                "Recorder"
        };

        return new CursorLoader(
                getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                getSortMusic()
        );

    }

}
