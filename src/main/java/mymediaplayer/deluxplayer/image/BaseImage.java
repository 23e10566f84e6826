/*
 * Abstract grid fragment for images: onCreateView picks one of four grid layouts from
 * MySettings.layoutImage, keeps the inflated view with id grid in the inherited grid field, and
 * then calls initList, where subclasses attach their adapter and loader.
 */
package mymediaplayer.deluxplayer.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import mymediaplayer.deluxplayer.R;
import mymediaplayer.deluxplayer.app.MySettings;
import mymediaplayer.deluxplayer.base.DBFragment;

public abstract class BaseImage extends DBFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first layout is the fallback, so any setting other than 1, 2 or 3 gives
        // fragment_grid_1.
        int res = R.layout.fragment_grid_1;
        mLayoutPosition = MySettings.layoutImage;
        switch (mLayoutPosition) {
            case 0:
                res = R.layout.fragment_grid_1;
                break;
            case 1:
                res = R.layout.fragment_grid_2;
                break;
            case 2:
                res = R.layout.fragment_grid_3;
                break;
            case 3:
                res = R.layout.fragment_grid_4;
                break;
        }
        View view = inflater.inflate(res, container, false);
        grid = (AbsListView) view.findViewById(R.id.grid);
        initList();
        return view;
    }

    protected abstract void initList();
}
