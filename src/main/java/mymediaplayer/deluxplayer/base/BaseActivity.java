/*
 * Base activity that applies display settings from MySettings at creation: portrait lock,
 * keep-screen-on, a hidden action bar and a resizing soft-input mode. Subclasses then swap whole
 * pages with changePage or changePagee, and each of these replaces the fragment in one layout
 * container. The static flags are class-wide, so every subclass instance reads and writes the same
 * values.
 */
package mymediaplayer.deluxplayer.base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MySettings;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

	public static boolean isBUiltInImageViewer;
	public static boolean isBUiltInVideoViewer;
	public  static boolean isSwitchNextVideo;
	/**
	 * Volatile so that a write from one thread is seen at once by reads on another.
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
		// getSupportActionBar() can return null, so it is checked before hiding.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Uses commitAllowingStateLoss, so the replacement still runs after the activity has saved its
	 * state, though it may be lost on restore; changePagee uses plain commit, which throws
	 * IllegalStateException in that state.
	 */
	protected void changePage(Fragment fragment) {
		 if (fragment != null) {
			 Log.i("changePage",fragment.getClass().getSimpleName());
			 getFragmentManager().beginTransaction()
	                .replace(R.id.contanerrr, fragment)
	                .commitAllowingStateLoss();    		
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
