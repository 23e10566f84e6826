/*
 * Supplies spinner rows for video albums, showing each album's name and a lower-case "videos"
 * count. Unlike the other album adapters, the entry at index 0 keeps its slot, but its whole row
 * is made invisible, so it takes space yet shows nothing. The closed spinner and the drop-down
 * both use getCustomView with the text layouts.
 */
package mymediaplayer.deluxplayer.adapter_spinner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.model.AlbumsModel;

public class SpinnerVideoAdapter_videoall extends ArrayAdapter<AlbumsModel> {
    private static int sLayouDropdown = R.layout.row_spinner_text_dropdown;
    private static int sLayout = R.layout.row_spinner_text;
    private LayoutInflater inflater;
    private Context activity;

    public SpinnerVideoAdapter_videoall(Context context, ArrayList<AlbumsModel> albums) {
        super(context, sLayout, albums);
        activity = context;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(sLayouDropdown, position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public View getCustomView(int layout, int position, View convertView,
                              ViewGroup parent) {
        // A new row is inflated for each call, so setting row 0 invisible below cannot leak into
        // rows built later.
        View row = inflater.inflate(layout, parent, false);

        TextView label = row.findViewById(R.id.txtName);
        TextView txtCount = row.findViewById(R.id.txtCount);

        // Unlike the All Videos adapter, the name is read at every index, so the item at position
        // 0 must be a non-null model.
        AlbumsModel albumsModel = getItem(position);

        // the first entry is kept in the list but not shown
        if (position == 0)
            row.setVisibility(View.INVISIBLE);

        label.setText(albumsModel.name);

        // For a count of 3 a row reads "3 videos"; row 0's count is hidden along with the row.
        if (position != 0) {
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(albumsModel.count + " videos");
        } else
            txtCount.setVisibility(View.INVISIBLE);

        return row;
    }
}
