package gamedata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the game-data server, the host https://main.gamecenter.example of the app's requests:
 * listens on 127.0.0.1 and answers a request for each path it is given with the JSON document in
 * the given file, read anew for each request; any other path gets 404. It keeps every request it
 * gets (path, query and body). The system property BASE_URL_PROPERTY set to baseUrl() points the
 * app at it.
 */
public final class GameDataServer implements AutoCloseable {
    public static final String BASE_URL_PROPERTY = "gamecenter.base";
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final Map<String, Path> documents = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GameDataServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void serve(String path, Path jsonFile) {
        documents.put(path, jsonFile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try (InputStream in = exchange.getRequestBody()) {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(path + (query == null ? "" : "?" + query) + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Path file = documents.get(path);
        byte[] body = file == null ? new byte[0] : Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(file == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
