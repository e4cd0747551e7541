// Stand-in for the audio player engine's progressive source (see README): loads the URL for real
// when the player prepares it; a failure reaches the player as an IOException.
package d.f.a.c.c0;

import android.net.Uri;

import d.f.a.c.StreamSource;
import d.f.a.c.f0.i_2;
import d.f.a.c.f0.l;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class h_2 extends StreamSource {
    private final Uri uri;
    private final l dataSource;
    private final i_2 allocator;

    public h_2(Uri uri, l dataSource, i_2 allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
    }

    @Override
    protected void load(Progress progress) throws IOException {
        URLConnection connection = dataSource.open(uri.toString());
        long length = connection.getContentLengthLong();
        long loaded = 0;
        if (!progress.report(3, -1, 0)) return;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[allocator.segmentSize];
            for (int read; (read = in.read(buffer)) != -1; ) {
                loaded += read;
                if (!progress.report(4, -1, length > 0 ? (int) (loaded * 100 / length) : 0)) return;
            }
        }
        progress.report(4, -1, 100);
    }
}
