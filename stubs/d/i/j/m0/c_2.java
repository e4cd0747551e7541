// Stand-in for the navigation library's colour option (see README).
package d.i.j.m0;

public class c_2 {
    private final Integer color;

    /** A null colour is an option without a value. */
    public c_2(Integer color) {
        this.color = color;
    }

    public boolean d() {
        return color != null;
    }

    public int c() {
        return color;
    }
}
