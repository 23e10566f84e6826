/*
 * Shows the saved playlists in a full-width, transparent window and adds a whole list of tracks,
 * given as a string list extra along with a media type, to the playlist the user picks. The
 * playlists come from a CursorLoader on the playlist provider URI and reach the list through
 * onLoadFinished. A row tap or the ok button calls addToFavorite, which runs the batch insert on a
 * worker thread and posts the count toast and finish back through the shared Handler. A playlist
 * made on MakePlaylistActivity is created in the database on return, and the loader is restarted
 * so it appears.
 */
package mymediaplayer.deluxplayer.layout;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.db.MySql;

public class MoveToPlaylistBatchActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    protected CustomCursorAdapter adapter;
    /**
     * Request code for the playlist-creation screen, checked again in onActivityResult.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 33430;
    /**
     * Strings taken from the EXTRA_TRACK extra and passed unchanged to the batch insert.
     */
    private ArrayList<String> trackList;
    /**
     * Built on the main thread with the activity, so work posted to it from the worker threads
     * runs on the UI thread.
     */
    private Handler handler = new Handler();
    private String mMediaType;
    private ListView list;
    private LinearLayout mPrompt;
    private ImageView mNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Feature requests must come before any content is added, and setContentView is called
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        trackList = getIntent().getStringArrayListExtra("EXTRA_TRACK");
        // Full width, height wrapping the content, transparent background: the window appears as a
        // dialog over the previous screen.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (trackList == null) {
            finish();
        }

        // Media type from the EXTRA_TYPE extra; it is passed along with the track list in every
        // batch insert.
        mMediaType = getIntent().getStringExtra("EXTRA_TYPE");
        setContentView(R.layout.activity_move_to_playlist);
        list = (ListView) findViewById(R.id.grid);
        mPrompt = (LinearLayout) findViewById(R.id.promptSec);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView ok = (TextView) findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        mNew = (ImageView) findViewById(R.id.newButton);
        // Opens the playlist-creation screen for a result, handled in onActivityResult.
        mNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(MoveToPlaylistBatchActivity.this, MakePlaylistActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
            }
        });
        initList();
    }

    private void initList() {

        String[] from = {"playlist_name"};
        int[] to = {R.id.title};

        // Starts with no cursor; rows appear once onLoadFinished swaps in the loaded playlists,
        // with playlist_name shown in R.id.title.
        adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, from, to, 0);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is its cursor moved to the tapped row, so playlist_name read
                // from it is the chosen playlist.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));
                    addToFavorite(playlistName);
                }
            }
        });

        // The same loader id is restarted after a new playlist is created; initLoader reuses a
        // loader with this id if one exists, otherwise calls onCreateLoader.
        getLoaderManager().initLoader(12345, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri mUri = MyProvider.PLAYLIST_URI;
        // No projection, selection or sort order is given, so every playlist row is loaded in the
        // provider's default order.
        return new CursorLoader(this, mUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        // A null cursor is skipped, leaving the current rows in place.
        if (adapter != null && data != null)
            adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor on reset so it never binds from a cursor the loader has let
        // go of.
        if (adapter != null)
            adapter.swapCursor(null);
    }

    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        public CustomCursorAdapter(Context context, int layout, Cursor c,
                                   String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(layout, null);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);

            TextView tv = (TextView) view.findViewById(R.id.title);
            // The title color is read from MyTheme.currentColor each time a row is bound, so rows
            // bound after the value changes take the new color.
            tv.setTextColor(MyTheme.currentColor);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled creation screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CREATE_PLAYLIST:

                    // The returned intent carries the new playlist name in EXTRA_ALBUM_TITLE.
                    final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
                    final MoveToPlaylistBatchActivity ctx = this;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The playlist is created off the main thread; the outcome is posted
                            // back to the UI thread.
                            final boolean result = MySql.createPlaylist(ctx.getApplicationContext(), name);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result) {
                                        // Restarting the loader with the same id runs the query
                                        // again, and the new cursor, now with the created
                                        // playlist, arrives through onLoadFinished.
                                        getLoaderManager().restartLoader(12345, null, ctx);
                                    } else {
                                        Toast.makeText(ctx, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }).start();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without writing; ok calls addToFavorite with an empty name.
        switch (v.getId()) {

            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                addToFavorite("");
        }
    }

    private void addToFavorite(final String playlistName) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Number of entries the batch insert reports; it decides whether a toast is shown.
                final int count = MySql.addToPlaylistBatch(getApplicationContext(), trackList, playlistName, mMediaType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A positive count is shown with the batch message, e.g. 3 gives "3 "
                        // followed by that text; with 0 no toast appears, but the activity still
                        // finishes.
                        if (count > 0) {
                            Toast.makeText(MoveToPlaylistBatchActivity.this, count + " " + getResources().getString(R.string.added_in_playlist_batch), Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }
}
