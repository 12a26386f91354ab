package com.vivo.network.okhttp3;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;

/**
 * Stand-in for the vendor's OkHttp 3 fork (see README): a response body that the app may subclass;
 * handed to okhttp3 and back through an adapter on each side.
 */
public abstract class ResponseBody implements Closeable {
    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    public final byte[] bytes() throws IOException {
        // Reads the whole source with no check against contentLength, unlike okhttp3, which throws
        // IOException when the length exceeds Integer.MAX_VALUE or disagrees with the bytes read.
        try (BufferedSource source = source()) {
            return source.readByteArray();
        }
    }

    @Override
    public void close() {
        try {
            source().close();
        } catch (IOException ignored) {
        }
    }

    static ResponseBody of(okhttp3.ResponseBody real) {
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return MediaType.of(real.contentType());
            }

            @Override
            public long contentLength() {
                return real.contentLength();
            }

            @Override
            public BufferedSource source() {
                return real.source();
            }
        };
    }

    static okhttp3.ResponseBody toReal(ResponseBody body) {
        return body == null ? null : new okhttp3.ResponseBody() {
            @Override
            public okhttp3.MediaType contentType() {
                MediaType type = body.contentType();
                return type == null ? null : type.real;
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                return body.source();
            }

            @Override
            public void close() {
                body.close();
            }
        };
    }
}
