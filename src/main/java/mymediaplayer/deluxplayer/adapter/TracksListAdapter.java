package mymediaplayer.deluxplayer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.model.Track;

/**
 * Shows Track names and artist names. It starts empty, so callers must add items.
 */
public class TracksListAdapter extends ArrayAdapter<Track> {
    private static final String TAG = "ListTrackAdapter";
    private int mLayoutId = R.layout.row_list_track;
    private Context ctx;
    protected LayoutInflater mInflater;
    protected MyApp app;

    public TracksListAdapter(Context context) {
        // Resource id 0 is never used, because getView inflates mLayoutId itself.
        super(context, 0);
        this.ctx = context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
    }

    private static class ViewHolder {
        private TextView title;
        private TextView desc;
        private ImageView image;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            // Creates a ViewHolder and store references to the views we want to recycler.
            holder = new ViewHolder();

            // A recycled view keeps these references in its tag, so each inflated row runs
            // findViewById only once.
            holder.title = convertView.findViewById(R.id.title);
            holder.desc =  convertView.findViewById(R.id.desc);
            holder.image =  convertView.findViewById(R.id.image);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Title and desc are set on every call, because a recycled holder still shows the previous
        // row's text.
        Track currentRow = getItem(position);
        holder.title.setText(currentRow.getName());
        holder.desc.setText(currentRow.getArtistName());
        app.isPlayingSongLocal(currentRow.getId());


        return convertView;
    }
}
