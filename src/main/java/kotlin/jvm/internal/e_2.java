package kotlin.jvm.internal;

import android.util.Base64;

/**
 * The app's helpers that the optimizer merged under this name (not part of Kotlin).
 */
public final class e_2 {
    private e_2() {
    }

    /**
     * Decodes what the game center's providers hand over: Base64 text, as UTF-8 bytes, of the
     * JSON they answer with.
     */
    public static byte[] e(byte[] encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    /**
     * The form of the jvq request parameters: 0 and up URL-encode each value as UTF-8, the one
     * form the app sends.
     */
    public static int d() {
        return 0;
    }
}
