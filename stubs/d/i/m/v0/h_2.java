// Stand-in for the navigation library's pager adapter (see README): a page per screen, each the
// screen's view, which the pager already holds.
package d.i.m.v0;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import d.i.m.j0;

import java.util.List;

public class h_2 extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final List<j0> screens;

    public h_2(List<j0> screens) {
        this.screens = screens;
    }

    @Override
    public int getCount() {
        return screens.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return screens.get(position).m();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
