// Stand-in for the audio player engine's codec selector (see README): only the default.
package d.f.a.c;

public class o {
    public static final o a = new o();
}
