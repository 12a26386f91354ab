/*
 * Every call passes straight to the shared ReportManager instance.
 */
package com.vivo.analytics;

import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.core.report.ReportManager;

/** Stand-in for the vendor analytics SDK's settings front (see ReportManager). */
public final class VivoTracker {
    private VivoTracker() {
    }

    public static void setGlobalConfig(GlobalConfig config) {
        ReportManager.getInstance().setGlobalConfig(config);
    }

    public static GlobalConfig getGlobalConfig() {
        return ReportManager.getInstance().getGlobalConfig();
    }

    public static void registerCallback(Callback callback) {
        ReportManager.getInstance().registerCallback(callback);
    }
}
