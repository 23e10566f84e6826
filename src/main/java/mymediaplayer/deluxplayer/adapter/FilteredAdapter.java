/*
 * Filters an ArrayAdapter with a case-insensitive substring test on the text that each subclass
 * returns from getFilterableString. The first filtering copies the current items into mAllItems,
 * and every later one tests against that copy. publishResults then replaces the shown items with
 * the ones kept.
 */
package mymediaplayer.deluxplayer.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An ArrayAdapter whose filter keeps the items whose getFilterableString holds the typed text,
 * whatever its case. An empty text brings every item back.
 */
public abstract class FilteredAdapter<T> extends ArrayAdapter<T> {

    private List<T> mAllItems;
    private Filter mFilter;

    public FilteredAdapter(Context context, int resource) {
        super(context, resource);
    }

    protected abstract String getFilterableString(T source);

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The copy is taken once, so each later filter starts from the full list, not
                    // from the previous result.
                    if (mAllItems == null) {
                        mAllItems = new ArrayList<>();
                        for (int i = 0; i < getCount(); i++) {
                            mAllItems.add(getItem(i));
                        }
                    }
                    List<T> kept = new ArrayList<>();
                    // Both sides are lowered with Locale.ROOT, so matching does not depend on the
                    // device language; a null text becomes "" and keeps every item. For example,
                    // "ab" keeps "The Abbey".
                    String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                    for (T item : mAllItems) {
                        String s = getFilterableString(item);
                        // An item whose string is null is never kept, not even for an empty text.
                        if (s != null && s.toLowerCase(Locale.ROOT).contains(text)) {
                            kept.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = kept;
                    results.count = kept.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Notification is off so that clear and addAll don't each refresh the list; a
                    // single notifyDataSetChanged follows.
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<T>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
