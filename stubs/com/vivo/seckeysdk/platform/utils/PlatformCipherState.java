package com.vivo.seckeysdk.platform.utils;

import android.content.Context;

import com.vivo.services.cipher.SecurityKeyCipher;

/**
 * Stand-in for the SecurityKey SDK's cipher state (outside code, optimizer names kept as
 * PlatformCipher calls them). Cipher modes: 1 auto, 2 TEE, 3 soft. Key types: 1 AES, 2 signature,
 * 4 RSA; key versions are packed one byte a type, AES lowest. It holds its own connection to the
 * phone's key service.
 */
public class PlatformCipherState {
    private final SecurityKeyCipher service = new SecurityKeyCipher();
    private Context context;
    /** The mode in use; TEE first, PlatformCipher falls back to soft. */
    private int realMode = 2;
    /** The mode asked for (1 lets PlatformCipher switch by itself). */
    private int configuredMode;
    private int keyVersions;
    private int updateState;
    private long lastUpdateTime;
    private long lastOperationTime;
    private String uniqueId;
    private String appSignHash;
    private String keyName;
    private String keyTag;
    private String teeInfo;

    public void a(Context context) { this.context = context; }

    public Context d() { return this.context; }

    public void a(int mode) { this.realMode = mode; }

    public int e() { return this.realMode; }

    public void d(int mode) { this.configuredMode = mode; }

    public int j() { return this.configuredMode; }

    /** The packed key versions of the mode in use. */
    public void c(int keyVersions) { this.keyVersions = keyVersions; }

    /** The version of one key type; 0: no such key. */
    public int b(int keyType) {
        int shift = keyType == 1 ? 0 : keyType == 2 ? 8 : keyType == 4 ? 16 : -1;
        return shift < 0 ? 0 : this.keyVersions >> shift & 0xFF;
    }

    /** 1 after a key update failed for the network (worth a later retry), 2 after another failure. */
    public void e(int updateState) { this.updateState = updateState; }

    public int k() { return this.updateState; }

    public void a(long time) { this.lastUpdateTime = time; }

    public long l() { return this.lastUpdateTime; }

    public void b(long time) { this.lastOperationTime = time; }

    public long m() { return this.lastOperationTime; }

    public void a(String uniqueId) { this.uniqueId = uniqueId; }

    public String c() { return this.uniqueId; }

    public String n() { return this.uniqueId; }

    public void b(String appSignHash) { this.appSignHash = appSignHash; }

    public String f() { return this.appSignHash; }

    /** The key owner's name: the package (and module, in the system process). */
    public void c(String keyName) { this.keyName = keyName; }

    public String g() { return this.keyName; }

    /** The token that packages carry, set after each sync; the key name until then. */
    public void d(String keyTag) { this.keyTag = keyTag; }

    public String i() { return this.keyTag != null ? this.keyTag : this.keyName; }

    public void e(String teeInfo) { this.teeInfo = teeInfo; }

    public SecurityKeyCipher b() { return this.service; }
}
