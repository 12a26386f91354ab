package com.vivo.seckeysdk.platform.utils;

/**
 * Stand-in for the result of one key service call (outside code): the code (0 success), the
 * output, the key version (packed for device info), the device's unique id ("0000": none, no TEE),
 * the app's signature hash, and the TEE description ("" without one).
 */
public class VivoSecurityKeyResult {
    public int code;
    public byte[] output;
    public int keyVersion;
    public String deviceId;
    public byte[] appSignHash;
    public String teeInfo = "";

    public VivoSecurityKeyResult(int code) {
        this.code = code;
    }

    public String getTeeInfo() {
        return this.teeInfo;
    }
}
