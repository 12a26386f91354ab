package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the analytics report server: listens on 127.0.0.1, keeps the body of every upload
 * it gets, and answers each with the code it is set to (200, or e.g. 403 to refuse). Point the
 * SDK at it with the system property ReportManager.BASE_URL_PROPERTY set to baseUrl().
 */
public final class ReportServer implements AutoCloseable {
    public final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    private final HttpServer server;
    private volatile int answer = 200;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void answer(int code) {
        answer = code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            uploads.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        int code = answer;
        byte[] body = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
