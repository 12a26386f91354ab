/*
 * Encodes each outgoing request once with RequestEncoder. It then re-sends that encoded request
 * while the response is null or unsuccessful, for up to retryCount extra attempts. Failures that
 * are not IOExceptions are wrapped in one, the only checked exception intercept may throw.
 */
package com.vivo.libnetwork;

import com.vivo.network.okhttp3.Interceptor;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.Response;

import java.io.IOException;

import app.util.vlog.AppLog;

public final class OkhttpInterceptor implements Interceptor {

    /**
     * Number of extra attempts after the first; 0 means no retry.
     */
    public int retryCount;

    @Override
    public final Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            AppLog.debugTagged("OkhttpIntercept", "intercept " + request.method() + ", " + request.tag());
            Request encoded = RequestEncoder.encodeRequest(request);
            Response response = chain.proceed(encoded);
            int i = 0;
            while ((response == null || !response.isSuccessful()) && i < this.retryCount) {
                i++;
                // Closing the discarded body releases its connection before the next attempt.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
                response = chain.proceed(encoded);
            }
            return response;
        } catch (Throwable throwable) {
            if (throwable instanceof IOException) {
                throw throwable;
            }
            throw new IOException(throwable);
        }
    }
}
