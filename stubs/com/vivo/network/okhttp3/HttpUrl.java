package com.vivo.network.okhttp3;

/** Stand-in for the vendor's OkHttp 3 fork (see README): okhttp3's URL. */
public final class HttpUrl {
    final okhttp3.HttpUrl real;

    HttpUrl(okhttp3.HttpUrl real) {
        this.real = real;
    }

    public String host() {
        return real.host();
    }

    public String encodedPath() {
        return real.encodedPath();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
