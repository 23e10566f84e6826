/*
 * Connects a subclass's list view and multi-select cursor adapter to a LoaderManager:
 * getCursorLoader builds the loader, a finished load swaps the cursor into mAdapter, and a reset
 * swaps in null. grid and mAdapter come from the subclass's onCreateView, which runs before
 * onViewCreated wires the long click.
 */
package mymediaplayer.deluxplayer.base;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import mymediaplayer.deluxplayer.adapter.MultiplySelectableCursorAdapter;

/**
 * Base for the pages that list a cursor: the subclass's onCreateView assigns grid and fills
 * mAdapter, and its getCursorLoader says what to load. A long click on a row enters multi-select.
 */
public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    protected AbsListView grid;
    protected MultiplySelectableCursorAdapter mAdapter;
    protected int mLayoutPosition;

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (grid != null) {
            grid.setOnItemLongClickListener((parent, row, position, id) -> {
                if (mAdapter == null) {
                    // Without an adapter the long click is not consumed, so the list handles it as
                    // usual.
                    return false;
                }
                mAdapter.setSelectedRowOnLongClick(row);
                // true consumes the long click, so it does not also count as a normal click.
                return true;
            });
        }
    }

    public MultiplySelectableCursorAdapter getAdapter() {
        return mAdapter;
    }

    public void filter(String text) {
        if (mAdapter != null) {
            mAdapter.getFilter().filter(text);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        if (mAdapter != null && c != null) {
            mAdapter.swapCursor(c);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter != null) {
            // Swapping in null lets the adapter let go of its cursor before the loader closes it.
            mAdapter.swapCursor(null);
        }
    }
}
