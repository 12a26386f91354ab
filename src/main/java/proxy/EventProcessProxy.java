package proxy;

import android.app.Application;
import android.content.Context;

import app.util.vlog.AppLog;

/**
 * The contexts WidgetApplication hands on when the host attaches and creates it, and the log the
 * account binding (AIDLManager, StartServiceRunnable) writes through.
 */
public final class EventProcessProxy {
    public static final EventProcessProxy INSTANCE = new EventProcessProxy();

    public Context baseContext;
    public Application application;

    private EventProcessProxy() {
    }

    public static void info(String tag, String msg) {
        AppLog.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLog.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        AppLog.e(tag, msg, throwable);
    }
}
