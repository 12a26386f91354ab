package com.vivo.seckeysdk.platform.utils;

/**
 * Stand-in for the result of one key service call (outside code, optimizer names): a the code
 * (0 success), b the output, c the key version (packed for device info), d the device's unique id
 * ("0000": none, no TEE), e the app's signature hash, a() the TEE description ("" without one).
 */
public class VivoSecurityKeyResult {
    public int a;
    public byte[] b;
    public int c;
    public String d;
    public byte[] e;
    public String f = "";

    public VivoSecurityKeyResult(int code) {
        this.a = code;
    }

    public String a() {
        return this.f;
    }
}
