/*
 * Sends each OkHttp request either through Cronet or down the normal OkHttp chain. intercept first
 * rejects cancelled calls, then shouldUseCronet checks the URL against the DNS-host and QUIC-host
 * lists from NetworkHolder. A request picked for Cronet is encoded and rebuilt as a Cronet
 * UrlRequest. Its callback and its response factory share one RequestContext, and the response
 * body comes back wrapped. Any other request is encoded and passed down the chain with up to two
 * retries, and that path turns every failure into an IOException.
 */
package com.vivo.game.cornet;

import com.google.common.util.concurrent.MoreExecutors;
import com.vivo.libnetwork.NetworkHolder;
import com.vivo.libnetwork.OkHttpClientHelper;
import com.vivo.libnetwork.RequestEncoder;
import com.vivo.network.okhttp3.HttpUrl;
import com.vivo.network.okhttp3.Interceptor;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.network.okhttp3.Response;

import app.util.vlog.AppLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.text.StringsKt;

import org.chromium.net.UrlRequest;

public final class CronetInterceptor implements Interceptor {
    public final CronetBridge cronetBridge;

    public CronetInterceptor(CronetBridge cronetBridge) {
        this.cronetBridge = cronetBridge;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // A call cancelled before interception fails at once, before any routing or logging.
        if (chain.call().isCanceled()) {
            throw new IOException("Request call canceled");
        }
        Request originalRequest = chain.request();
        // On this path the request is encoded here; proceedWithoutCronet encodes chain.request()
        // itself.
        if (shouldUseCronet(originalRequest)) {
            AppLog.debugTagged("CronetInterceptor", "use Cronet request:" + originalRequest.url());
            return proceedWithCronet(RequestEncoder.encodeRequest(chain.request()), chain.readTimeoutMillis(), chain.writeTimeoutMillis(), chain);
        }
        AppLog.debugTagged("CronetInterceptor", "don't use Cronet request:" + originalRequest.url());
        return proceedWithoutCronet(chain);
    }

    /**
     * Returns true only when the URL has a non-empty host, no DNS-host entry occurs in the URL,
     * and the host equals some QUIC-host entry; a missing URL or host gives false.
     */
    private boolean shouldUseCronet(Request request) {
        String host;
        HttpUrl url = request.url();
        if (url != null && (host = url.host()) != null && !host.isEmpty()) {
            String urlString = url.toString();
            // DNS entries are searched in the whole URL text, case-sensitively, so an entry that
            // matches only part of the path still excludes the request, even when its host is a
            // QUIC host.
            String[] dnsHosts = NetworkHolder.instance.getDnsHosts();
            if (dnsHosts != null) {
                Iterator dnsIterator = ArrayIteratorKt.iterator(dnsHosts);
                while (dnsIterator.hasNext()) {
                    String next = (String) dnsIterator.next();
                    // A URL containing any of these entries never goes through Cronet
                    if (StringsKt.contains(urlString, next, false)) {
                        return false;
                    }
                }
            }
            // QUIC entries need an exact, case-sensitive match with the host alone, and a null
            // QUIC list yields false.
            String[] quicHosts = NetworkHolder.instance.getQuicHosts();
            if (quicHosts != null) {
                Iterator quicIterator = ArrayIteratorKt.iterator(quicHosts);
                while (quicIterator.hasNext()) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual((String) quicIterator.next(), host)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private Response proceedWithCronet(Request request, int readTimeoutMillis, int writeTimeoutMillis, Chain chain) throws IOException {
        CronetBridge bridge = this.cronetBridge;
        // The read timeout goes to the callback, while the write timeout goes only to the upload
        // converter below.
        OkHttpBridgeRequestCallback callback = new OkHttpBridgeRequestCallback(readTimeoutMillis, bridge.sharedModels);
        String url = request.url().toString();
        // The direct executor, together with allowDirectExecutor, lets Cronet run the callback on
        // its own network thread instead of handing it to a pool.
        Executor executor = MoreExecutors.directExecutor();
        UrlRequest.Builder builder = bridge.engine.newUrlRequestBuilder(url, callback, executor)
                .allowDirectExecutor();
        builder.setHttpMethod(request.method());
        // Every header pair is copied in order before any body-derived headers are added.
        for (int i = 0; i < request.headers().size(); i++) {
            builder.addHeader(request.headers().name(i), request.headers().value(i));
        }
        RequestBody body = request.body();
        if (body != null) {
            // Content-Length is added only when the request lacks it and the body reports a known
            // length, because -1 means the length is unknown.
            if (request.header("Content-Length") == null && body.contentLength() != -1L) {
                builder.addHeader("Content-Length", String.valueOf(body.contentLength()));
            }
            // A body of length 0 gets neither a Content-Type nor an upload provider, while a body
            // of unknown length (-1) is still uploaded.
            if (body.contentLength() != 0L) {
                if (request.header("Content-Type") == null && body.contentType() != null) {
                    builder.addHeader("Content-Type", body.contentType().toString());
                } else if (request.header("Content-Type") == null) {
                    builder.addHeader("Content-Type", "application/octet-stream");
                }
                // Upload callbacks run on the bridge executor, not on the direct executor used for
                // the response callback.
                builder.setUploadDataProvider(bridge.bodyConverter.convertRequestBody(body,
                        writeTimeoutMillis), bridge.executor);
            }
        }
        UrlRequest urlRequest = builder.build();
        // The factory gets one RequestContext that holds the bridge, the encoded request and the
        // same callback given to the builder.
        CornetRequestFactory responseFactory = new CornetRequestFactory(urlRequest, new RequestContext(bridge, request, callback));
        try {
            urlRequest.start();
            // The response is read only after start, so the request is already running when the
            // factory is asked for it.
            Response response = responseFactory.getResponse();
            chain.call();
            // Wrapping the body means that closing the returned response closes the Cronet-backed
            // body.
            return response.newBuilder().body(new CloseableResponseBody(response.body())).build();
        } catch (Throwable throwable) {
            // Failures are logged and then rethrown unchanged.
            AppLog.errorWithThrowable("CronetInterceptor", "proceedWithCronet exception:", throwable);
            throw throwable;
        }
    }

    private Response proceedWithoutCronet(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            AppLog.debugTagged("CronetInterceptor", "intercept " + request.method() + ", " + request.tag());
            // Encoding happens once, and the same encoded request is reused for every retry.
            Request encodeRequest = RequestEncoder.encodeRequest(request);
            Response response = chain.proceed(encodeRequest);
            // At most three attempts are made: retries 1 and 2 run while the response is null or
            // not 2xx, and the last response is returned even if it is still unsuccessful.
            int retries = 0;
            // Retry up to two more times while the response is missing or unsuccessful
            while ((response == null || !response.isSuccessful()) && retries < 2) {
                retries++;
                // Each discarded body is closed before the next proceed so its connection can be
                // released.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
                response = chain.proceed(encodeRequest);
            }
            return response;
        } catch (Throwable throwable) {
            // Throwables other than IOException are wrapped, so callers of this path only ever see
            // IOException.
            if (!(throwable instanceof IOException)) {
                throw new IOException(throwable);
            }
            throw throwable;
        }
    }
}
