package com.vivo.seckeysdk.platform.utils;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/** Stand-in for the answer of a key update (outside code, optimizer names): a() ok, b() key data, c() the failure. */
public class KeyUpdateResult {
    private final byte[] keys;
    private final SecurityKeyException error;

    public KeyUpdateResult(byte[] keys, SecurityKeyException error) {
        this.keys = keys;
        this.error = error;
    }

    public boolean a() {
        return this.error == null;
    }

    public byte[] b() {
        return this.keys;
    }

    public SecurityKeyException c() {
        return this.error;
    }
}
