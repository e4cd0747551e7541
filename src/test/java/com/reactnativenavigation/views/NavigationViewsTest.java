/*
 * Drives the navigation views under Robolectric inside a freshly launched activity. Each test
 * builds its own top bar, tab layout, pager or touch interceptor and checks what the views report.
 * The three screens made in launch feed TabPagerFactory, so counts of 3 come from that list.
 * Styling checks go through tabText, so they depend on the tab layout's child structure.
 */
package com.reactnativenavigation.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gss.android.NorbeTro.Activities.MainActivity;
import com.gss.android.NorbeTro.Activities.Start;
import com.gss.android.NorbeTro.Activities.Start.Screen;
import com.reactnativenavigation.views.tabs.NavigationTabLayout;
import com.reactnativenavigation.views.tabs.ScreenPager;
import com.reactnativenavigation.views.tabs.TabPagerFactory;
import com.reactnativenavigation.views.topbar.TopBar;
import com.reactnativenavigation.views.touch.TouchInterceptor;

import d.i.j.m0.a_2;
import d.i.j.m0.c_2;
import d.i.j.m0.n;
import d.i.m.j0;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The navigation views in an activity of the app. */
@RunWith(RobolectricTestRunner.class)
public class NavigationViewsTest {
    private MainActivity activity;
    private List<j0> screens;

    /**
     * Runs before every test, so each test gets a new activity and new screens, and no views carry
     * over between tests.
     */
    @Before
    public void launch() {
        activity = Start.launch().get();
        screens = Arrays.asList(new j0(new Screen(activity)), new j0(new Screen(activity)), new j0(new Screen(activity)));
    }

    /**
     * Assumes the layout's first child holds one view group per tab, in tab order; index 2 is the
     * third tab.
     */
    private TextView tabText(NavigationTabLayout tabs, int index) {
        ViewGroup tab = (ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
        return d.i.l.k0.a(tab, TextView.class);
    }

    @Test
    public void tabLayoutFollowsThePagerAndStylesItsTabs() {
        TopBar topBar = new TopBar(activity);
        NavigationTabLayout tabs = new NavigationTabLayout(activity);
        tabs.setViewPager(new TabPagerFactory(activity, screens).createPager());
        assertEquals(3, tabs.getTabCount());
        tabs.setAttached(topBar, true);
        // Index 1 expects exactly one child ahead of the tabs in a new TopBar.
        assertSame(tabs, topBar.getChildAt(1));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        tabs.setTabTypeface(1, Typeface.DEFAULT_BOLD);
        assertSame(Typeface.DEFAULT_BOLD, tabText(tabs, 1).getTypeface());
        tabs.setTabColors(new c_2(Color.RED), new c_2(Color.BLUE));
        // Each color is looked up under the layout's own state sets, so tab 0 checks the selected
        // color and tab 2 the default one.
        assertEquals(Color.RED, tabText(tabs, 0).getTextColors().getColorForState(tabs.getSelectedTabColors(), 0));
        assertEquals(Color.BLUE, tabText(tabs, 2).getTextColors().getColorForState(tabs.getDefaultTabColors(), 0));
        tabs.setTabTextSize(new n(20f));
        // The size is set in sp and read in px: with scaledDensity 2, 20 sp is 40 px; 0.01 allows
        // for float rounding.
        float px = 20 * activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(px, tabText(tabs, 2).getTextSize(), 0.01);
        tabs.setAttached(topBar, false);
        assertNull(tabs.getParent());
        tabs.setAttached(topBar, true);
        // Attached again first, so the null parent below expects detachViewPager to also take the
        // layout out of the top bar.
        tabs.detachViewPager();
        assertEquals(0, tabs.getTabCount());
        assertNull(tabs.getParent());
    }

    @Test
    public void tabsWithoutTabsOrValuesChangeNothing() {
        TopBar topBar = new TopBar(activity);
        NavigationTabLayout tabs = new NavigationTabLayout(activity);
        // With no pager set yet, attaching is expected to leave the layout without a parent.
        tabs.setAttached(topBar, true);
        assertNull(tabs.getParent());
        tabs.setViewPager(new TabPagerFactory(activity, screens).createPager());
        tabs.setTabColors(new c_2(Color.RED), new c_2(Color.BLUE));
        // Baseline taken once tabs exist; the null size below must leave it exactly unchanged.
        float size = tabText(tabs, 0).getTextSize();
        // The selected slot gets null and the default slot gets green; the checks expect red to
        // stay selected, and they read the layout's colors, not one tab's.
        tabs.setTabColors(new c_2(null), new c_2(Color.GREEN));
        tabs.setTabTextSize(new n(null));
        assertEquals(Color.RED, tabs.getTabTextColors().getColorForState(tabs.getSelectedTabColors(), 0));
        assertEquals(Color.GREEN, tabs.getTabTextColors().getColorForState(tabs.getDefaultTabColors(), 0));
        assertEquals(size, tabText(tabs, 0).getTextSize(), 0);
    }

    @Test
    public void screenPagerHoldsEveryScreenAndIsReadyWhenAllAreAttached() {
        ScreenPager pager = new TabPagerFactory(activity, screens).createPager();
        assertEquals(3, pager.getAdapter().getCount());
        for (j0 screen : screens) {
            assertSame(pager, screen.m().getParent());
            assertTrue(pager.c(screen.m()));
        }
        assertFalse(pager.c(new View(activity)));
        // The assertions expect a() to flip from false to true once the pager is the activity's
        // content view.
        assertFalse(pager.a());
        activity.setContentView(pager);
        assertTrue(pager.a());
        // With item 2 current, only the third screen is expected to record "search"; the cast
        // holds because launch built every screen from Screen.
        pager.setCurrentItem(2);
        pager.b("search");
        assertEquals(Collections.singletonList("search"), ((Screen) screens.get(2).m()).pressed);
        assertTrue(((Screen) screens.get(0).m()).pressed.isEmpty());
        // Removing one screen's view is expected to turn a() false again, and a pager built from
        // an empty list gives false.
        pager.removeView(screens.get(1).m());
        assertFalse(pager.a());
        assertFalse(new TabPagerFactory(activity, new ArrayList<>()).createPager().a());
    }

    @Test
    public void touchInterceptorLetsTheInterceptorAnswerOnlyForDownOutside() {
        Screen container = new Screen(activity);
        // Laid out 300 by 300 at the origin, so the point 500,500 lies outside it and 250,250
        // inside.
        container.layout(0, 0, 300, 300);
        List<MotionEvent> handled = new ArrayList<>();
        TouchInterceptor touch = new TouchInterceptor(event -> handled.add(event), container);
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0);
        MotionEvent inside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 250, 0);
        MotionEvent moveOutside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 500, 0);
        // Before any interceptor is set, a down outside is expected to be consumed.
        assertTrue(touch.interceptTouch(outside));
        // With a_2(true) set, the expected answers are true for a down inside, false for a down
        // outside and true for a move outside.
        touch.setInterceptor(new a_2(true));
        assertTrue(touch.interceptTouch(inside));
        assertFalse(touch.interceptTouch(outside));
        assertTrue(touch.interceptTouch(moveOutside));
        View child = new View(activity);
        container.addView(child);
        // The child covers only 0 to 100, so 250,250 lies outside it, yet the same inside down is
        // now expected to give false.
        child.layout(0, 0, 100, 100);
        assertFalse(touch.interceptTouch(inside));
        // Compared by identity, as MotionEvent does not override equals: only the first outside
        // down, the first inside down and the move reached the handler.
        assertEquals(Arrays.asList(outside, inside, moveOutside), handled);
    }
}
