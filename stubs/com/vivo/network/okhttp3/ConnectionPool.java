package com.vivo.network.okhttp3;

import java.util.concurrent.TimeUnit;

/** Stand-in for the vendor's OkHttp 3 fork (see README): okhttp3's connection pool. */
public final class ConnectionPool {
    final okhttp3.ConnectionPool real;

    public ConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        real = new okhttp3.ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
    }
}
