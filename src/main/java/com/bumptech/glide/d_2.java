package com.bumptech.glide;

/**
 * The app's static helpers that the optimizer merged into one class under this name.
 */
public final class d_2 {
    private d_2() {
    }

    /** The tag with the log prefix before it. */
    public static String A(String tag, String prefix) {
        return prefix + tag;
    }
}
