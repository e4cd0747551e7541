// Stand-in for the audio player engine's HLS source (see README): loads the playlist's segments for
// real, one after another; the playlist gives the duration.
package d.f.a.c.d0;

import d.f.a.c.StreamSource;
import d.f.a.c.g_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class j_2 extends StreamSource {
    private final c_2 chunkSource;

    public j_2(c_2 chunkSource, g_2 loadControl, int bufferSize) {
        this.chunkSource = chunkSource;
    }

    @Override
    protected void load(Progress progress) throws IOException {
        h_2 playlist = chunkSource.playlist;
        long loadedMs = 0;
        if (!progress.report(3, playlist.durationMs, 0)) return;
        for (int i = 0; i < playlist.segmentUrls.size(); i++) {
            try (InputStream in = chunkSource.dataSource.open(playlist.segmentUrls.get(i)).getInputStream()) {
                in.transferTo(OutputStream.nullOutputStream());
            }
            loadedMs += playlist.segmentDurationsMs.get(i);
            int percent = playlist.durationMs > 0 ? (int) (loadedMs * 100 / playlist.durationMs) : 100;
            if (!progress.report(4, playlist.durationMs, percent)) return;
        }
    }
}
