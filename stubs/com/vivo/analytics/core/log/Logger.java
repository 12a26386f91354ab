package com.vivo.analytics.core.log;

import android.util.Log;

/** Stand-in for the vendor analytics SDK's logger; callers check isDebug first. */
public final class Logger {
    public static volatile boolean isDebug = false;

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
