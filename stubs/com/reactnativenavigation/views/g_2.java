// Stand-in for the navigation library's view type that takes options (see README).
package com.reactnativenavigation.views;

import android.view.View;

import d.i.j.v;

public interface g_2 {
    void a(v options);

    /** Whether the view is one this view holds as a screen. */
    boolean c(View view);
}
