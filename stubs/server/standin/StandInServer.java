// Stand-in for the app's servers on 127.0.0.1:80, by Host header: the portal (media-portal.example, news-portal.example),
// the update metadata (app.example) and the ad server (ads.example).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers HTTP on port 80 and picks a handler by the Host header, with any port suffix removed.
 * The APK download sends a fixed 15-byte text body under an APK content type, which is not a real
 * package archive. Other hosts or paths get an empty 404.
 */
public class StandInServer {

    private static StandInServer running;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    public final Portal portal;
    public final AdsHandler ads;

    private StandInServer() throws IOException {
        Path stubs = Paths.get("stubs");
        portal = new Portal(stubs.resolve("data"));
        ads = new AdsHandler(stubs);
        // binds where stubs/hosts points the portal host (127.0.0.1 unless another hosts file is given)
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("media-portal.example"), 80), 0);
        server.createContext("/", ex -> {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (host.equals("media-portal.example") || host.equals("news-portal.example"))
                portal.handle(ex);
            else if (host.equals("ads.example"))
                ads.handle(ex);
            else if (host.equals("app.example") && ex.getRequestURI().getPath().equals("/update/metadata.txt"))
                send(ex, 200, "text/plain; charset=utf-8", portal.update.getBytes(StandardCharsets.UTF_8));
            else if (host.equals("app.example") && ex.getRequestURI().getPath().equals("/download/google-play-services.apk"))
                send(ex, 200, "application/vnd.android.package-archive", "placeholder apk".getBytes(StandardCharsets.UTF_8));
            else
                send(ex, 404, "text/plain", new byte[0]);
        });
        server.setExecutor(pool);
        server.start();
    }

    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            server.stop(0);
            pool.shutdown();
            if (running == this)
                running = null;
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
