/*
 * Shows each distinct genre name as a tappable tag, and tapping a tag opens the genre page with a
 * Track named after that genre. Genre names come from the application's genre map, which may still
 * be empty when the view is built. In that case the user sees a wait message, and a later
 * "ACTION_UPDATE_MAIN_GENRES" broadcast triggers building the tags. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package mymediaplayer.deluxplayer.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MyApp;
import mymediaplayer.deluxplayer.base.BaseFragment;
import mymediaplayer.deluxplayer.model.Constant;
import mymediaplayer.deluxplayer.model.Track;
import mymediaplayer.deluxplayer.util.MyUtils;
import mymediaplayer.deluxplayer.views.TagGroup;

public class GenresMedia extends BaseFragment {
    private TagGroup mTagGroup;
    private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_GENRES");
    private HashMap<String, String> mGenresMap;
    /**
     * The tag text is the genre name, carried to the next page in the Track's name field; no other
     * Track fields are set.
     */
    private View.OnClickListener mTagListener = v -> {
        String name = ((TagGroup.TagView) v).getText().toString();
        Track track = new Track();
        track.setName(name);
        startPage(Constant.Pages.MEDIA_GENRE, track);
    };

    private BroadcastReceiver mOnResponceRequestUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive after the fragment has detached, when there is no activity
            // to supply resources or tags.
            if (getActivity() == null) return;
            mGenresMap = MyApp.getInstance().getGenreMap();
            // A map that is still empty is ignored, so the wait message remains the only feedback.
            if (mGenresMap == null || mGenresMap.isEmpty()) return;
            initGenres();
        }
    };

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mOnResponceRequestUpdate);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        getActivity().registerReceiver(mOnResponceRequestUpdate, mBroadcastFilterUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tags, container, false);
        mTagGroup = (TagGroup) view.findViewById(R.id.tag_group);
        mGenresMap = MyApp.getInstance().getGenreMap();
        if (mGenresMap == null || mGenresMap.isEmpty())
            Toast.makeText(getActivity(), R.string.please_wait_genres, Toast.LENGTH_LONG).show();
        else
            initGenres();
        return view;
    }

    private void initGenres() {
        Collection<String> genres = mGenresMap.values();
        // Many map entries share one genre, so the values pass through a HashSet to drop
        // duplicates and are then sorted alphabetically; for example, "Rock", "Jazz", "Rock"
        // become "Jazz", "Rock".
        ArrayList<String> cleaned = new ArrayList<String>(new HashSet<String>(genres));
        Collections.sort(cleaned);
        Activity activity = getActivity();
        TagGroup.TagView tagView;

        for (int i = 0; i < cleaned.size(); i++) {
            String tag = cleaned.get(i);
            tagView = mTagGroup.new TagView(activity, 1, tag);
            tagView.setTextColor(getResources().getColor(R.color.colorWhite));
            tagView.setOnClickListener(mTagListener);
            mTagGroup.setCustomTag(tagView);
            tagView.setBackgroundResource(R.drawable.selector_button);
            MyUtils.setShadows(Color.WHITE, tagView);
        }

    }
}
