/*
 * Forwards every NetworkConfig call to a swappable delegate and returns fixed fallbacks while none
 * is set. The constructor registers the analytics tracker's report endpoints and then initializes
 * the tracker with the application from AppContextHolder, so that holder must already have the
 * application when this class is first built. Each override copies the volatile delegate into a
 * local once, then checks and calls through that local, so a concurrent reassignment cannot slip a
 * null in between the check and the call. ReportForwarder uses the listener set: it logs each
 * monitor payload and then passes it on to every listener in the set.
 */
package com.vivo.libnetwork;

import android.app.Application;
import android.content.Context;

import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.vivo.monitor.DataReceivedCallback;
import com.vivo.security.SecurityCipher;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import appcontext.AppContextHolder;

public final class DelegatingNetworkConfig implements NetworkConfig {

    /**
     * The real configuration, assigned from outside. While it is null, every method below returns
     * its fallback. It is volatile so that a value set on one thread is seen by the network
     * threads that read it.
     */
    public volatile NetworkConfig delegate;

    /**
     * Passed as both the domestic and overseas identifiers flag when the analytics app id config
     * is built.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Listeners that ReportForwarder notifies after each report. Copy-on-write lets a listener be
     * added or removed while a report is being forwarded without disturbing the iteration.
     */
    public final CopyOnWriteArraySet<DataReceivedCallback> callbacks = new CopyOnWriteArraySet<>();

    /**
     * Built with this instance as its owner so it can reach the callbacks set.
     */
    public final ReportForwarder reportCallback = new ReportForwarder(this);

    public DelegatingNetworkConfig() {
        // The app id config is set before init is called, so the upload endpoints and identifier
        // flags are already registered when the tracker is initialized.
        VivoSDKTracker.setAppIdConfig("YOUR_APP_ID", new AppIdConfig.Builder()
                .setSingleImdUrl("https://report-imd.example/client/upload/reportSingleImd")
                .setSingleDelayUrl("https://report-delay.example/client/upload/reportSingleDelay")
                .setIdentifiers(DEFAULT_FLAG)
                .setOverseaIdentifiers(DEFAULT_FLAG)
                .build());
        VivoSDKTracker.init(AppContextHolder.getApplication(), "YOUR_APP_ID",
                "0.3.3.0");
    }

    @Override
    public final int getRetryCount() {
        // With no delegate the retry count is 0.
        NetworkConfig d = delegate;
        if (d == null) {
            return 0;
        }
        return d.getRetryCount();
    }

    @Override
    public final OkHttpClient.Builder configureBuilder(OkHttpClient.Builder builder, int connectionGroup) {
        NetworkConfig d = delegate;
        // With no delegate the builder comes back unchanged, which matches the interface default.
        if (d == null) {
            return builder;
        }
        return d.configureBuilder(builder, connectionGroup);
    }

    @Override
    public final void addCommonParams(HashMap<String, String> params) {
        NetworkConfig d = delegate;
        if (d == null) {
            return;
        }
        d.addCommonParams(params);
    }

    @Override
    public final String[] getQuicHosts() {
        NetworkConfig d = delegate;
        // A null result makes OkHttpClientHelper skip adding QUIC hints.
        if (d == null) {
            return null;
        }
        return d.getQuicHosts();
    }

    @Override
    public final void init(Context context, String input) {
        NetworkConfig d = delegate;
        if (d == null) {
            return;
        }
        d.init(context, input);
    }

    @Override
    public final String getAppKey() {
        NetworkConfig d = delegate;
        // With no delegate the app key is the empty string, and the cipher lookups in
        // RequestEncoder receive that value.
        if (d == null) {
            return "";
        }
        return d.getAppKey();
    }

    @Override
    public final int getDefaultCacheMethod() {
        NetworkConfig d = delegate;
        if (d == null) {
            return 0;
        }
        return d.getDefaultCacheMethod();
    }

    @Override
    public final SecurityCipher getSecurityCipher() {
        NetworkConfig d = delegate;
        // A null cipher makes RequestEncoder's cipher-based paths fail their null check, log the
        // failure and send the data unencrypted.
        if (d == null) {
            return null;
        }
        return d.getSecurityCipher();
    }

    @Override
    public final boolean isCompressEnabled() {
        NetworkConfig d = delegate;
        if (d == null) {
            return false;
        }
        return d.isCompressEnabled();
    }

    @Override
    public final void saveCache(Context context, ParsedEntity entity, String response) {
        NetworkConfig d = delegate;
        if (d == null) {
            return;
        }
        d.saveCache(context, entity, response);
    }

    @Override
    public final void release() {
        NetworkConfig d = delegate;
        if (d == null) {
            return;
        }
        d.release();
    }

    @Override
    public final void addCommonJson(JSONObject body) {
        NetworkConfig d = delegate;
        if (d == null) {
            return;
        }
        d.addCommonJson(body);
    }

    @Override
    public final boolean isCapturePrivateInfoEnabled() {
        NetworkConfig d = delegate;
        if (d == null) {
            return false;
        }
        return d.isCapturePrivateInfoEnabled();
    }

    @Override
    public final boolean isNetAllowed() {
        NetworkConfig d = delegate;
        // With no delegate network access is reported as not allowed.
        if (d == null) {
            return false;
        }
        return d.isNetAllowed();
    }

    @Override
    public final void onUpgradeNeeded(Application context) {
        NetworkConfig d = delegate;
        if (d == null) {
            return;
        }
        d.onUpgradeNeeded(context);
    }

    @Override
    public final void saveTimestamp(Context context, int cacheType, long timestamp) {
        NetworkConfig d = delegate;
        if (d == null) {
            return;
        }
        d.saveTimestamp(context, cacheType, timestamp);
    }

    @Override
    public final String[] getDnsHosts() {
        NetworkConfig d = delegate;
        if (d == null) {
            return null;
        }
        return d.getDnsHosts();
    }

    @Override
    public final boolean isSecureEnabled() {
        NetworkConfig d = delegate;
        if (d == null) {
            return false;
        }
        return d.isSecureEnabled();
    }

    @Override
    public final boolean isSignEnabled() {
        NetworkConfig d = delegate;
        if (d == null) {
            return false;
        }
        return d.isSignEnabled();
    }

    @Override
    public final String getUserAgent() {
        NetworkConfig d = delegate;
        if (d == null) {
            // Falls back to the http.agent system property captured in NetworkConfig.userAgent,
            // the same value the interface default returns.
            return userAgent;
        }
        return d.getUserAgent();
    }

    @Override
    public final void setAppId(String input) {
        NetworkConfig d = delegate;
        if (d == null) {
            return;
        }
        d.setAppId(input);
    }
}
