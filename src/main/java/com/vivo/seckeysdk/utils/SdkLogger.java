/*
 * Forwards messages to android.util.Log at info, debug, warn and error level. Every overload that
 * takes a PlatformCipherState first passes the message through of(). Logging is the only effect.
 */
package com.vivo.seckeysdk.utils;

import android.util.Log;

import com.vivo.seckeysdk.platform.utils.PlatformCipherState;

/**
 * The SDK's logger; the forms with a Throwable log an error. A state adds the key token that the
 * message concerns.
 */
public final class SdkLogger {
    private SdkLogger() {
    }

    private static String of(PlatformCipherState state, String msg) {
        // A message "x" becomes "[tag] x" with the state's key tag; a null state throws
        // NullPointerException here, so callers must pass one.
        return "[" + state.getKeyTag() + "] " + msg;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, PlatformCipherState state, String msg) {
        Log.i(tag, of(state, msg));
    }

    /**
     * Only the error forms take a Throwable, whose stack trace Log.e writes after the message.
     */
    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void error(String tag, PlatformCipherState state, String msg, Throwable e) {
        Log.e(tag, of(state, msg), e);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, PlatformCipherState state, String msg) {
        Log.d(tag, of(state, msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, PlatformCipherState state, String msg) {
        Log.w(tag, of(state, msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, PlatformCipherState state, String msg) {
        Log.e(tag, of(state, msg));
    }
}
