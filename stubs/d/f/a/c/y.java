// Stand-in for the audio player engine's renderer (see README): it hands the player its source;
// nothing is decoded or heard.
package d.f.a.c;

public abstract class y {
    final StreamSource source;

    protected y(StreamSource source) {
        this.source = source;
    }
}
