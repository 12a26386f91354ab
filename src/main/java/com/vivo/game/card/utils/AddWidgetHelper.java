/*
 * Asks the launcher to pin the widget served by TgpWidgetProvider, but only when the widget type
 * is 4 and the manager supports pinning. The request carries a broadcast PendingIntent whose
 * extras repeat the type, from and pageFrom values as strings, so the receiver of the pin
 * broadcast can tell which widget and entry point were used.
 */
package com.vivo.game.card.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.vlog.AppLog;

import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider;

import threading.BaseHelper;

public final class AddWidgetHelper extends BaseHelper {
    public static void requestAddWidget(Context context, AppWidgetManager appWidgetManager, int aType, int from, int pageFrom) {
        // Both arguments are required; if either is null, the method only logs a warning and
        // returns.
        if (context == null || appWidgetManager == null) {
            AppLog.warnTagged("AddWidgetHelpers", "context is null or appWidgetManager is null, please check!");
            return;
        }
        AppLog.debugTagged("AddWidgetHelpers", "aType = " + aType);
        // Only type 4 is handled; any other value is logged as invalid.
        if (aType == 4) {
            try {
                ComponentName componentName = new ComponentName(context, TgpWidgetProvider.class);
                // If pinning is unsupported, nothing happens beyond the debug log of the type.
                if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                    AppLog.debugTagged("AddWidgetHelpers", "is support");
                    Intent intent = new Intent("com.vivo.game.addWidgetsAction");
                    // The class is compared with itself, which is always true, so this extra is
                    // always "4".
                    intent.putExtra("app_widget_type", kotlin.jvm.internal.Intrinsics.areEqual(TgpWidgetProvider.class, TgpWidgetProvider.class) ? "4" : "");
                    intent.putExtra("from", String.valueOf(from));
                    intent.putExtra("pageFrom", String.valueOf(pageFrom));
                    // Above Android 11 (R) a PendingIntent must declare its mutability, so
                    // FLAG_IMMUTABLE is added. FLAG_UPDATE_CURRENT replaces the extras of an
                    // earlier pending intent that has the same action and request code 0.
                    appWidgetManager.requestPinAppWidget(componentName, null, PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                }
            } catch (Throwable e) {
                AppLog.errorWithThrowable("AddWidgetHelpers", "add widgets error!", e);
            }
        } else {
            AppLog.warnTagged("AddWidgetHelpers", "current add widget type: " + aType + " is invalid, please check your url!!!");
        }
    }
}
