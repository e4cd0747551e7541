// Stand-in for the navigation library's boolean option (see README).
package d.i.j.m0;

public class a_2 {
    private final Boolean value;

    /** A null value is an option that is not set. */
    public a_2(Boolean value) {
        this.value = value;
    }

    /** Whether it is set and true. */
    public boolean d() {
        return value != null && value;
    }

    /** Whether it is false or not set. */
    public boolean e() {
        return !d();
    }
}
