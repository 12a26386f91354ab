package keyserver;

import com.sun.net.httpserver.HttpServer;
import com.vivo.seckeysdk.platform.utils.KeyUpdateTask;
import com.vivo.seckeysdk.utils.HexCodec;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Stand-in for the SecurityKey SDK's key server (a host, see README), on 127.0.0.1: an update
 * request that names the device, the key owner, the key types and the app's hash gets 32 fresh
 * random bytes of key data. start() points KeyUpdateTask's server setting at it.
 */
public final class KeyServer {
    public static String lastRequest;
    private static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/key/update", exchange -> {
                lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] keys = new byte[32];
                new SecureRandom().nextBytes(keys);
                String answer = lastRequest.matches("(?=.*uid=)(?=.*kt=)(?=.*ktp=)(?=.*pkh=).*")
                        ? "{\"code\":0,\"keys\":\"" + HexCodec.encode(keys) + "\"}" : "{\"code\":400}";
                exchange.sendResponseHeaders(200, answer.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer.getBytes(StandardCharsets.UTF_8));
                }
            });
            server.start();
        }
        System.setProperty(KeyUpdateTask.SERVER_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/key/update");
    }

    /** Points the key server setting at a port where nothing listens. */
    public static void down() {
        System.setProperty(KeyUpdateTask.SERVER_PROPERTY, "http://127.0.0.1:1/key/update");
    }
}
