/*
 * Application class that sets up process-wide singletons at startup. attachBaseContext publishes
 * this instance and the base context first. onCreate then sets up the cipher, the network
 * delegate, the analytics report and the Glide report helpers, in that order. Steps that depend on
 * privacy consent branch on PrivacyDataHelper: with consent, account setup runs and analytics
 * identifiers and reporting are on; without it, a consent request is dispatched and analytics
 * reporting is configured off. Background work goes to the shared executor from ConstantsHolder.
 */
package com.vivo.game.card;

import android.app.Application;
import android.content.Context;

import androidx.constraintlayout.solver.widgets.analyzer.q_2;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.widget.common.VivoWidgetApplication;
import com.google.common.reflect.SharedExecutor;
import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.game.card.utils.PrivacyDTO;
import com.vivo.game.card.utils.PrivacyDispatchRunnable;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.libnetwork.NetworkHolder;
import com.vivo.security.SecurityCipher;
import com.vivo.security.SecuritySupport;

import proxy.EventProcessProxy;

import app.glide.AppNetworkConfig;
import app.glide.InitTask;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import appcontext.AppContextHolder;

import app.analytics.drop.DropListener;
import app.executor.ConstantsHolder;
import app.font.VariableFontHelper;
import app.util.vlog.AppLog;

import app.protocol.SDKManager;
import startup.StartupTask;

public final class WidgetApplication extends VivoWidgetApplication {

    public static WidgetApplication instance;
    public SecurityCipher securityCipher;

    public static long appVersionCode = -1L;
    public static String appVersionName = "";

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // These are set in attachBaseContext, which runs before onCreate, so
        // AppContextHolder.getContext() already returns this application when the consent branch
        // below reads it.
        instance = this;
        AppContextHolder.appContext = this;
        EventProcessProxy.INSTANCE.baseContext = base;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppLog.TAG_PREFIX = "VGAME_WIDGET";
        AppLog.d("WidgetApplication", "onCreate");
        EventProcessProxy.INSTANCE.application = this;
        initSecurity();
        initNetworkConfig();
        initVivoDataReport();
        initGlide();
        PrivacyDataHelper privacyDataHelper = PrivacyDataHelper.INSTANCE;
        BBKAccountManager manager = null;
        // The consent request is skipped only when both flags are true. Otherwise requestSent is
        // set to true before the PrivacyDispatchRunnable is queued with a fresh PrivacyDTO.
        if (PrivacyDataHelper.requestSent && PrivacyDataHelper.privacyAgreed) {
            ConstantsHolder.sharedExecutor.execute(new InitTask(null, 1));
        } else {
            Application application = AppContextHolder.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(application, "getContext(...)");
            PrivacyDTO dto = new PrivacyDTO();
            PrivacyDataHelper.requestSent = true;
            ConstantsHolder.sharedExecutor.execute(new PrivacyDispatchRunnable(application, 0, dto, null));
        }
        // Reporting while the network is unavailable is enabled in both branches, so the two
        // configs differ only in the identifier flag and the report flag.
        if (privacyDataHelper.isPrivacyAgreed()) {
            VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setDefaultIdentifiersEnable(true)
                    .setReportEnableWhenNetworkUnavailable(true).setH5IdentifiersStandardByMainAppId(1)
                    .setReportEnable(true).build());
        } else {
            VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setDefaultIdentifiersEnable(false)
                    .setReportEnableWhenNetworkUnavailable(true).setH5IdentifiersStandardByMainAppId(1)
                    .setReportEnable(false).build());
        }
        ConcurrentHashMap fontCache = VariableFontHelper.typefaceCache;
        SharedExecutor executor = ConstantsHolder.sharedExecutor;
        executor.execute(new StartupTask(8));
        // manager stays null without consent, so both account init calls run only when consent is
        // present. The passport init with the application context runs only if mPassportInited is
        // still false.
        if (privacyDataHelper.isPrivacyAgreed()) {
            manager = BBKAccountManager.getInstance();
            if (!manager.mPassportInited.get()) {
                manager.init(AppContextHolder.getContext());
            }
        }
        if (manager != null) {
            manager.init(this, false);
        }
        executor.execute(new InitTask(this, 0));
    }

    private final void initSecurity() {
        try {
            // initialize returning false leaves securityCipher null. Any throwable is logged and
            // startup goes on without a cipher.
            boolean init = SecuritySupport.initialize(this);
            AppLog.d("WidgetApplication", "SecurityInit init result:" + init);
            if (init) {
                securityCipher = new SecurityCipher(this);
                securityCipher.maxUrlLength = 8192;
            }
        } catch (Throwable e) {
            AppLog.e("WidgetApplication", "SecurityInit failed", e);
        }
    }

    private final void initGlide () {
        com.bumptech.glide.ReportHelpers.d = false;
        com.bumptech.glide.ReportHelpers.a = new q_2();
        com.bumptech.glide.ReportHelpers.c = new q_2();
        // random 10-digit id
        Random random = new Random();
        // Appends one digit from 0 to 9 per pass. Because the id is a string, leading zeros are
        // kept, for example "0071234598".
        String digits = "";
        for (int i = 0; i < 10; i++) {
            digits = digits + random.nextInt(10);
        }
        com.bumptech.glide.ReportHelpers.traceId = digits;
    }

    private final void initNetworkConfig() {
        // Installs an AppNetworkConfig bound to this application as the NetworkHolder delegate. It
        // is done before the analytics and Glide setup in onCreate.
        NetworkHolder.instance.delegate = new AppNetworkConfig(this);
    }

    private final void initVivoDataReport() {
        VivoDataReport.getInstance().init(this);
        // DropListener is registered only after the report SDK has been initialized with this
        // application.
        VivoTracker.registerCallback(new DropListener());
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Iterator iterator = SDKManager.listeners.iterator();
        if (iterator.hasNext()) {
            androidx.appcompat.app.b_2.t(iterator.next());
            throw null;
        }
    }
}
