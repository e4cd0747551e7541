/*
 * A TabLayout that hands tab text styling to a TabStyler and can join or leave a TopBar.
 * setAttached puts it into the bar as child 1, only when it has tabs and no parent, and removes it
 * otherwise. The two color getters return the view state sets that TabStyler uses to read the
 * current text colors.
 */
package com.reactnativenavigation.views.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.reactnativenavigation.views.topbar.TopBar;

import d.i.j.m0.c_2;
import d.i.j.m0.n;
import d.i.l.k0;

public class NavigationTabLayout extends TabLayout {
    private final TabStyler styler;

    public NavigationTabLayout(Context context) {
        super(context);
        // The styler reads this layout's child views on each call, so its setters have an effect
        // only once tab views exist.
        this.styler = new TabStyler(this);
    }

    public void setTabTypeface(int index, Typeface tabTypeface) {
        styler.setTypeface(index, tabTypeface);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }

    public void setAttached(TopBar topBar, boolean isAttached) {
        if (isAttached && getTabCount() > 0) {
            // The parent check stops the view from being added twice. Index 1 places it after the
            // bar's first child.
            if (getParent() == null) topBar.addView(this, 1);
            setVisibility(View.VISIBLE);
        } else {
            // Called both when detaching and when no tabs exist; the visibility set earlier is
            // left unchanged.
            topBar.removeView(this);
        }
    }

    public void setTabColors(c_2 colorOfSelectedTab, c_2 defaultTabColor) {
        styler.setTabColors(colorOfSelectedTab, defaultTabColor);
    }

    public void setTabTextSize(n fontSize) {
        styler.setTabTextSize(fontSize);
    }

    public void detachViewPager() {
        setupWithViewPager(null);
        k0.g(this);
    }

    public int[] getDefaultTabColors() {
        // The empty state set resolves the unselected text color, and SELECTED_STATE_SET the
        // selected one.
        return EMPTY_STATE_SET;
    }

    public int[] getSelectedTabColors() {
        return SELECTED_STATE_SET;
    }
}
