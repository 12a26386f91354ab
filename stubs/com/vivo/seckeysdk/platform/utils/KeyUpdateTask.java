package com.vivo.seckeysdk.platform.utils;

import android.content.Context;
import android.os.Build;

import com.vivo.seckeysdk.utils.HexCodec;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Stand-in for the SDK's key update call (outside code): posts the update request
 * to the key server and hands back its key data. The server is a host: the system property
 * "seckeysdk.keyserver" gives its URL (tests point it at 127.0.0.1). It answers JSON
 * {"code":0,"keys":"hex key data"}; a network error fails with 162, an HTTP error or another code
 * with 163, a broken answer with 164. The stand-in server needs neither state nor local.
 */
public class KeyUpdateTask implements Callable<KeyUpdateResult> {
    public static final String SERVER_PROPERTY = "seckeysdk.keyserver";
    private static byte[] cachedKeys;
    private static long cachedTime;

    private final String request;
    private final String url;
    private final boolean cache;
    private final long cacheMaxTime;

    public KeyUpdateTask(PlatformCipherState state, String request, String url, boolean local, boolean cache, long cacheMaxTime) {
        this.request = request;
        this.url = url != null ? url : System.getProperty(SERVER_PROPERTY, "https://keyserver.seckeysdk.example/key/update");
        this.cache = cache;
        this.cacheMaxTime = cacheMaxTime;
    }

    /** Keys are not updated on a phone built for the factory. */
    public static boolean isUpdateAllowed(Context context) {
        return !"factory".equals(Build.TYPE);
    }

    /** The country the phone is set to. */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    @Override
    public KeyUpdateResult call() {
        synchronized (KeyUpdateTask.class) {
            if (this.cache && cachedKeys != null && System.currentTimeMillis() - cachedTime < this.cacheMaxTime) {
                return new KeyUpdateResult(cachedKeys, null);
            }
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setConnectTimeout(2500);
            connection.setReadTimeout(2500);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((this.request == null ? "" : this.request).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                return failure("key server answered HTTP " + connection.getResponseCode(), 163);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject answer = new JSONObject(body);
            if (answer.optInt("code", -1) != 0) {
                return failure("key server refused: " + body, 163);
            }
            byte[] keys = HexCodec.decode(answer.getString("keys"));
            synchronized (KeyUpdateTask.class) {
                cachedKeys = keys;
                cachedTime = System.currentTimeMillis();
            }
            return new KeyUpdateResult(keys, null);
        } catch (IOException e) {
            return failure("update key network error: " + e, 162);
        } catch (JSONException | IllegalArgumentException e) {
            return failure("update key answer error: " + e, 164);
        }
    }

    private static KeyUpdateResult failure(String message, int code) {
        return new KeyUpdateResult(null, new SecurityKeyException(message, code));
    }
}
