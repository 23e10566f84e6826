/*
 * Dialog-styled activity that moves one track, passed as EXTRA_TRACK, into a playlist the user
 * picks. Playlists are read from the content provider by a CursorLoader and listed with their
 * titles in the theme color. Tapping a row runs the move on a background thread and posts the
 * outcome back to the main thread, which sets the result and closes. The new button opens
 * MakePlaylistActivity; when it returns a name, the playlist is created off the main thread and
 * the loader is restarted so the new entry appears.
 */
package mymediaplayer.deluxplayer.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyTheme;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.model.Track;

public class MoveToOtherPlaylistActivity extends Activity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Request code that links the reply from MakePlaylistActivity to the branch in
     * onActivityResult.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;
    protected CustomCursorAdapter adapter;
    protected ListView list;
    protected LinearLayout mPrompt;
    protected ImageView mNew;
    protected Track track;
    protected String mMediaType;
    /**
     * Created on the main thread, so the Runnables that worker threads post here run their UI work
     * on that thread.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        track = (Track) getIntent().getParcelableExtra("EXTRA_TRACK");
        // Without a track there is nothing to move, so the screen closes before any view is set
        // up. The return stops the rest of onCreate from running with a null track.
        if (track == null) {
            finish();
            return;
        }
        mMediaType = track.getType();
        setContentView(R.layout.activity_move_to_other_playlist);
        list = (ListView) findViewById(R.id.grid);
        mPrompt = (LinearLayout) findViewById(R.id.promptSec);
        ((TextView) findViewById(R.id.cancel)).setOnClickListener(this);
        mPrompt.setBackgroundColor(MyTheme.currentColor);
        mNew = (ImageView) findViewById(R.id.newButton);
        mNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoveToOtherPlaylistActivity.this,
                        MakePlaylistActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
            }
        });
        initList();
    }

    protected void initList() {
        String[] from = new String[] { "playlist_name" };
        int[] to = new int[] { R.id.title };
        // Starts with no cursor, and rows appear once onLoadFinished swaps in the playlist cursor.
        // The from and to arrays bind the playlist_name column to the title text view of each row.
        adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist,
                null, from, to, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For a cursor adapter the item is the cursor moved to the tapped row, so reading
                // the column gives that row's playlist name.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    String name = cursor.getString(cursor
                            .getColumnIndex("playlist_name"));
                    addToPlaylist(name);
                }
            }
        });
        // Same id as the restartLoader call after a playlist is created, so both calls refer to
        // this one loader.
        getLoaderManager().initLoader(12345, null, this);
    }

    protected void addToPlaylist(final String name) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The database work runs on a plain thread. Its boolean result is read back on the
                // main thread through the handler.
                final boolean msg = MySql.moveToPlaylist(getApplicationContext(), track, name);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg) {
                            Toast.makeText(MoveToOtherPlaylistActivity.this, track.getName() + " " + getResources().getString(R.string.moved_to_playlist)+ " " + name,
                                    Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        // The screen closes whether the move succeeded or not; only the result
                        // code differs.
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MyProvider.PLAYLIST_URI;
        return new CursorLoader(this, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor is not swapped in, which leaves any rows already shown in place.
        if (adapter != null && data != null) {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // Dropping the cursor on reset keeps the adapter from reading a cursor the loader is
            // releasing.
            adapter.swapCursor(null);
        }
    }

    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        public CustomCursorAdapter(Context context, int layout, Cursor c,
                                   String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(layout, null);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            TextView name = (TextView) view.findViewById(R.id.title);
            // Applies the current theme color to each bound row's title.
            name.setTextColor(MyTheme.currentColor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // Only a RESULT_OK reply from the create-playlist screen starts creation. A cancelled
        // dialog leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CREATE_PLAYLIST) {
            final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
            final Context ctx = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean result = MySql.createPlaylist(
                            ctx.getApplicationContext(), name);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                // Restarting the loader queries the provider again so the new
                                // playlist shows up. On failure the list stays as it was and a
                                // toast is shown.
                                getLoaderManager().restartLoader(12345, null,
                                        MoveToOtherPlaylistActivity.this);
                            } else {
                                Toast.makeText(ctx,
                                        R.string.playlist_created_fail,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                addToPlaylist("");
                break;
        }
    }
}
