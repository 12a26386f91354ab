/*
 * Receives package broadcasts and reports added or removed packages to the listener by name. The
 * name is the scheme-specific part of the intent's data URI, so "package:com.example.game" yields
 * "com.example.game". Other actions, a null intent, or a missing URI or name are ignored. Every
 * failure, including one thrown by the listener, is logged and never propagates to the broadcast
 * dispatcher.
 */
package com.vivo.game.card.core.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import listener.PackageChangeListener;

import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

public final class PackageReceiver extends BroadcastReceiver {

    /**
     * Volatile, so a write on one thread is seen by reads on any other.
     */
    public volatile boolean isRegistered;
    public final PackageChangeListener packageChangeListener;

    public PackageReceiver(PackageChangeListener packageChangeListener) {
        // A null listener fails here at construction, not later in onReceive.
        Intrinsics.checkNotNullParameter(packageChangeListener, "onPackageChange");
        this.packageChangeListener = packageChangeListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLog.debugTagged("PackageReceiver", "onReceive " + intent);
        try {
            String action = intent != null ? intent.getAction() : null;
            // The null-safe comparison makes a null action match neither branch.
            boolean added = Intrinsics.areEqual(action, "android.intent.action.PACKAGE_ADDED");
            if (added) {
                Uri data = intent.getData();
                String schemeSpecificPart = data != null ? data.getSchemeSpecificPart() : null;
                if (schemeSpecificPart != null) {
                    packageChangeListener.onPackageAdded(schemeSpecificPart);
                }
            } else if (Intrinsics.areEqual(action, "android.intent.action.PACKAGE_REMOVED")) {
                Uri removedData = intent.getData();
                String removedPackage = removedData != null ? removedData.getSchemeSpecificPart() : null;
                if (removedPackage != null) {
                    packageChangeListener.onPackageRemoved(removedPackage);
                }
            }
        } catch (Throwable throwable) {
            AppLog.errorWithThrowable("PackageReceiver", "onReceive", throwable);
        }
    }
}
