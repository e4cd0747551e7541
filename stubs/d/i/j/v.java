// Stand-in for the navigation library's options object (see README): the views read none of it.
package d.i.j;

public class v {
}
