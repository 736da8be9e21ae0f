// Stand-in for the ad server (ads.example): ads by zone from data/ads.json, banner images, view logs counted.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsHandler implements HttpHandler {

    private final Path stubsDir;
    private final JsonObject ads;
    private final AtomicInteger viewLogs = new AtomicInteger();

    public AdsHandler(Path stubsDir) {
        this.stubsDir = stubsDir;
        try {
            ads = JsonParser.parseString(Files.readString(stubsDir.resolve("data/ads.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int viewLogs() {
        return viewLogs.get();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/www/delivery/ad.php") && ads.has(q.get("zoneid"))) {
            JsonObject ad = ads.getAsJsonObject(q.get("zoneid")).deepCopy();
            ad.addProperty("cb", Long.toHexString(System.nanoTime()));
            StandInServer.send(ex, 200, "application/json", ad.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/www/delivery/lg.php")) {
            viewLogs.incrementAndGet();
            System.out.println("ads view log: " + q);
            StandInServer.send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && Files.isRegularFile(stubsDir.resolve("data" + path))) {
            StandInServer.send(ex, 200, "image/png", Files.readAllBytes(stubsDir.resolve("data" + path)));
        } else {
            StandInServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0)
                    q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }
}
