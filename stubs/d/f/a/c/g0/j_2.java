// Stand-in for the audio player engine's manifest fetcher (see README): GETs the URL on a thread of
// its own and parses the playlist, then calls back on the looper given, with the playlist or with
// the IOException that stopped it.
package d.f.a.c.g0;

import android.os.Handler;
import android.os.Looper;

import d.f.a.c.f0.l;

import java.io.IOException;
import java.io.InputStream;

public class j_2<T> {
    private final String url;
    private final l dataSource;
    private final d.f.a.c.d0.i_2 parser;

    public interface d_2<T> {
        void a(T manifest);

        void a(IOException e);
    }

    public j_2(String url, l dataSource, d.f.a.c.d0.i_2 parser) {
        this.url = url;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    @SuppressWarnings("unchecked")
    public void a(Looper looper, d_2<T> callback) {
        Handler handler = new Handler(looper);
        new Thread(() -> {
            try (InputStream in = dataSource.open(url).getInputStream()) {
                T manifest = (T) parser.a(url, in);
                handler.post(() -> callback.a(manifest));
            } catch (IOException e) {
                handler.post(() -> callback.a(e));
            }
        }, "manifest-load").start();
    }
}
