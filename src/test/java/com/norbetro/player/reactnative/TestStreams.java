/*
 * Serves fixed in-memory bodies over the JDK's HttpServer on loopback. The constructor fills the
 * path table and then starts the server. The server's handler counts each request's path, then
 * answers 200 with the body or 404 with none. url() builds addresses from the port the server was
 * given.
 */
package com.norbetro.player.reactnative;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

/** Serves the test streams and artwork on 127.0.0.1, at a free port; anything else is a 404. */
public class TestStreams implements AutoCloseable {
    /**
     * Counts every path requested, including ones that got a 404; it is concurrent because the
     * handler runs on the server's thread, not the test's.
     */
    public final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestStreams() throws IOException {
        files.put("/song.mp3", new byte[300_000]);
        // Two 10-second segments whose relative names resolve against this playlist's URL to
        // /seg0.ts and /seg1.ts below.
        files.put("/list.m3u8", "#EXTM3U\n#EXTINF:10.0,\nseg0.ts\n#EXTINF:10.0,\nseg1.ts\n".getBytes(StandardCharsets.UTF_8));
        files.put("/seg0.ts", new byte[20_000]);
        files.put("/seg1.ts", new byte[20_000]);
        files.put("/text.m3u8", "no playlist".getBytes(StandardCharsets.UTF_8));
        files.put("/art.png", png());
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            byte[] body = files.get(path);
            // A length of -1 sends headers only.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
