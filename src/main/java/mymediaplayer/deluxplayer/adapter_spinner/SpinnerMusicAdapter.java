/*
 * Supplies spinner rows for a list of string items, each paired by position with an icon. getView
 * and getDropDownView share getCustomView, which differs between them only in the layout. Unlike
 * the other icon adapters here, the first entry shows text alone, with its image removed from the
 * layout. Icons follow the index, so the caller's array must keep the order the switch expects.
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

public class SpinnerMusicAdapter extends ArrayAdapter<String> {
    private static int sLayouDropdown = R.layout.row_spinner_image_dropdown;
    private static int sLayout = R.layout.row_spinner_image;
    private LayoutInflater inflater;
    private Context activity;

    public SpinnerMusicAdapter(Context context, String[] items) {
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
        // Each call inflates a fresh row; convertView is never used.
        View row = inflater.inflate(layout, parent, false);

        TextView label = row.findViewById(R.id.text);

        ImageView imgSp = row.findViewById(R.id.image);

        label.setText(getItem(position));

        // Every row starts with a visible image and only case 0 switches it to GONE, which also
        // frees the image's space so the label takes it.
        imgSp.setVisibility(View.VISIBLE);

        // Positions 1 to 7 each set one drawable; a position above 7 keeps a visible image that
        // this code never sets.
        switch (position) {

            case 0:
                imgSp.setVisibility(View.GONE);
                break;
            case 1:
                imgSp.setImageResource(R.drawable.artist_btn);
                break;
            case 2:
                imgSp.setImageResource(R.drawable.album_btn);
                break;
            case 3:
                imgSp.setImageResource(R.drawable.genres);
                break;
            case 4:
                imgSp.setImageResource(R.drawable.ringtone_btn);
                break;
            case 5:
                imgSp.setImageResource(R.drawable.alarm_btn);
                break;

            case 6:
                imgSp.setImageResource(R.drawable.music);
                break;

            case 7:
                imgSp.setImageResource(R.drawable.bookmark_btn);
                break;
        }

        return row;
    }
}
