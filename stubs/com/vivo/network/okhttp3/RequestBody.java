package com.vivo.network.okhttp3;

import java.io.IOException;

import okio.BufferedSink;

/** Stand-in for the vendor's OkHttp 3 fork (see README): an okhttp3 request body. */
public class RequestBody {
    final okhttp3.RequestBody real;

    RequestBody(okhttp3.RequestBody real) {
        this.real = real;
    }

    public static RequestBody create(MediaType contentType, byte[] content) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.real, content));
    }

    public MediaType contentType() {
        return MediaType.of(real.contentType());
    }

    public long contentLength() throws IOException {
        return real.contentLength();
    }

    public void writeTo(BufferedSink sink) throws IOException {
        real.writeTo(sink);
    }
}
