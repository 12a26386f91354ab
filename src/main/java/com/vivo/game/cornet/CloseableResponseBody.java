/*
 * Wraps another OkHttp response body and forwards source, content type and length to it, and
 * closing the wrapper closes the wrapped body through closeDelegate.
 */
package com.vivo.game.cornet;

import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.ResponseBody;

public final class CloseableResponseBody extends ResponseBody {
    public final ResponseBody delegate;

    public CloseableResponseBody(ResponseBody delegate) {
        this.delegate = delegate;
    }

    public final void closeDelegate() {
        this.delegate.close();
    }

    @Override
    public final okio.BufferedSource source() {
        return this.delegate.source();
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public final long contentLength() {
        return this.delegate.contentLength();
    }

    /**
     * Closing must reach the delegate so its source is released; the interceptor hands this
     * wrapper out as the body of every Cronet response.
     */
    @Override
    public final void close() {
        closeDelegate();
    }
}
