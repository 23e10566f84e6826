/*
 * Dialog-styled activity that moves several tracks at once into a playlist the user picks. The
 * intent supplies an ids string, a type, and a size string that is used only in the success toast.
 * Playlists are loaded from the content provider by a CursorLoader. Tapping one sends the ids,
 * type and name to the batch move on a background thread, and the main-thread handler then sets
 * the result and closes. A new playlist can be made through MakePlaylistActivity, after which the
 * loader restarts to show it.
 */
package mymediaplayer.deluxplayer.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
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

public class MoveToOtherPlaylistBatchActivity extends Activity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Ids of the tracks to move, passed as a single string to the batch move.
     */
    private String trackList;
    /**
     * Media type from the intent, passed along with the ids to the batch move.
     */
    private String type;

    protected static final int REQUEST_CREATE_PLAYLIST = 3340;
    protected CustomCursorAdapter adapter;
    protected ListView list;
    protected LinearLayout mPrompt;
    protected ImageView mNew;
    protected Handler handler = new Handler();
    /**
     * Item count as text, shown only in the success toast; it is taken from the intent, not worked
     * out from trackList.
     */
    private String size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        trackList = getIntent().getStringExtra("ids");
        type = getIntent().getStringExtra("type");
        size = getIntent().getStringExtra("size");
        // With no ids there is nothing to move, so the screen is asked to close.
        if (trackList == null) {
            finish();
        }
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
                intent.setClass(MoveToOtherPlaylistBatchActivity.this,
                        MakePlaylistActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
            }
        });
        initList();
    }

    protected void addToPlaylist(final String name) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Resources are fetched on the worker thread so the posted Runnable can build the
                // toast text from them.
                final Resources r = getResources();
                // Moves every listed id in one call. The boolean it returns chooses both the toast
                // and the result code.
                final boolean msg = MySql.moveToPlaylistBatch(
                        getApplicationContext(), trackList, type, name);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg) {
                            // The parts are joined with spaces. For example, size 3 and playlist
                            // Road give 3, then the items text, then the moved-to-playlist text,
                            // then Road.
                            Toast.makeText(
                                    MoveToOtherPlaylistBatchActivity.this,
                                    size
                                            + " "
                                            + r.getString(R.string.items)
                                            + " "
                                            + r.getString(R.string.moved_to_playlist)
                                            + " " + name, Toast.LENGTH_SHORT)
                                    .show();
                            setResult(Activity.RESULT_OK);
                        } else {
                            setResult(Activity.RESULT_CANCELED);
                        }
                        // Closes on success and on failure alike; only the result code tells the
                        // caller which happened.
                        finish();
                    }
                });
            }
        }).start();
    }

    protected void initList() {
        String[] from = new String[] { "playlist_name" };
        int[] to = new int[] { R.id.title };
        adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist,
                null, from, to, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item at the position is the adapter's cursor moved to that row, so the
                // column read gives the tapped playlist's name.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    String name = cursor.getString(cursor
                            .getColumnIndex("playlist_name"));
                    addToPlaylist(name);
                }
            }
        });
        // Shares its id with the restartLoader call in onActivityResult, so a newly created
        // playlist reloads this same list.
        getLoaderManager().initLoader(12345, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MyProvider.PLAYLIST_URI;
        return new CursorLoader(this, uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor is ignored, so the rows already shown stay in place.
        if (adapter != null && data != null) {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // Clearing the cursor on reset keeps the adapter from using one the loader is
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
            // Each bound row's title takes the current theme color, matching the prompt header
            // background.
            name.setTextColor(MyTheme.currentColor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // Creation starts only when the create-playlist screen returns RESULT_OK with this request
        // code. A cancelled dialog changes nothing.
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
                                // A successful create reloads the playlists from the provider so
                                // the new one can be tapped right away. A failure shows a toast
                                // and leaves the list as it was.
                                getLoaderManager().restartLoader(12345, null,
                                        MoveToOtherPlaylistBatchActivity.this);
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
