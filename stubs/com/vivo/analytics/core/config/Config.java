package com.vivo.analytics.core.config;

/** Stand-in for the vendor analytics SDK's per-app configuration: the app id it belongs to. */
public final class Config {
    private final String appId;

    public Config(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
