/*
 * A bare Fragment whose onCreateView only defers to the platform default, which returns null, so
 * it shows no view of its own.
 */
package mymediaplayer.deluxplayer.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
