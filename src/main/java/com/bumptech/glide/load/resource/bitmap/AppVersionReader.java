package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.vivo.game.card.WidgetApplication;

import app.util.vlog.AppLog;
import appcontext.AppContextHolder;

/**
 * The app's own helper (not part of Glide): reads the widget app's own version for the common
 * request parameters (QueryParamManager.fillDeviceParams).
 */
public final class AppVersionReader {
    private AppVersionReader() {
    }

    /**
     * Stores the app's version code in WidgetApplication.appVersionCode ("widgetAppVersion") and
     * its version name in WidgetApplication.appVersionName ("widgetAppVersionName"). A failed read
     * leaves both as they were, so the next call reads again.
     */
    public static void readAppVersion() {
        try {
            Context context = AppContextHolder.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            WidgetApplication.appVersionCode = info.getLongVersionCode();
            WidgetApplication.appVersionName = info.versionName != null ? info.versionName : "";
        } catch (Throwable e) {
            AppLog.errorWithThrowable("QueryParamManager", "widget app version", e);
        }
    }
}
