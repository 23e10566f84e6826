package mymediaplayer.deluxplayer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyImageUtil;

/**
 * Lists video Tracks with a thumbnail, and marks one row with a play icon.
 */
public class TracksListVideoAdapter extends ArrayAdapter<Track> {
    private static final String TAG = "TracksListVideoAdapter";
    private int mLayoutId = R.layout.row_track_list_video;
    private Context ctx;
    private ArrayList<Track> mVideosList;
    protected LayoutInflater mInflater;
    protected MyApp app;
    /**
     * mPosition is the row that shows the play icon. It defaults to 0, so the first row shows it
     * until set.
     */
    private int mPosition;
    private MyImageUtil mMyImageUtil;

    public TracksListVideoAdapter(Context context, ArrayList<Track> list) {
        super(context, 0);
        this.ctx = context;
        this.mVideosList = list;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mMyImageUtil = app.getMyImageUtil();
        // getView reads from the adapter's own items, which are filled here. It never reads
        // mVideosList.
        addAll(list);
    }

    private int getmPosition() {
        return mPosition;
    }

    /**
     * Setting this does not redraw rows. The change shows only when getView next runs for them.
     */
    public void setmPosition(int pos) {
        this.mPosition = pos;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image, imagePlay;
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
            // A recycled view keeps these references in its tag, so each inflated row runs
            // findViewById only once.
            convertView = mInflater.inflate(mLayoutId, parent, false);
            // Creates a ViewHolder and store references to the views we want to recycler.
            holder = new ViewHolder();

            holder.title = convertView.findViewById(R.id.title);
            holder.image = convertView.findViewById(R.id.image);
            holder.imagePlay = convertView.findViewById(R.id.play);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        Track currentRow = getItem(position);
        holder.title.setText(currentRow.getName());



        // The thumbnail is reloaded on every bind from the track's stream URL.
        mMyImageUtil.loadImageLocalVideo(currentRow.getStreamUrl(), holder.image);
        // Both branches set visibility so a recycled holder never keeps a stale play icon.
        if (getmPosition() == position)
            holder.imagePlay.setVisibility(View.VISIBLE);
        else
            holder.imagePlay.setVisibility(View.GONE);


        return convertView;
    }
}
