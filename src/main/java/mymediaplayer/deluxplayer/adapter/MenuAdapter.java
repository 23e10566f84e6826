/*
 * Shows a list of drawable resource ids: each row is inflated from row_menu, and its image view
 * shows the id at that position.
 */
package mymediaplayer.deluxplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import mymediaplayer.deluxplayer.R;

public class MenuAdapter extends ArrayAdapter<Integer> {
	private LayoutInflater mInflater;
	
	public MenuAdapter(Context context) {
		super(context, R.layout.row_menu);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is ignored.
		convertView = mInflater.inflate(R.layout.row_menu, parent, false);
		
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		image.setImageResource(getItem(position).intValue());

		return convertView;
	}
}
