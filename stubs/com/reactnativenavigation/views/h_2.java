// Stand-in for the navigation library's touch handler (see README).
package com.reactnativenavigation.views;

import android.view.MotionEvent;

public interface h_2 {
    /** Whether the touch is consumed. */
    boolean a(MotionEvent event);
}
