package com.vivo.seckeysdk.platform.utils;

import android.content.Context;

import com.vivo.services.cipher.SecurityKeyCipher;

/**
 * Stand-in for the SecurityKey SDK's cipher state (outside code). Cipher modes: 1 auto, 2 TEE,
 * 3 soft. Key types: 1 AES, 2 signature, 4 RSA; key versions are packed one byte a type, AES
 * lowest. It holds its own connection to the phone's key service.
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

    public void setContext(Context context) { this.context = context; }

    public Context getContext() { return this.context; }

    public void setRealCipherMode(int mode) { this.realMode = mode; }

    public int getRealCipherMode() { return this.realMode; }

    public void setCipherMode(int mode) { this.configuredMode = mode; }

    public int getCipherMode() { return this.configuredMode; }

    /** The packed key versions of the mode in use. */
    public void setKeyVersions(int keyVersions) { this.keyVersions = keyVersions; }

    /** The version of one key type; 0: no such key. */
    public int getKeyVersion(int keyType) {
        int shift = keyType == 1 ? 0 : keyType == 2 ? 8 : keyType == 4 ? 16 : -1;
        return shift < 0 ? 0 : this.keyVersions >> shift & 0xFF;
    }

    /** 1 after a key update failed for the network (worth a later retry), 2 after another failure. */
    public void setUpdateState(int updateState) { this.updateState = updateState; }

    public int getUpdateState() { return this.updateState; }

    public void setLastUpdateTime(long time) { this.lastUpdateTime = time; }

    public long getLastUpdateTime() { return this.lastUpdateTime; }

    public void setLastOperationTime(long time) { this.lastOperationTime = time; }

    public long getLastOperationTime() { return this.lastOperationTime; }

    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }

    public String getUniqueId() { return this.uniqueId; }

    public String getUid() { return this.uniqueId; }

    public void setAppSignHash(String appSignHash) { this.appSignHash = appSignHash; }

    public String getAppSignHash() { return this.appSignHash; }

    /** The key owner's name: the package (and module, in the system process). */
    public void setKeyName(String keyName) { this.keyName = keyName; }

    public String getKeyName() { return this.keyName; }

    /** The token that packages carry, set after each sync; the key name until then. */
    public void setKeyTag(String keyTag) { this.keyTag = keyTag; }

    public String getKeyTag() { return this.keyTag != null ? this.keyTag : this.keyName; }

    public void setTeeInfo(String teeInfo) { this.teeInfo = teeInfo; }

    public SecurityKeyCipher getKeyService() { return this.service; }
}
