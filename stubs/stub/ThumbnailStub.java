// ThumbnailStub: a stand-in for YouTube's thumbnail host, which the Home YouTube card reads
// (<root><video id>/hqdefault.jpg, root set by the system property "yt.thumb.base").
// Binds to 127.0.0.1 (loopback) only. Holds in memory the image bytes stored for a video id
// (store) and answers a GET of /vi/<video id>/hqdefault.jpg with them; 404 for an id with nothing stored.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ThumbnailStub {
    private static final Pattern PATH = Pattern.compile("/vi/([^/]+)/hqdefault\\.jpg");

    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final HttpServer server;

    private ThumbnailStub(HttpServer server) { this.server = server; }

    /** Starts the stub on 127.0.0.1:port; its root for "yt.thumb.base" is http://127.0.0.1:port/vi/. */
    public static ThumbnailStub start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ThumbnailStub stub = new ThumbnailStub(server);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    /** Stores the image served for videoId, replacing any earlier one. */
    public void store(String videoId, byte[] image) { images.put(videoId, image); }

    /** Drops all stored images. */
    public void clear() { images.clear(); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            byte[] image = m.matches() && "GET".equals(ex.getRequestMethod()) ? images.get(m.group(1)) : null;
            if (image == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, image.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(image); }
        } finally {
            ex.close();
        }
    }
}
