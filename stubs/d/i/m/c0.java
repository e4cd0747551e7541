// Stand-in for the navigation library's screen component view (see README).
package d.i.m;

import android.view.ViewGroup;

public interface c0 {
    /** A navigation button with this id was pressed. */
    void a(String buttonId);

    /** The view group that holds the component's content. */
    ViewGroup b();
}
