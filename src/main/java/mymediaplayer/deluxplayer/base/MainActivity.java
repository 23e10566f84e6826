/*
 * Main screen: picks a layout from the playbar flag, starts SetupService, listens for
 * storage-state broadcasts and reopens the page index saved under SELECTED_PAGE. When storage
 * becomes shared, playback is stopped through MyPlayerService. The receiver registered in onCreate
 * is unregistered in onDestroy. On a back press, a fragment's sub menu is closed first, before the
 * two-press exit applies.
 */
package mymediaplayer.deluxplayer.base;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.favorite.MainFavorite;
import mymediaplayer.deluxplayer.folders.MainFolders;
import mymediaplayer.deluxplayer.image.MainImage;
import mymediaplayer.deluxplayer.music.MainMusic;
import mymediaplayer.deluxplayer.player_music.MyPlayerService;
import mymediaplayer.deluxplayer.search.MainSearch;
import mymediaplayer.deluxplayer.service.SetupService;
import mymediaplayer.deluxplayer.util.MyUtils;
import mymediaplayer.deluxplayer.video.MainVideo;

public class MainActivity extends PlayerActivity {
	
	/**
	 * True until the first back press; a posted Runnable sets it back to true three seconds later.
	 */
	private boolean isExitFirst = true;
	
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is fixed by the flag's value at creation, so changing the flag affects only
		// activities created afterwards.
		if (isShowPlaybarButtons) {
			setContentView(R.layout.activity_main_player_bar_visible);
		}else {
			setContentView(R.layout.activity_main);
		}
		super.onCreate(savedInstanceState);
		startService(new Intent(this, SetupService.class));

		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// A filter with a data scheme matches only intents whose data uses it; these media
		// broadcasts carry a file: URI for the storage path, so without this line none would
		// arrive.
		mediaFilter.addDataScheme("file");
		mediaFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSDCardReceiver, mediaFilter);
		lastViewedPage();
	}

	private void lastViewedPage() {
		// Page index saved under SELECTED_PAGE, 0 (MainMusic) by default; values outside 0..5
		// show no page.
		int page = MyUtils.getPrefInt(this, "SELECTED_PAGE", 0);
		switch (page) {
			case 0:	changePage(new MainMusic());	break;
			case 1:	changePage(new MainVideo());	break;
			case 2:	changePage(new MainImage());	break;
			case 3:	changePage(new MainFolders());	break;
			case 4:	changePage(new MainFavorite());	break;
			case 5:	changePage(new MainSearch());	break;
		}
	}
	
	private BroadcastReceiver mSDCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_MEDIA_SHARED leads to any action; the other branches are empty.
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            }else if (action.equals(Intent.ACTION_MEDIA_SHARED)){
				// Storage is shared, so stop playback
				MainActivity.this.startService(new Intent(context, MyPlayerService.class)
						.setAction("com.media_player_manager.player.stop"));
				Log.i("mSDCardReceiver", "SD Card unmounted");
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			}  else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			}
        }
    };
    
    @Override
    public void onDestroy() {
    	// Pairs with registerReceiver in onCreate; skipping it would leak the receiver along with
    	// this activity.
    	unregisterReceiver(mSDCardReceiver);
		super.onDestroy();
	}
    
    @Override
    public void onBackPressed() {
    	Fragment f = getFragmentManager().findFragmentById(R.id.contanerrr);
    	// For MainFolders, a back press that closes no sub menu goes straight to the default
    	// handling, without the two-press confirmation.
    	if (f instanceof MainFolders) {
			if (((MainFolders)f).hideSubMenu()) {
				return;
			}
			super.onBackPressed();
		} else {
			if (f instanceof MainBase && ((MainBase)f).hideSubMenu()) {
				return;
			}
			// Exit only on a second back press within three seconds
			if (isExitFirst) {
				isExitFirst = false;
				Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
				mHandler.postDelayed(new Runnable() {
					@Override public void run() {
						isExitFirst = true;
					}
				}, TimeUnit.SECONDS.toMillis(3));
			} else {
				// Clears the pending reset so that it cannot fire after the exit. For example,
				// presses at 0 s and 2 s exit, while a press at 4 s counts as a new first press.
				mHandler.removeCallbacksAndMessages(null);					
				super.onBackPressed();
			}
		}
    }

}
