/*
 * Builds the shared OkHttpClient once, in a static initializer, from the settings held by
 * NetworkHolder's config. First a base client is made with a 30-connection pool and the config's
 * private-info capture flag. Then a Cronet engine is built, with QUIC hints for the config's
 * hosts, unless one is already set. When an engine exists, requests go through a CronetInterceptor
 * wired to it; otherwise they go through an OkhttpInterceptor that retries twice. Each client
 * variant is handed to the config's configureBuilder with its group number before it is built, so
 * the delegate must be set before this class loads or only defaults apply.
 */
package com.vivo.libnetwork;

import android.app.Application;

import com.vivo.game.card.core.model.NetworkHelper;
import com.vivo.game.cornet.CronetBridge;
import com.vivo.game.cornet.CronetInterceptor;
import com.vivo.game.cornet.AcceptEncodings;
import com.vivo.game.cornet.CornetRequestFactory;
import com.vivo.game.cornet.SharedModelHolder;
import com.vivo.network.okhttp3.ConnectionPool;
import com.vivo.network.okhttp3.Interceptor;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.vivo.impl.OkhttpClientExtensionImpl;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.chromium.net.CronetEngine;

import appcontext.AppContextHolder;
import app.util.vlog.AppLog;

public abstract class OkHttpClientHelper {
    /**
     * Engine chosen by the static block. It stays null when building it threw, which selects the
     * OkHttp fallback interceptor.
     */
    public static CronetEngine cronetEngine;

    /**
     * The group-0 client: 10-second connect and write timeouts plus the chosen interceptor, after
     * the config's adjustments.
     */
    public static final OkHttpClient client;

    static {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .applicationContext(AppContextHolder.getApplication());

        // The pool keeps up to 30 idle connections, each for at most 5 minutes.
        OkhttpClientExtensionImpl.BuilderExtension extension = builder.connectionPool(new ConnectionPool(30, 5L, TimeUnit.MINUTES));
        OkHttpClient baseClient = extension.capturePrivateInfoEnable(NetworkHolder.instance.isCapturePrivateInfoEnabled())
                .build();

        Interceptor interceptor;
        CronetEngine engine;
        if (cronetEngine == null) {
            File cacheDir = AppContextHolder.getApplication().getCacheDir();
            File cronetDir = new File(cacheDir, "cronet");
            // Created on first run so that setStoragePath receives an existing directory.
            if (!cronetDir.isDirectory()) {
                cronetDir.mkdirs();
                AppLog.debugTagged("OkHttpClientHelper", "no cronet cache dir, mkdirs");
            }
            Application application = AppContextHolder.getApplication();
            CronetEngine.Builder cronetBuilder = new CronetEngine.Builder(application);
            try {
                // Brotli is off and QUIC and HTTP/2 are on. The cache uses mode 3 (Cronet's
                // HTTP_CACHE_DISK) with a limit of 1024 * 1024 * 10 = 10,485,760 bytes.
                cronetBuilder = cronetBuilder.setStoragePath(cronetDir.getAbsolutePath())
                        .enableBrotli(false)
                        .enableQuic(true)
                        .enableHttp2(true)
                        .enableHttpCache(3, 1024 * 1024 * 10L);
                // Each configured host gets a QUIC hint with 443 as both port and alternate port.
                String[] quicHosts = NetworkHolder.instance.getQuicHosts();
                if (quicHosts != null) {
                    for (String host : quicHosts) {
                        cronetBuilder = cronetBuilder.addQuicHint(host, 443, 443);
                    }
                }
                engine = cronetBuilder.build();
            } catch (Throwable e) {
                // Any Throwable, Errors included, leaves the engine null, so the code below uses
                // the OkHttp interceptor instead.
                AppLog.errorWithThrowable("OkHttpClientHelper","init cronet engine fail", e);
                engine = null;
            }
            cronetEngine = engine;
        }
        CronetEngine currentEngine = cronetEngine;
        if (currentEngine != null) {
            if (!SharedModelHolder.class.equals(SharedModelHolder.class)) {
                throw new IllegalArgumentException();
            }
            NetworkHelper sharedModel = SharedModelHolder.instance;
            // Four fixed threads run the Cronet requests. A cached pool backs the streaming body
            // converter.
            ExecutorService requestExecutor = Executors.newFixedThreadPool(4);
            ExecutorService callbackExecutor = Executors.newCachedThreadPool();
            NetworkHelper inMemoryConverter = new NetworkHelper();
            com.google.gson.internal.StreamingBodyConverter streamingConverter = new com.google.gson.internal.StreamingBodyConverter(callbackExecutor);
            CornetRequestFactory bodyConverter = new CornetRequestFactory(inMemoryConverter, streamingConverter);
            AcceptEncodings acceptEncodings = new AcceptEncodings();
            CronetBridge bridge = new CronetBridge(currentEngine, requestExecutor, bodyConverter, acceptEncodings,
                    sharedModel);
            interceptor = new CronetInterceptor(bridge);
        } else {
            OkhttpInterceptor okhttpInterceptor = new OkhttpInterceptor();
            interceptor = okhttpInterceptor;
            // Two retries means up to three attempts per request while the response is missing or
            // unsuccessful.
            okhttpInterceptor.retryCount = 2;
        }

        // newBuilder carries over the base client's pool, so every variant reuses the same
        // connections.
        OkHttpClient.Builder defaultBuilder = baseClient.newBuilder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor);
        DelegatingNetworkConfig config = NetworkHolder.instance;
        client = config.configureBuilder(defaultBuilder, 0).build();

        // Group 1 uses the base client's settings without the interceptor.
        config.configureBuilder(baseClient.newBuilder(), 1).build();

        // Group 2 uses the same interceptor but a shorter connect timeout of 2,500 ms.
        config.configureBuilder(baseClient.newBuilder()
                .connectTimeout(2500L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor), 2)
                .build();

    }
}
