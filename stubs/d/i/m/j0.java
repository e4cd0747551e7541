// Stand-in for the navigation library's screen controller (see README): a screen and its view.
package d.i.m;

import android.view.View;

public class j0 {
    private final View view;

    public j0(View view) {
        this.view = view;
    }

    public View m() {
        return view;
    }

    /** Whether the view is attached to a window. */
    public boolean o() {
        return view.isAttachedToWindow();
    }
}
