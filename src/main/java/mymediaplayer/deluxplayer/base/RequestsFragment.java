/*
 * A base list fragment that loads items of type T through loader callbacks supplied by a subclass
 * and opens the player on a tapped item. onCreate builds a centred progress bar and a red retry
 * message in code. onCreateView inflates the layout, adds both views to its root and wires the
 * list. onActivityCreated starts the loader with forceLoad.
 */
package mymediaplayer.deluxplayer.base;

import android.app.LoaderManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MySettings;

abstract public class RequestsFragment<T> extends DBFragment implements AdapterView.OnItemClickListener {

	protected static int LOADER_ID_STATIC = 1234567;

	protected ListView grid;

	protected ProgressBar progress;

	protected TextView failLoad;

	protected RelativeLayout.LayoutParams lp;

	protected Class<?> clz = this.getClass();

	protected volatile int countItems;

	protected int limit = 1000;

	/**
	 * The hash of the runtime subclass's simple name, so each subclass gets its own loader id,
	 * while instances of the same subclass share one.
	 */
	protected int LOADER_ID = clz.getSimpleName().hashCode();

	protected int layout;

	protected String id;

	protected boolean isForceLoad;

	protected ArrayList<T> list = new ArrayList<>();

	protected String query = "";

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progress = new ProgressBar(getActivity());
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the centring rule on; the same params object is
		// shared with failLoad below.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		progress.setLayoutParams(lp);
		failLoad = new TextView(getActivity());
		failLoad.setText(R.string.dialog_fail_load);
		failLoad.setTextColor(getResources().getColor(R.color.white));
		failLoad.setPadding(20, 10, 20, 10);
		failLoad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		failLoad.setBackgroundResource(R.color.red);
		failLoad.setLayoutParams(lp);
		failLoad.setVisibility(View.GONE);
		// Tapping the error message retries the load
		failLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				failLoad.setVisibility(View.GONE);
				getLoaderManager().restartLoader(LOADER_ID, null, getLoader())
						.forceLoad();
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().getLoaderManager()
				.restartLoader(LOADER_ID, null, getLoader()).forceLoad();

	}

	protected abstract LoaderManager.LoaderCallbacks<List<T>> getLoader();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The position indexes the list field directly, so the list must stay in the same order as
		// the adapter rows.
		runPlayer((List) list, position);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutID(), container, false);
		// failLoad is built once in onCreate, but onCreateView can run again for the same
		// fragment. Detaching it from its old parent first avoids addView's IllegalStateException
		// for a child that already has a parent.
		ViewGroup viewMater = (ViewGroup) failLoad.getParent();
		if (viewMater != null)
			viewMater.removeAllViews();
		((ViewGroup) rootView).addView(failLoad);
		((ViewGroup) rootView).addView(progress);
		grid = (ListView) rootView.findViewById(R.id.list);
		grid.setOnItemClickListener(this);
		return rootView;
	}

    protected void onLoadFinishedHook(List<T> list){}

	public int getCountItems() {
		return countItems;
	}

	public String getIds() {
		return id;
	}

	public void setCountItems() {
		// Each call adds MySettings.ITEMS_COUNT to the total, so starting from 0, two calls give
		// twice ITEMS_COUNT.
		countItems = countItems + MySettings.ITEMS_COUNT;
	}

	public String getQuery() {
		return query;
	}

	protected int getLayoutID() {
		return R.layout.fragment_list;
	}

}
