package com.vivo.analytics.core.log;

import android.util.Log;

/** Stand-in for the vendor analytics SDK's debug log; off unless DEBUG is set. */
public final class LogUtil {
    public static volatile boolean DEBUG = false;

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }
}
