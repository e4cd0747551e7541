// Stand-in for the audio player engine's HLS timestamp provider (see README): nothing to adjust.
package d.f.a.c.d0;

public class l {
}
