// Stand-in for the audio player engine's HLS playlist parser (see README): #EXTM3U first, then each
// #EXTINF duration with the segment URI after it, resolved against the playlist's URL.
package d.f.a.c.d0;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class i_2 {
    public h_2 a(String url, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line == null || !line.trim().equals("#EXTM3U")) throw new IOException("Not a playlist: " + url);
        h_2 playlist = new h_2();
        long segmentMs = 0;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                try {
                    segmentMs = Math.round(1000 * Double.parseDouble(line.substring(8).split(",")[0]));
                } catch (NumberFormatException e) {
                    throw new IOException("Bad #EXTINF in " + url + ": " + line);
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                playlist.segmentUrls.add(new URL(new URL(url), line).toString());
                playlist.segmentDurationsMs.add(segmentMs);
                playlist.durationMs += segmentMs;
                segmentMs = 0;
            }
        }
        return playlist;
    }
}
