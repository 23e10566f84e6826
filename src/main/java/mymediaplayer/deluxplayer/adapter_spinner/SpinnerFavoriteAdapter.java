/*
 * Supplies the rows of a spinner whose string items are paired by position with file-type icons.
 * The closed spinner and its drop-down list both call getCustomView, which differs between them
 * only in the layout it inflates. The icon follows the index, not the text, so the items array
 * must be ordered to match the four cases.
 */
package mymediaplayer.deluxplayer.adapter_spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;

public class SpinnerFavoriteAdapter extends ArrayAdapter<String> {
    private static int sLayouDropdown = R.layout.row_spinner_image_dropdown;
    private static int sLayout = R.layout.row_spinner_image;
    private LayoutInflater inflater;
    private Context activity;

    /**
     * The inflater is fetched once here, and every getCustomView call uses it.
     */
    public SpinnerFavoriteAdapter(Context context, String[] items) {
        super(context, sLayout, items);
        activity = context;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(sLayouDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public View getCustomView(int layout, int position, View convertView,
                              ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        View row = inflater.inflate(layout, parent, false);

        TextView label = row.findViewById(R.id.text);

        ImageView imgSp = row.findViewById(R.id.image);

        label.setText(getItem(position));

        // Positions 0 to 3 each get an icon; any higher position gets no image set by this code.
        switch (position) {

            case 0:
                imgSp.setImageResource(R.drawable.ic_file_music);
                break;
            case 1:
                imgSp.setImageResource(R.drawable.ic_file_video);
                break;
            case 2:
                imgSp.setImageResource(R.drawable.ic_file_image);
                break;
            case 3:
                imgSp.setImageResource(R.drawable.ic_file);
                break;
        }

        return row;
    }
}
