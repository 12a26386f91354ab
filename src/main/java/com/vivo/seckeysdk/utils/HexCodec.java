/*
 * Converts bytes to lower-case hex text and back, two characters per byte.
 */
package com.vivo.seckeysdk.utils;

/** Lower-case hex text of bytes, and back. */
public final class HexCodec {
    private HexCodec() {
    }

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b >> 4 sign-extends a negative byte, so & 0xF is needed to keep only the high
            // nibble: (byte) 0xA5 gives 'a' then '5'.
            hex.append(Character.forDigit(b >> 4 & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /** An odd length or a non-hex character fails with IllegalArgumentException. */
    public static byte[] decode(String hex) {
        // A null string fails here with NullPointerException; an empty one gives an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
