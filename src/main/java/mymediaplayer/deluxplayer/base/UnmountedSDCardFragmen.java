/*
 * Inflates one static layout with no state or listeners; attachToRoot is false, so the container
 * adds the view itself.
 */
package mymediaplayer.deluxplayer.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mymediaplayer.deluxplayer.R;

public class UnmountedSDCardFragmen extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unmounted, container, false);
    }
}
