package androidx.appcompat.app;

import android.util.Log;

import com.vivo.seckeysdk.platform.utils.PlatformCipherState;
import com.vivo.seckeysdk.utils.SdkLogger;
import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * The app's static helpers that the optimizer merged into one class under this name (not part of
 * appcompat): the cipher errors, string building and a debug line.
 */
public final class b_2 {
    private b_2() {
    }

    /** Logs logMsg as an error of the cipher in state and returns the exception to throw. */
    public static SecurityKeyException c(String tag, PlatformCipherState state, String logMsg, String reason, int code) {
        SdkLogger.d(tag, state, logMsg);
        return new SecurityKeyException(reason, code);
    }

    public static SecurityKeyException d(String tag, String logMsg, String reason, int code) {
        SdkLogger.d(tag, logMsg);
        return new SecurityKeyException(reason, code);
    }

    public static String h(String text, int value) {
        return text + value;
    }

    public static String j(String text, long value) {
        return text + value;
    }

    public static String m(StringBuilder builder, String text, String end) {
        return builder.append(text).append(end).toString();
    }

    public static StringBuilder n(String text, int value, String end) {
        return new StringBuilder(text).append(value).append(end);
    }

    public static StringBuilder p(String text, String next) {
        return new StringBuilder(text).append(next);
    }

    public static StringBuilder q(String text, String value, String end) {
        return new StringBuilder(text).append(value).append(end);
    }

    /** A listener element that has no type the app can call: nothing is done with it. */
    public static void t(Object listener) {
    }

    public static void u(String text, boolean value, String tag) {
        Log.d(tag, text + value);
    }
}
