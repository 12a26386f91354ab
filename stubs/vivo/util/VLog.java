package vivo.util;

import android.util.Log;

/**
 * Stand-in for the phone vendor's system logger (vivo.util.VLog), which is part of the vendor's
 * framework and not served by any registry. It writes through android.util.Log.
 */
public final class VLog {
    private VLog() {
    }

    public static int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
