// Stand-in for the audio player engine's playback error (see README).
package d.f.a.c;

public class h_2 extends Exception {
    public h_2(Throwable cause) {
        super(cause);
    }
}
