package com.vivo.network.okhttp3;

/** Stand-in for the vendor's OkHttp 3 fork (see README): okhttp3's headers. */
public final class Headers {
    final okhttp3.Headers real;

    Headers(okhttp3.Headers real) {
        this.real = real;
    }

    public int size() {
        return real.size();
    }

    public String name(int index) {
        return real.name(index);
    }

    public String value(int index) {
        return real.value(index);
    }

    public String get(String name) {
        return real.get(name);
    }
}
