package app.util;

import android.content.Context;

import java.util.Arrays;

import app.util.vlog.AppLog;

/**
 * The app's throwable helpers: a stack trace cut back to its caller, and the crash report.
 */
public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    /** Drops the frames up to and including the last one of the named class. */
    public static <T extends Throwable> T sanitizeStackTrace(String className, T throwable) {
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

    /** Reports a crash of the widget process: its stack trace goes to the log. */
    public static void reportCrash(Throwable throwable, Context context) {
        AppLog.errorWithThrowable("CrashHandler", "crash in " + context.getPackageName(), throwable);
    }
}
