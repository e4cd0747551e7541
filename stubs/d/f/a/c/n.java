// Stand-in for the audio player engine's audio renderer (see README).
package d.f.a.c;

public class n extends y {
    public n(StreamSource source, o codecSelector) {
        super(source);
    }
}
