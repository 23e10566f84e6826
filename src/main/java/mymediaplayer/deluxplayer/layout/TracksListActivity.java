/*
 * Lists the tracks passed in the intent extras in a full-width, transparent window, keeps the
 * title and scroll position in step with the player engine's current playlist, and returns the
 * tapped position to the caller. onCreate registers a receiver for ACTION_UPDATE_PLAYING_ROW
 * broadcasts, fills a TracksListAdapter with the tracks and scrolls to the engine's selected
 * index. Each broadcast rereads the selected index and track from the engine and refreshes the
 * list. A tap sets RESULT_OK with the starting track, the full list and the tapped position, then
 * finishes.
 */
package mymediaplayer.deluxplayer.layout;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.adapter.TracksListAdapter;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.base.FullPlayerActivity;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.player_music.MyPlaylist;

public class TracksListActivity extends Activity {

    protected static final String TAG = "ListTracksActivity";
    protected ArrayAdapter<Track> adapter;
    protected TextView mClose;
    protected ListView mList;
    protected TextView mTitle;
    private ArrayList<Track> lstTrack = new ArrayList<>();
    protected int position;
    /**
     * Matches only the ACTION_UPDATE_PLAYING_ROW action; the receiver is registered in onCreate
     * and unregistered in onDestroy.
     */
    protected IntentFilter mBroadcastFilter = new IntentFilter("ACTION_UPDATE_PLAYING_ROW");
    protected BroadcastReceiver mOnResponceRequest = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive");
            // The playlist is fetched again on every broadcast; with none, nothing on screen
            // changes.
            MyPlaylist playlist = MyApp.getInstance().getPlayerEngine().getPlaylist();
            if (playlist == null) {
                return;
            }

            // Stores the selected index, shows the selected track's name, scrolls to that row and
            // asks the adapter to redraw its rows.
            position = playlist.getSelectedIndex();
            mTitle.setText(playlist.getSelectedTrack().getName());
            mList.setSelection(position);

            adapter.notifyDataSetChanged();
        }
    };

    protected void onDestroy() {
        // onCreate registers the receiver before any early finish, so this unregister always has a
        // matching registration.
        unregisterReceiver(mOnResponceRequest);
        super.onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tracks_list);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Registered before the track list is checked, which keeps the pairing with onDestroy.
        registerReceiver(mOnResponceRequest, mBroadcastFilter);
        MyPlaylist playlist = MyApp.getInstance().getPlayerEngine().getPlaylist();
        // A blank Track is the default so the title can still be set when the TRACK extra is
        // absent.
        Track track = new Track();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("TRACK")) {
                track = (Track) bundle.getParcelable("TRACK");
            }
            if (bundle.containsKey("TRACK_LIST")) {
                lstTrack = bundle.getParcelableArrayList("TRACK_LIST");
            }
        }

        // With no tracks to show the activity closes; the return stops setup of the views.
        if (lstTrack.size() == 0) {
            finish();
            return;
        }
        // The scroll position comes from the engine's playlist, when it has one, not from the extras.
        if (playlist != null) position = playlist.getSelectedIndex();
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(track.getName());
        mList = (ListView) findViewById(R.id.list);
        mClose = (TextView) findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TracksListActivity.this.finish();
            }
        });
        // Tracks are added in list order, so adapter positions match indices in lstTrack and the
        // POSITION returned on a tap.
        adapter = new TracksListAdapter(this);
        for (Track item : lstTrack) {
            adapter.add(item);
        }
        mList.setAdapter(adapter);

        final TracksListActivity activity = this;
        final Track initialTrack = track;

        // The result repeats the starting track and the whole list and adds the tapped position;
        // setResult comes before finish so the caller receives it.
        mList.setOnItemClickListener((parent, view, pos, id) -> {
            activity.setResult(Activity.RESULT_OK, new Intent(activity, FullPlayerActivity.class)
                    .putExtra("TRACK", initialTrack)
                    .putExtra("TRACK_LIST", activity.lstTrack)
                    .putExtra("POSITION", pos));
            activity.finish();
        });
        // Scrolls to the engine's selected index, or to the first row when the engine had no
        // playlist and position kept its default of 0.
        mList.setSelection(position);
    }

}
