// Stand-in for the navigation library's child view type (see README).
package d.i.m;

public interface h0 {
    interface a_2 {
        /** Whether the view is ready. */
        boolean a();

        /** A navigation button with this id was pressed. */
        void b(String buttonId);
    }
}
