package com.vivo.seckeysdk.platform.utils;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/** Stand-in for the answer of a key update (outside code): whether it succeeded, the key data, the failure. */
public class KeyUpdateResult {
    private final byte[] keys;
    private final SecurityKeyException error;

    public KeyUpdateResult(byte[] keys, SecurityKeyException error) {
        this.keys = keys;
        this.error = error;
    }

    public boolean isSuccess() {
        return this.error == null;
    }

    public byte[] getKeys() {
        return this.keys;
    }

    public SecurityKeyException getError() {
        return this.error;
    }
}
