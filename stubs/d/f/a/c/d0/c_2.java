// Stand-in for the audio player engine's HLS chunk source (see README): the playlist and the data
// source that loads its segments.
package d.f.a.c.d0;

import d.f.a.c.f0.j_2;

public class c_2 {
    final d.f.a.c.f0.l dataSource;
    final h_2 playlist;

    public c_2(boolean adaptive, d.f.a.c.f0.l dataSource, h_2 playlist, b_2 trackSelector, j_2 bandwidthMeter, l timestamps) {
        this.dataSource = dataSource;
        this.playlist = playlist;
    }
}
