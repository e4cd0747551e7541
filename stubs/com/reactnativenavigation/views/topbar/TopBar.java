// Stand-in for the navigation library's top bar (see README): a vertical bar whose first child is
// its title bar.
package com.reactnativenavigation.views.topbar;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class TopBar extends LinearLayout {
    public TopBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        addView(new FrameLayout(context));
    }
}
