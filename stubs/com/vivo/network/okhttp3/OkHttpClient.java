package com.vivo.network.okhttp3;

import android.content.Context;

import com.vivo.network.okhttp3.vivo.impl.OkhttpClientExtensionImpl;
import com.vivo.network.okhttp3.vivo.monitor.DataReceivedCallback;
import com.vivo.network.okhttp3.vivo.monitor.MonitorEventListener;
import com.vivo.network.okhttp3.vivo.monitor.ProgressResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the vendor's OkHttp 3 fork (see README): an okhttp3 client. The fork's extras: the
 * application context, the private-info switch of the monitor, and calls that collect data: their
 * answer's body is the app's ProgressResponseBody, whose monitor report (url, code, bytes, times,
 * ip info) reaches the call's DataReceivedCallback through ReportManager.
 */
public class OkHttpClient implements Call.Factory {
    /** The context the last builder was given; the fork's network helpers read it. */
    public static volatile Context applicationContext;

    public final okhttp3.OkHttpClient real;
    public final boolean capturePrivateInfo;

    OkHttpClient(okhttp3.OkHttpClient real, boolean capturePrivateInfo) {
        this.real = real;
        this.capturePrivateInfo = capturePrivateInfo;
    }

    @Override
    public Call newCall(Request request) {
        return newCall(request, null);
    }

    public Call newCall(Request request, DataReceivedCallback reportCallback) {
        return new RealCall(this, real.newCall(request.real), reportCallback);
    }

    public Builder newBuilder() {
        return new Builder(real.newBuilder(), capturePrivateInfo);
    }

    public static class Builder {
        final okhttp3.OkHttpClient.Builder real;
        public boolean capturePrivateInfo;

        public Builder() {
            this(new okhttp3.OkHttpClient.Builder(), false);
        }

        Builder(okhttp3.OkHttpClient.Builder real, boolean capturePrivateInfo) {
            this.real = real;
            this.capturePrivateInfo = capturePrivateInfo;
        }

        public Builder applicationContext(Context context) {
            applicationContext = context;
            return this;
        }

        public OkhttpClientExtensionImpl.BuilderExtension connectionPool(ConnectionPool pool) {
            real.connectionPool(pool.real);
            return new OkhttpClientExtensionImpl.BuilderExtension(this);
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            real.connectTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            real.writeTimeout(timeout, unit);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            real.addInterceptor(chain -> interceptor.intercept(new Interceptor.Chain() {
                @Override
                public Request request() {
                    return new Request(chain.request());
                }

                @Override
                public Response proceed(Request request) throws IOException {
                    return new Response(chain.proceed(request.real));
                }

                @Override
                public Call call() {
                    // Gives a new RealCall on each call with no client, report callback or the
                    // enqueued call's ip-info map, unlike okhttp3, whose chain returns the call
                    // that was enqueued.
                    return new RealCall(null, chain.call(), null);
                }

                @Override
                public int readTimeoutMillis() {
                    return chain.readTimeoutMillis();
                }

                @Override
                public int writeTimeoutMillis() {
                    return chain.writeTimeoutMillis();
                }
            }).toReal());
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(real.build(), capturePrivateInfo);
        }
    }

    public static final class RealCall implements Call {
        private final OkHttpClient client;
        private final okhttp3.Call real;
        public final DataReceivedCallback reportCallback;
        private final Map<String, String> ipInfo = new ConcurrentHashMap<>();

        RealCall(OkHttpClient client, okhttp3.Call real, DataReceivedCallback reportCallback) {
            this.client = client;
            this.real = real;
            this.reportCallback = reportCallback;
        }

        @Override
        public Request request() {
            // A new wrapper each time, so two results are never the same object, unlike okhttp3,
            // which returns its one request.
            return new Request(real.request());
        }

        @Override
        public void enqueue(Callback callback, boolean collectData) {
            real.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callback.onFailure(RealCall.this, e);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    Response answer = new Response(response);
                    if (collectData && answer.body() != null) {
                        // the monitor counts the body as the app reads it and reports once it is read
                        answer = answer.newBuilder().body(new ProgressResponseBody(client, RealCall.this,
                                UUID.randomUUID().toString(), answer.request(), answer, new MonitorEventListener(), true)).build();
                    }
                    callback.onResponse(RealCall.this, answer);
                }
            });
        }

        @Override
        public void cancel() {
            real.cancel();
        }

        @Override
        public boolean isCanceled() {
            return real.isCanceled();
        }

        @Override
        public Map<String, String> getIpInfoMap() {
            return ipInfo;
        }

        @Override
        public void setIpInfoMap(String key, String value) {
            ipInfo.put(key, value);
        }
    }
}
