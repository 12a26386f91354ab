package com.vivo.network.okhttp3;

import java.io.IOException;

/** Stand-in for the vendor's OkHttp 3 fork (see README): an interceptor, run as okhttp3's. */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;

        Call call();

        int readTimeoutMillis();

        int writeTimeoutMillis();
    }
}
