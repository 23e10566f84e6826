/*
 * Shows the saved playlists in a full-width, transparent window and adds the single track passed
 * in the intent to the playlist the user picks. onCreate reads the track and ends the activity at
 * once when it is absent, then initList binds an adapter whose cursor arrives later from a
 * CursorLoader on the playlist provider URI. Tapping a row and pressing ok both go through
 * addToFavorite, which writes on a worker thread and posts the toast and finish back through the
 * shared Handler. The new button opens MakePlaylistActivity for a result, and on success the same
 * loader is restarted so the new playlist shows up.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.db.MyProvider;
import mymediaplayer.deluxplayer.db.MySql;
import mymediaplayer.deluxplayer.model.Track;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    protected CustomCursorAdapter adapter;
    /**
     * Request code given to startActivityForResult for the playlist-creation screen and matched
     * again in onActivityResult.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;
    /**
     * Track to add, set only from the EXTRA_TRACK parcelable extra; when it stays null the
     * activity finishes before any view is set up.
     */
    private Track track;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the worker
     * threads run on the UI thread, where toasts, finish and loader calls are made.
     */
    private Handler handler = new Handler();
    private String mMediaType;
    private ListView list;
    private LinearLayout mPrompt;
    private ImageView mNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this call has to come
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_move_to_playlist);
        super.onCreate(savedInstanceState);
        // Full width with height wrapping the content, plus a transparent background, so the
        // window sits over the previous screen like a dialog.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("EXTRA_TRACK")) {
                track = getIntent().getParcelableExtra("EXTRA_TRACK");
            }
        }
        // Nothing to add without a track, and track.getType() below would throw; the return skips
        // the rest of onCreate.
        if (track == null) {
            finish();
            return;
        }
        mMediaType = track.getType();
        list = (ListView) findViewById(R.id.grid);
        mPrompt = (LinearLayout) findViewById(R.id.promptSec);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView ok = (TextView) findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        mNew = (ImageView) findViewById(R.id.newButton);
        final MoveToPlaylistActivity activity = this;
        // Opens the playlist-creation screen for a result; the returned name is handled in
        // onActivityResult.
        mNew.setOnClickListener(v -> {

            Intent intent = new Intent();
            intent.setClass(activity, MakePlaylistActivity.class);
            activity.startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
        });
        initList();
    }

    private void initList() {

        String[] from = {"playlist_name"};
        int[] to = {R.id.title};

        // The adapter starts with no cursor, so the list is empty until onLoadFinished swaps in
        // the loaded one; the playlist_name column fills the R.id.title view of each row.
        adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, from, to, 0);
        list.setAdapter(adapter);

        final MoveToPlaylistActivity activity = this;

        list.setOnItemClickListener((parent, view, position, id) -> {

            // With a cursor adapter the item at a position is the adapter's cursor moved to that
            // row, so reading playlist_name here gives the tapped playlist.
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            if (cursor != null) {
                String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));
                activity.addToFavorite(playlistName);
            }
        });

        // The same loader id is used by restartLoader after a playlist is created; initLoader
        // reuses an existing loader with this id or calls onCreateLoader to make one.
        getLoaderManager().initLoader(12345, null, this);
    }

    private void addToFavorite(String playlistName) {

        final MoveToPlaylistActivity activity = this;
        // The database write runs off the main thread; its result is handed back through
        // handler.post because the toast and finish must run on the UI thread.
        new Thread(() -> {

            boolean result = MySql.addToPlaylist(activity.getApplicationContext(), track, playlistName);
            activity.handler.post(() -> {

                // Both outcomes show a toast that begins with the track name, and the activity
                // closes either way.
                if (result)
                    Toast.makeText(activity, track.getName() + " " + getResources().getString(R.string.added_in_playlist), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, track.getName() + " " + getResources().getString(R.string.cannot_add_into_playlist), Toast.LENGTH_SHORT).show();
                activity.finish();
            });
        }).start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Null projection, selection, arguments and sort order: all columns and rows of the
        // playlist URI in the provider's default order.
        Uri mUri = MyProvider.PLAYLIST_URI;
        return new CursorLoader(this, mUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        // A null cursor is ignored so the adapter keeps the rows it already shows.
        if (adapter != null && data != null)
            adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference when the loader is reset, so rows are never bound from a
        // cursor the loader has released.
        if (adapter != null)
            adapter.swapCursor(null);
    }

    /**
     * SimpleCursorAdapter subclass; the superclass bindView copies playlist_name into the title
     * view of each row.
     */
    protected class CustomCursorAdapter extends SimpleCursorAdapter {
        CustomCursorAdapter(Context context, int layout, Cursor c,
                            String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(layout, null);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);

            TextView tv = (TextView) view.findViewById(R.id.title);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        super.onActivityResult(resultCode, requestCode, intent);
        // Only a successful result is handled; a cancelled creation screen leaves the list as it
        // was.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CREATE_PLAYLIST:

                    // The name of the new playlist comes back in the EXTRA_ALBUM_TITLE extra of
                    // the returned intent.
                    final String name = intent.getStringExtra("EXTRA_ALBUM_TITLE");
                    final MoveToPlaylistActivity activity = this;
                    new Thread(() -> {
                        boolean result = MySql.createPlaylist(activity.getApplicationContext(), name);
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result) {
                                    // Restarting the loader with the same id queries the provider
                                    // again, and the fresh cursor reaches the adapter through
                                    // onLoadFinished, so the new playlist appears.
                                    getLoaderManager().restartLoader(12345, null, activity);
                                } else {
                                    Toast.makeText(activity, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }).start();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without writing; ok calls addToFavorite with an empty name, so it writes,
        // shows a toast and finishes just like a tapped row.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                addToFavorite("");
                break;
        }
    }
}
