/*
 * Drives a home-screen widget's data. It tracks widget ids, starts fetches through TgpDataManager,
 * and hands results to a TgpWidgetUpdater. Callbacks arrive only after init registers it on the
 * data manager and the network monitor. requestTgpInfo and onDataLoaded share the requesting flag,
 * so a new fetch can start only after data comes back. Both methods route their updater through
 * the same privacy check on the shared executor.
 */
package app.tgp.widget;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import app.executor.ConstantsHolder;
import app.glide.InitTask;
import app.util.AppHelper;
import app.util.vlog.AppLog;

import appcontext.AppContextHolder;

import com.vivo.game.card.R;
import com.vivo.game.card.utils.PrivacyDTO;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.game.card.utils.PrivacyDispatchRunnable;
import com.vivo.game.tgp.biz.tgp.model.TgpDataManager;
import com.vivo.game.tgp.biz.tgp.model.TgpInfo;

import java.util.Set;


import network.NetworkListener;
import network.NetworkMonitor;
import network.NetworkState;

import prefs.TgpPrefs;

import startup.StartupTask;

import tgpdata.TgpDataListener;

public final class TgpWidgetActualProvider implements NetworkListener, TgpDataListener {
    // Update tasks for several ids run at once on the shared pool, so the set is a concurrent one.
    public Set widgetIds;

    /**
     * Guards init so that the listeners are registered once; it is reset when init fails.
     */
    public boolean initialized;

    /**
     * Usage reading stored by TgpUpdateTask at the last request. It is the baseline for the
     * 10-minute growth check.
     */
    public long lastUsageTime;

    public int failureCount;

    public int pendingCount;

    /**
     * Written by init and by network callbacks; volatile makes each write visible to other
     * threads.
     */
    public volatile boolean networkAvailable;

    /**
     * Set by requestTgpInfo and cleared only by onDataLoaded, so further requests are ignored
     * until data is loaded.
     */
    public boolean requesting;

    public int cardStatus;

    public int tgpStatus;

    public static long getTgpUsage() {
        long usage = 0;
        try {
            SharedPreferences preferences = TgpPrefs.preferences;
            // Usage is counted from the last request time, or from 0 when preferences are missing.
            long startTime = preferences != null ? preferences.getLong("sp_tgp_request_time", 0L) : 0L;
            Long packageUsage = UsageStatsHelper.getForegroundTimes(AppContextHolder.getContext(), AppHelper.singletonList("com.tencent.tmgp.sgame"), startTime, System.currentTimeMillis())
                    .get("com.tencent.tmgp.sgame");
            // Returns 0 when the package has no entry or when the query throws.
            if (packageUsage != null) {
                usage = packageUsage;
            }
        } catch (Throwable th) {
            AppLog.errorWithThrowable("TgpWidgetActualProvider",
                    "getTgpUsage error", th);
        }
        return usage;
    }

    public static void showAbnormalView(RemoteViews remoteViews) {
        // This shows the background and the abnormal view and hides all other views.
        remoteViews.setViewVisibility(R.id.tgp_bg, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.no_net_view, View.GONE);
        remoteViews.setViewVisibility(R.id.abnormal_view, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.normal_view, View.GONE);
        remoteViews.setViewVisibility(R.id.incentive_view, View.GONE);
        remoteViews.setViewVisibility(R.id.mask, View.GONE);
    }

    public final void init() {
        AppLog.debugTagged("TgpWidgetActualProvider",
                "tgp init " + this.initialized);
        if (this.initialized) {
            return;
        }
        try {
            this.initialized = true;
            // StartupTask(6) is submitted only while NetworkMonitor is not yet registered.
            if (!NetworkState.receiverRegistered) {
                ConstantsHolder.sharedExecutor.execute(new StartupTask(6));
            }
            TgpDataManager.INSTANCE.listeners.add(this);
            // Captured before joining the network monitor, which gives onNetworkAvailable its
            // starting state.
            this.networkAvailable = AppHelper.isNetworkConnected();
            NetworkMonitor.listeners.add(this);
        } catch (Throwable th) {
            // Cleared on failure so that a later init call tries again. Listeners added before the
            // failure stay registered.
            this.initialized = false;
            AppLog.errorWithThrowable("TgpWidgetActualProvider",
                    "init error!", th);
        }
    }

    public final void requestTgpInfo(Context context) {
        AppLog.debugTagged("TgpWidgetActualProvider",
                "tgp make request, isRequesting = " + this.requesting);
        // A call made while a fetch is in flight is ignored.
        if (this.requesting) {
            return;
        }
        this.requesting = true;
        TgpWidgetUpdater task = new TgpWidgetUpdater(context, this);
        // Once the privacy request has been sent and agreed, the updater runs wrapped in an
        // InitTask. Otherwise the flag is set and a PrivacyDispatchRunnable carries the updater.
        if (PrivacyDataHelper.requestSent && PrivacyDataHelper.privacyAgreed) {
            ConstantsHolder.sharedExecutor.execute(new InitTask(task, 1));
        } else {
            Application application = AppContextHolder.getContext();
            PrivacyDTO privacyDTO = new PrivacyDTO();
            PrivacyDataHelper.requestSent = true;
            ConstantsHolder.sharedExecutor.execute(new PrivacyDispatchRunnable(application, 0, privacyDTO, task));
        }
    }

    public final void onDataLoaded(TgpInfo tgpInfo) {
        AppLog.debugTagged("TgpWidgetActualProvider",
                "tgp onDataLoadResult");
        // Clearing the flag first lets the next requestTgpInfo start a new fetch.
        this.requesting = false;
        TgpWidgetUpdater task = new TgpWidgetUpdater(this, tgpInfo);
        // Same routing as requestTgpInfo, with the updater built from the loaded info.
        if (PrivacyDataHelper.requestSent && PrivacyDataHelper.privacyAgreed) {
            ConstantsHolder.sharedExecutor.execute(new InitTask(task, 1));
        } else {
            Application application = AppContextHolder.getContext();
            PrivacyDTO privacyDTO = new PrivacyDTO();
            PrivacyDataHelper.requestSent = true;
            ConstantsHolder.sharedExecutor.execute(new PrivacyDispatchRunnable(application, 0, privacyDTO, task));
        }
    }

    public final void onNetworkAvailable() {
        AppLog.debugTagged("TgpWidgetActualProvider",
                "onNetworkAvailable " + this.networkAvailable + ", " + this + ", " + (TgpDataManager.tgpInfo == null));
        // Queries only when the network comes back while no info is cached. For example, a second
        // callback finds the flag already true and does nothing.
        if (!this.networkAvailable && TgpDataManager.tgpInfo == null) {
            TgpDataManager.INSTANCE.queryTgpInfo();
        }
        this.networkAvailable = true;
    }
}
