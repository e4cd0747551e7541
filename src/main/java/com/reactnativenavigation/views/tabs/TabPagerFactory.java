/*
 * Holds a context and a screen list, and builds a ScreenPager with a new h_2 adapter made from
 * that same list, so the pager and its adapter share one list.
 */
package com.reactnativenavigation.views.tabs;

import android.content.Context;

import d.i.m.j0;
import d.i.m.v0.h_2;

import java.util.List;

public class TabPagerFactory {
    private Context context;
    private List<j0> screens;

    public TabPagerFactory(Context context, List<j0> screens) {
        this.context = context;
        this.screens = screens;
    }

    public ScreenPager createPager() {
        return new ScreenPager(context, screens, new h_2(screens));
    }
}
