/*
 * Reports uncaught exceptions from a process whose name contains the tested package string, then
 * ends that process; exceptions from any other process go to the stored previous handler instead.
 * The constructor only keeps the context. uncaughtException reads the process name, takes one of
 * these two paths, and on the reporting path waits one second before calling System.exit(0).
 */
package com.vivo.game.card.utils.crash;

import android.app.Application;
import android.content.Context;

import app.util.ThrowableUtils;

import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Context appContext;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public static CrashHandler instance;

    public CrashHandler(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        appContext = context;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(e, "e");
        // Starts empty so a failed or null lookup gives a name that fails the check below and
        // takes the pass-through path.
        String processName = "";
        try {
            processName = Application.getProcessName();
        } catch (Throwable e1) {
            AppLog.errorWithThrowable("CrashDataReportUtils", "getCurrentProcessName ERROR.", e1);
        }
        if (processName == null) {
            processName = "";
        }
        // Only crashes of the widget process are reported here; others go to the previous handler
        if (!StringsKt.contains(processName, "com.vivo.game", false)) {
            AppLog.d("CrashHandler", "not widget process, current process is ".concat(processName));
            if (defaultHandler != null) defaultHandler.uncaughtException(thread, e);
            return;
        }
        AppLog.d("CrashHandler", "report Exception");
        try {
            ThrowableUtils.reportCrash(e, appContext);
            // The one-second pause gives reportCrash time before the exit below; a failure in
            // either step is only logged, and exit still runs.
            TimeUnit.SECONDS.sleep(1L);
        } catch (Throwable e1) {
            AppLog.errorWithThrowable("CrashHandler", "Fail to report.", e1);
        }
        System.exit(0);
    }

}
