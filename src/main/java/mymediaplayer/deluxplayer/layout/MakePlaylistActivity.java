/*
 * Dialog-styled activity that asks for a new playlist name and returns it to the caller. The
 * window spans the screen width with a transparent background, and the keyboard is raised shortly
 * after start. The create button returns the typed name in EXTRA_ALBUM_TITLE with RESULT_OK.
 * Cancel finishes without setting a result.
 */
package mymediaplayer.deluxplayer.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.views.MyEditText;

public class MakePlaylistActivity extends Activity {
    public static final String TAG = "CreatePlaylistActivity";

    private TextView mSaveButton;
    private TextView mPrompt;
    private MyEditText mPlaylist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys change the music stream volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_playlist);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mPrompt = (TextView) findViewById(R.id.prompt);
        mPlaylist = (MyEditText) findViewById(R.id.playlist);
        // Waits 200 ms, giving the edit text time to attach to the window, before asking the input
        // method to show the soft keyboard for it.
        mPlaylist.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPlaylist, 0);
            }
        }, 200);
        mSaveButton = (TextView) findViewById(R.id.create);
        mSaveButton.setOnClickListener(mOpenClicked);
        ((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String base = getString(R.string.create_playlist);
        // The prompt string takes a format argument. An empty string fills it, so the prompt reads
        // without any name in it.
        String editTextString = String.format(base, "");
        mPrompt.setText(editTextString);
    }

    private View.OnClickListener mOpenClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String name = mPlaylist.getText().toString();
            // An empty name keeps the screen open and shows a toast. As a result, callers receive
            // RESULT_OK only together with a non-empty title.
            if (name != null && name.length() > 0) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("EXTRA_ALBUM_TITLE", name));
                finish();
            } else {
                Toast.makeText(MakePlaylistActivity.this,
                        R.string.empty_field, Toast.LENGTH_LONG).show();
            }

        }
    };
}
