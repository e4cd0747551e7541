// Stand-in for the audio player engine's data source (see README): opens a URL for real, with the
// user agent, and fails on an HTTP error.
package d.f.a.c.f0;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class l {
    private final String userAgent;

    public l(Context context, String userAgent) {
        this(context, null, userAgent);
    }

    public l(Context context, j_2 bandwidthMeter, String userAgent) {
        this.userAgent = userAgent;
    }

    public URLConnection open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", userAgent);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }
}
