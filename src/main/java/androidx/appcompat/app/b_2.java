package androidx.appcompat.app;

import com.vivo.seckeysdk.platform.utils.PlatformCipherState;
import com.vivo.seckeysdk.utils.SdkLogger;
import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * The app's static helpers that the optimizer merged into one class under this name (not part of
 * appcompat): the cipher errors and a listener call.
 */
public final class b_2 {
    private b_2() {
    }

    /** Logs logMsg as an error of the cipher in state and returns the exception to throw. */
    public static SecurityKeyException keyError(String tag, PlatformCipherState state, String logMsg, String reason, int code) {
        SdkLogger.error(tag, state, logMsg);
        return new SecurityKeyException(reason, code);
    }

    public static SecurityKeyException keyError(String tag, String logMsg, String reason, int code) {
        SdkLogger.error(tag, logMsg);
        return new SecurityKeyException(reason, code);
    }

    /** A listener element that has no type the app can call: nothing is done with it. */
    public static void t(Object listener) {
    }
}
