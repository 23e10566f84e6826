// Stand-in for the MusicBar library's fixed bar (no registry serves it): the MusicBar of this
// folder, at a fixed place in its layout.
package com.oze.music.musicbar;

import android.content.Context;
import android.util.AttributeSet;

public class FixedMusicBar extends MusicBar {
    public FixedMusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
