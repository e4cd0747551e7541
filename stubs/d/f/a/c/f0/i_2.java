// Stand-in for the audio player engine's allocator (see README): the size of a load's buffer.
package d.f.a.c.f0;

public class i_2 {
    public final int segmentSize;

    public i_2(int segmentSize) {
        this.segmentSize = segmentSize;
    }
}
