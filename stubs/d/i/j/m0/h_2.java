// Stand-in for the navigation library's boolean option that is not set (see README).
package d.i.j.m0;

public class h_2 extends a_2 {
    public h_2() {
        super(null);
    }
}
