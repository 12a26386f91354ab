package com.vivo.analytics;

import android.app.Application;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.core.report.ReportManager;
import com.vivo.analytics.single.SingleEvent;

import java.util.Collections;

/**
 * Stand-in for the vendor analytics SDK's front for reporting under another app id (see
 * ReportManager).
 */
public final class VivoSDKTracker {
    private VivoSDKTracker() {
    }

    public static void setAppIdConfig(String appId, AppIdConfig config) {
        ReportManager.getInstance().setAppIdConfig(appId, config);
    }

    public static void init(Application application, String appId, String version) {
        ReportManager.getInstance().init(application, appId);
    }

    /** Stored now, uploaded with the app id's next batch. */
    public static void onDelayEvent(String appId, SingleEvent event) {
        ReportManager.getInstance().report(appId, Collections.singletonList(event), false);
    }
}
