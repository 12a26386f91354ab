package com.vivo.network.okhttp3.vivo.utils;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the vendor's OkHttp 3 fork (see README): the count of downloads in progress. */
public final class ConcurrencyInformationUtils {
    public static final AtomicInteger concurrencyNum = new AtomicInteger();

    private ConcurrencyInformationUtils() {
    }

    public static void minusConcurrencyNum() {
        concurrencyNum.decrementAndGet();
    }
}
