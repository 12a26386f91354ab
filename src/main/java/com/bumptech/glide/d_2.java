package com.bumptech.glide;

import android.content.Context;

import java.util.Arrays;

import app.util.vlog.AppLog;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * The app's static helpers that the optimizer merged into one class under this name: the null
 * checks the Kotlin compiler emits, equality, tag building, a range and the crash report.
 */
public final class d_2 {
    private d_2() {
    }

    /** A non-null parameter was null. */
    public static void h(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }

    /** A platform call that must not return null did. */
    public static void g(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void e(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static boolean c(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** The tag with the log prefix before it. */
    public static String A(String tag, String prefix) {
        return prefix + tag;
    }

    /** Drops the frames up to and including the last one of the named class. */
    public static <T extends Throwable> T z(String className, T throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }

    /** from until to, the end left out. */
    public static IntRange E(int from, int to) {
        return RangesKt.until(from, to);
    }

    /** Reports a crash of the widget process: its stack trace goes to the log. */
    public static void x(Throwable throwable, Context context) {
        AppLog.errorWithThrowable("CrashHandler", "crash in " + context.getPackageName(), throwable);
    }
}
