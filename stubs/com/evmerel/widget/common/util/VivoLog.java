package com.evmerel.widget.common.util;

import android.util.Log;

/**
 * Stand-in for the launcher widget SDK's logger (com.evmerel.widget.common.util.VivoLog), which no
 * registry serves. It writes through android.util.Log.
 */
public final class VivoLog {
    private VivoLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
