package com.vivo.seckeysdk.utils;

/** SDK settings read when a key update is sent. */
public final class SDKCipherConfig {
    /** Whether a key server answer is kept and reused by the next update. */
    public static boolean cacheUpdateKeyResponse = false;
    /** How long, in ms, a kept answer is reused. */
    public static long cacheResponseMaxTime = 60000L;

    private SDKCipherConfig() {
    }
}
