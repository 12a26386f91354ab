package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.core.report.ReportManager;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;

import java.util.Collections;

/**
 * Stand-in for the vendor analytics SDK's front for the app's own events, reported under the
 * app's package name (see ReportManager).
 */
public final class VivoDataReport {
    private static final VivoDataReport INSTANCE = new VivoDataReport();
    private volatile String appId;
    /** Which device identifiers the reports may carry; the stand-in sends none. */
    private volatile int identifiers;

    private VivoDataReport() {
    }

    public static VivoDataReport getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appId = context.getPackageName();
        ReportManager.getInstance().init(context, appId);
    }

    public void setIdentifiers(int identifiers) {
        this.identifiers = identifiers;
    }

    public void onSingleImmediateEvent(SingleEvent event) {
        ReportManager.getInstance().report(appId, Collections.singletonList(event), true);
    }

    public void onTraceImediateEvent(TraceEvent event) {
        ReportManager.getInstance().report(appId, Collections.singletonList(event), true);
    }
}
