/*
 * Defines the host app's network settings: DNS and QUIC hosts, encryption and signing switches,
 * cipher and app key, common request parameters, cache and timestamp storage, and lifecycle hooks.
 * Only the user agent and the client-builder hook have default implementations.
 */
package com.vivo.libnetwork;

import android.app.Application;
import android.content.Context;

import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.security.SecurityCipher;

import java.util.HashMap;

import org.json.JSONObject;

public interface NetworkConfig {

    /**
     * Read once, when the interface is initialized. It holds whatever the http.agent system
     * property contained at that moment, possibly null.
     */
    String userAgent = System.getProperty("http.agent");

    String[] getDnsHosts();

    String[] getQuicHosts();

    boolean isSecureEnabled();

    SecurityCipher getSecurityCipher();

    boolean isSignEnabled();

    String getAppKey();

    boolean isCapturePrivateInfoEnabled();

    boolean isCompressEnabled();

    int getRetryCount();

    void addCommonParams(HashMap<String, String> params);

    void addCommonJson(JSONObject body);

    void onUpgradeNeeded(Application context);

    void init(Context context, String appId);

    void release();

    boolean isNetAllowed();

    void saveTimestamp(Context context, int cacheType, long timestamp);

    void saveCache(Context context, ParsedEntity parsedEntity, String response);

    int getDefaultCacheMethod();

    default String getUserAgent() {
        return userAgent;
    }

    void setAppId(String appId);

    /**
     * connectionGroup says which client is being built. OkHttpClientHelper passes 0, 1 and 2.
     */
    default OkHttpClient.Builder configureBuilder(OkHttpClient.Builder builder, int connectionGroup) {
        return builder;
    }
}
