// Stand-in for the navigation library's text size option, in sp (see README).
package d.i.j.m0;

public class n {
    private final Float size;

    /** A null size is an option without a value. */
    public n(Float size) {
        this.size = size;
    }

    public boolean d() {
        return size != null;
    }

    public float c() {
        return size;
    }
}
