package com.vivo.network.okhttp3;

import java.nio.charset.Charset;

/** Stand-in for the vendor's OkHttp 3 fork (see README): okhttp3's media type. */
public final class MediaType {
    final okhttp3.MediaType real;

    MediaType(okhttp3.MediaType real) {
        this.real = real;
    }

    static MediaType of(okhttp3.MediaType real) {
        return real == null ? null : new MediaType(real);
    }

    /** Null for a text that is no media type. */
    public static MediaType parse(String text) {
        return of(okhttp3.MediaType.parse(text));
    }

    public Charset charset(Charset defaultValue) {
        return real.charset(defaultValue);
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
