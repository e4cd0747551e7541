// Stand-in for the navigation library's view utilities (see README).
package d.i.l;

import android.view.View;
import android.view.ViewGroup;

public class k0 {
    /** The first descendant of the root that is of the type, depth first, or null. */
    public static <T> T a(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof ViewGroup ? a((ViewGroup) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Takes the view out of its parent, if it has one. */
    public static void g(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
