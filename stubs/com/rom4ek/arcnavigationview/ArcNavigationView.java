// Stand-in for the ArcNavigationView widget library (no registry serves it): the support
// library's NavigationView, without the arc-shaped edge.
package com.rom4ek.arcnavigationview;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;

public class ArcNavigationView extends NavigationView {
    public ArcNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
