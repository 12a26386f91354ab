package com.vivo.network.okhttp3.vivo.httpdns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the vendor's OkHttp 3 fork (see README): the http-dns results per host and network. */
public final class HostCacheDataBase {
    private static final HostCacheDataBase INSTANCE = new HostCacheDataBase();
    public final Map<String, String> results = new ConcurrentHashMap<>();

    public static HostCacheDataBase getInstance() {
        return INSTANCE;
    }

    public void deleteHostCacheResult(String host, String networkId) {
        results.remove(host + "@" + networkId);
    }
}
