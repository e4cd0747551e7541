// Stand-in for the audio player engine's HLS playlist (see README): its segments, in order.
package d.f.a.c.d0;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    public final List<String> segmentUrls = new ArrayList<>();
    public final List<Long> segmentDurationsMs = new ArrayList<>();
    public long durationMs;
}
