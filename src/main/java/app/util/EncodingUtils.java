package app.util;

import java.util.Base64;

/**
 * The app's encoding helpers: the providers' Base64 text and the form of the jvq request parameters.
 */
public final class EncodingUtils {
    private EncodingUtils() {
    }

    /**
     * Decodes what the game center's providers hand over: Base64 text, as UTF-8 bytes, of the
     * JSON they answer with.
     */
    public static byte[] decodeBase64(byte[] encoded) {
        // The MIME decoder skips line breaks, as the providers' Base64 text may hold them. No
        // Android class is used: kotlin.* classes load outside Robolectric's sandbox.
        return Base64.getMimeDecoder().decode(encoded);
    }

    /**
     * The form of the jvq request parameters: 0 and up URL-encode each value as UTF-8, the one
     * form the app sends.
     */
    public static int jvqParamForm() {
        return 0;
    }
}
