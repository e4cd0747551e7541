// Stand-in for the audio player engine's load control (see README).
package d.f.a.c;

public class g_2 {
    public g_2(d.f.a.c.f0.i_2 allocator) {
    }
}
