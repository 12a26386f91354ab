package com.vivo.network.okhttp3;

import java.util.Map;

/**
 * Stand-in for the vendor's OkHttp 3 fork (see README): one call. The fork's enqueue takes whether
 * network monitor data is collected for the call, and keeps an ip-info map per call.
 */
public interface Call {
    Request request();

    void enqueue(Callback callback, boolean collectData);

    void cancel();

    boolean isCanceled();

    Map<String, String> getIpInfoMap();

    void setIpInfoMap(String key, String value);

    interface Factory {
        Call newCall(Request request);
    }
}
