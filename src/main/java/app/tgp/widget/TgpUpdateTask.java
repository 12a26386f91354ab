/*
 * Runs one widget update pass for a given id. An id not yet in the provider's set is added and
 * triggers a request straight away. A known id triggers a request only when the cached data looks
 * stale, and the usage reading is then stored. Every Throwable is caught and logged, so the
 * calling thread never sees an exception.
 */
package app.tgp.widget;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.vlog.AppLog;

import com.vivo.game.tgp.biz.tgp.model.TgpDataManager;

import prefs.TgpPrefs;

import app.tgp.dispatch.TgpEventDispatcher;

public final class TgpUpdateTask implements Runnable {
    public final TgpWidgetActualProvider provider;

    public final int appWidgetId;

    public final Context context;

    public TgpUpdateTask(TgpWidgetActualProvider provider, int appWidgetId,
                         Context context) {
        this.provider = provider;
        this.appWidgetId = appWidgetId;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            if (provider.widgetIds.contains(appWidgetId)) {
                if (context != null) {
                    try {
                        // Foreground time since the last recorded request time, compared below
                        // with the value stored at the previous request.
                        long tgpUsage = TgpWidgetActualProvider.getTgpUsage();
                        TgpEventDispatcher dataSource = TgpDataManager.INSTANCE;
                        long version = dataSource.lastEventTime;
                        StringBuilder sb = new StringBuilder("noData = ");
                        // A last event time of 0 is treated as no data having arrived yet.
                        boolean noData = version == 0;
                        boolean reqFailed = !dataSource.requestSucceeded;
                        sb.append(noData);
                        sb.append(", version = ");
                        sb.append(version);
                        sb.append(", isExpired = ");
                        SharedPreferences preferences = TgpPrefs.preferences;
                        // Without preferences the request time counts as 0, so the elapsed time is
                        // huge and the data counts as expired.
                        sb.append(System.currentTimeMillis() - (preferences != null ? preferences.getLong("sp_tgp_request_time", 0L) : 0L) >= 7200000);
                        sb.append(", lastUsageTime = ");
                        sb.append(provider.lastUsageTime);
                        sb.append(", currentTgpUsageTime = ");
                        sb.append(tgpUsage);
                        sb.append(", reqFailed = ");
                        sb.append(reqFailed);
                        AppLog.debugTagged("TgpWidgetActualProvider",
                                sb.toString());
                        // Skips the request only when data exists, the last request succeeded, the
                        // request is under 2 hours (7200000 ms) old, and usage grew by at most 10
                        // minutes (600000 ms). For example, 900000 ms of new usage forces a
                        // request.
                        if (!noData && !reqFailed && (System.currentTimeMillis() - (preferences != null ? preferences.getLong("sp_tgp_request_time", 0L) : 0L) < 7200000) && (tgpUsage - provider.lastUsageTime <= 600000)) {
                            return;
                        }
                        provider.requestTgpInfo(context);
                        // Stored even when requestTgpInfo returned early because a request was
                        // already running.
                        provider.lastUsageTime = tgpUsage;
                    } catch (Throwable th) {
                        AppLog.errorWithThrowable("TgpWidgetActualProvider",
                                "onUpdate error", th);
                    }
                }
            } else {
                provider.widgetIds.add(appWidgetId);
                if (context != null) {
                    provider.requestTgpInfo(context);
                }
            }
        } catch (Throwable th) {
            AppLog.errorWithThrowable("TgpWidgetActualProvider",
                    "onUpdate error", th);
        }
    }
}
