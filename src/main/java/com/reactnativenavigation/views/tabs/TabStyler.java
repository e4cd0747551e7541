/*
 * Changes tab text typeface, colors and size on a NavigationTabLayout by reaching into its view
 * tree. The layout's child 0 holds the tab views in order, and each tab's TextView is the one k0.a
 * returns for that tab view. Size and typeface calls for a tab without such a TextView do nothing.
 */
package com.reactnativenavigation.views.tabs;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import d.i.j.m0.c_2;
import d.i.j.m0.n;
import d.i.l.k0;
import d.i.l.q;

class TabStyler {
    private NavigationTabLayout tabLayout;

    TabStyler(NavigationTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    private ViewGroup getTabView(int i) {
        // Assumes the layout's first child is a ViewGroup whose children are the tab views, in tab
        // order.
        return (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
    }

    private void withTabTextView(int i, q<TextView> cb) {
        TextView textView = k0.a(getTabView(i), TextView.class);
        // A null result skips the callback.
        if(textView != null) cb.a(textView);
    }

    void setTypeface(int tabIndex, final Typeface typeface) {
        withTabTextView(tabIndex, textView -> textView.setTypeface(typeface));
    }

    void setTabColors(c_2 selectedTabColor, c_2 unselectedTabColor) {
        ColorStateList colors = tabLayout.getTabTextColors();
        // Current colors are read for the selected and empty state sets, falling back to white
        // when no color list is set or no state matches.
        int previousSelected = colors != null ? colors.getColorForState(tabLayout.getSelectedTabColors(), Color.WHITE) : Color.WHITE;
        int previousUnselected = colors != null ? colors.getColorForState(tabLayout.getDefaultTabColors(), Color.WHITE) : Color.WHITE;
        // When d() is false, the color shown before is kept. Passing a set color only for the
        // selected side therefore changes the selected color and keeps the unselected one.
        int selected = selectedTabColor.d() ? selectedTabColor.c() : previousSelected;
        int unselected = unselectedTabColor.d() ? unselectedTabColor.c() : previousUnselected;
        // TabLayout takes the normal color first and the selected color second.
        tabLayout.setTabTextColors(unselected, selected);
    }

    void setTabTextSize(n fontSize) {
        // A fontSize whose d() is false leaves every tab unchanged.
        if (!fontSize.d()) return;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            withTabTextView(i, textView -> textView.setTextSize(fontSize.c()));
        }
    }
}
