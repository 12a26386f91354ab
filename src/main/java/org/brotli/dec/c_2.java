package org.brotli.dec;

/**
 * The app's string-building helper that the optimizer merged under this name (not part of brotli).
 */
public final class c_2 {
    private c_2() {
    }

    public static StringBuilder h(String text) {
        return new StringBuilder(text);
    }
}
