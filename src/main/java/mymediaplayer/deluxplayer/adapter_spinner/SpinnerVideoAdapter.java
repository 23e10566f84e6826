/*
 * Supplies spinner rows for a list of video albums, each showing an album's name and video count.
 * Index 0 is a fixed "All Videos" entry whose name is hard-coded and whose count is hidden, so the
 * list passed in needs a placeholder there whose fields are never read. getView and
 * getDropDownView share getCustomView, which differs between them only in the text layout used.
 */
package mymediaplayer.deluxplayer.adapter_spinner;

import android.annotation.SuppressLint;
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

public class SpinnerVideoAdapter extends ArrayAdapter<AlbumsModel> {
    private static int sLayouDropdown = R.layout.row_spinner_text_dropdown;
    private static int sLayout = R.layout.row_spinner_text;
    private LayoutInflater inflater;

    public SpinnerVideoAdapter(Context context, ArrayList<AlbumsModel> albumList) {
        super(context, sLayout, albumList);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        return getCustomView(sLayouDropdown, position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    @SuppressLint("SetTextI18n")
    private View getCustomView(int layout, int position, View convertView,
                               ViewGroup parent) {
        View row = inflater.inflate(layout, parent, false);

        TextView txtName = row.findViewById(R.id.txtName);
        TextView txtCount = row.findViewById(R.id.txtCount);

        // The item is fetched for every position but only dereferenced past index 0, so a null
        // placeholder at index 0 causes no failure here.
        AlbumsModel albumsModel = getItem(position);

        if (position == 0)
            txtName.setText("All Videos");
        else
            txtName.setText(albumsModel.name);

        // For an album with a count of 5 the row reads "5 Videos"; on the first row the count is
        // INVISIBLE, which keeps its space in the layout.
        if (position != 0) {
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(albumsModel.count + " Videos");
        } else
            txtCount.setVisibility(View.INVISIBLE);

        return row;
    }
}
