/*
 * A ViewPager over a fixed list of j0 screens. Each screen's m() view is added as a full-size
 * child, and the given h_2 adapter is set and also registered as the page change listener. a()
 * reports true only for a non-empty list whose screens all return true from o(). b(String) passes
 * an id to the current page's view as a c0, and c(View) checks whether a view belongs to one of
 * the screens.
 */
package com.reactnativenavigation.views.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.reactnativenavigation.views.g_2;

import d.i.j.v;
import d.i.m.c0;
import d.i.m.h0;
import d.i.m.j0;
import d.i.m.v0.h_2;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ScreenPager extends ViewPager implements g_2, h0.a_2 {

    private List<j0> screens;

    public ScreenPager(Context context, List<j0> screens, h_2 pagerAdapter) {
        super(context);
        this.screens = screens;
        initialize(pagerAdapter);
    }

    private void initialize(h_2 pagerAdapter) {
        // A limit of 99 keeps that many pages alive on each side of the current one, so shorter
        // lists never have pages destroyed on a swipe.
        setOffscreenPageLimit(99);
        for(j0 screen : screens) { addView(screen.m(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); }
        setAdapter(pagerAdapter);
        // The adapter must also implement ViewPager.OnPageChangeListener, or this cast throws
        // ClassCastException.
        addOnPageChangeListener((ViewPager.OnPageChangeListener) pagerAdapter);
    }

    private boolean allScreensAttached() {
        for(j0 screen : screens) {
            if(!screen.o()) return false;
        }
        return true;
    }

    public void a(v options) {
    }

    @Override
    public boolean a() {
        // An empty list reads as false, although allScreensAttached alone would return true for
        // it.
        return screens.size() != 0 && allScreensAttached();
    }

    /**
     * Throws if the list is empty, or if the current page's view is not a c0.
     */
    @Override
    public void b(String id) {
        ((c0) screens.get(getCurrentItem()).m()).a(id);
    }

    public boolean c(View view) {
        for(j0 screen : screens) {
            // Compares by identity, so only the exact view instance matches.
            if(screen.m() == view) return true;
        }
        return false;
    }
}
