/*
 * Same setup as BaseActivity for activities built on the framework Activity instead of
 * AppCompatActivity, using the platform action bar. Both page swaps here use plain commit, so
 * calling them after the activity has saved its state throws IllegalStateException.
 */
package mymediaplayer.deluxplayer.base;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MySettings;

@SuppressLint("Registered")
public class BaseActivity2 extends Activity {

	public static boolean isBUiltInImageViewer;
	public static boolean isBUiltInVideoViewer;
	public  static boolean isSwitchNextVideo;
	/**
	 * These statics belong to this class alone, so values set on BaseActivity's fields of the same
	 * names are not seen here.
	 */
	public  static volatile boolean isShowPlaybarButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MySettings.isPortraitMode) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (MySettings.isSleepMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// getActionBar returns null when the theme has no action bar, hence the check before
		// hiding.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	protected void changePage(Fragment fragment) {
		 if (fragment != null) {
			 Log.i("changePage",fragment.getClass().getSimpleName());
			 getFragmentManager().beginTransaction()
	                .replace(R.id.contanerrr, fragment)
	                .commit();    		
		}
	}

	protected void changePagee(Fragment fragment) {
		 if (fragment != null) {
			 Log.i("changePage",fragment.getClass().getSimpleName());
			 getFragmentManager().beginTransaction()
	                .replace(R.id.main, fragment)
	                .commit();
		}
	}
	
}
