/*
 * Shows search results with a title and a file-type icon. The icon is chosen from the MIME type,
 * and the names of the title and MIME columns are supplied at construction. bindView and
 * getDropDownView both fill the row through the private getView, so the list and the drop-down
 * show the same content.
 */
package mymediaplayer.deluxplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;

public class SearchCursorAdapter extends SimpleCursorAdapter {

    protected Context ctx;
    protected LayoutInflater mInflater;
    private int mLayout;
    private String mTitleIndex, mMimeIndex;

    public SearchCursorAdapter(Context context, int layout, int mLayout, Cursor c, String[] from, int[] to, String titleIndex, String mimeIndex) {
        // The superclass gets mLayout, the same layout that newView and getDropDownView inflate.
        super(context, mLayout, c, from, to, 0);
        this.mLayout = mLayout;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        this.mTitleIndex = titleIndex;
        this.mMimeIndex = mimeIndex;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Every call inflates a fresh view from the layout given at construction.
        return mInflater.inflate(mLayout, null);
    }



    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        getView(view, cursor);
    }

    private View getView(View view, Cursor cursor) {

        TextView title = view.findViewById(R.id.title);
        ImageView image = view.findViewById(R.id.image);

        // The column names come from the constructor, so the cursor must contain both columns.
        final String rowTitle = cursor.getString(cursor.getColumnIndex(mTitleIndex));
        final String rowMime = cursor.getString(cursor.getColumnIndex(mMimeIndex));

        title.setText(rowTitle);
        // The icon is chosen by MIME prefix, for example "audio/mpeg" gives the music icon; a null
        // or empty MIME, or any other prefix such as "text/plain", gives the empty-file icon.
        if (!TextUtils.isEmpty(rowMime)) {
            if (rowMime.startsWith("video/"))
                image.setImageResource(R.drawable.ic_file_video);
            else if (rowMime.startsWith("audio/"))
                image.setImageResource(R.drawable.ic_file_music);
            else if (rowMime.startsWith("image/"))
                image.setImageResource(R.drawable.ic_file_image);
            else
                image.setImageResource(R.drawable.ic_file_empty);
        } else
            image.setImageResource(R.drawable.ic_file_empty);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled drop-down view is reused as-is, because getView resets both the title and the
        // icon.
        if (convertView == null)
            view = mInflater.inflate(mLayout, parent, false);
        else
            view = convertView;

        // getItem returns the adapter's cursor moved to this position, so getView reads that row.
        Cursor cursor = (Cursor) getItem(position);

        return getView(view, cursor);
    }
}
