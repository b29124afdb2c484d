package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's tags server, which is not rebuilt: a static file server on this machine's
 * loopback address. GET /android/<version code>/<iso>/tags.json answers the folder's <iso>.json
 * with "{base}" replaced by the server's own URL; any other path answers the folder's file of that
 * name (the cross promo's image). A missing file answers 404.
 * The app fetches from it when the system property TagsManager.PROPERTY_TAGS_BASE_URL holds url(server).
 */
public class TagsServer {

    private static final Pattern TAGS_PATH = Pattern.compile("/android/\\d+/([a-z]+)/tags\\.json");

    public static HttpServer start(final File folder) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher tags = TAGS_PATH.matcher(path);
            File file = new File(folder, tags.matches() ? tags.group(1) + ".json" : new File(path).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            if (tags.matches()) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", url(server)).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }
}
