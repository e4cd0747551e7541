// Stand-in for the navigation library's one-method callback (see README).
package d.i.l;

public interface q<T> {
    void a(T value);
}
