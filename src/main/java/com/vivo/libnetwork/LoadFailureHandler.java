/*
 * Shared function object that logs a load failure under the awaitRequest tag and returns Unit; its
 * argument must be a Throwable, or the cast throws.
 */
package com.vivo.libnetwork;

import app.util.vlog.AppLog;
import app.callback.Callback2;

public final class LoadFailureHandler implements Callback2, kotlin.jvm.functions.Function1 {
    public static final LoadFailureHandler INSTANCE = new LoadFailureHandler();

    @Override
    public final Object invoke(Object o) {
        Throwable cause = (Throwable) o;
        AppLog.debugTagged("awaitRequest", "onDataLoadFailed " + cause);
        return kotlin.Unit.INSTANCE;
    }
}
