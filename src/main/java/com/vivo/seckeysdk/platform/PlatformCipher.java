/*
 * Implements a platform cipher that sends AES encryption and decryption, RSA encryption and
 * decryption, signing, signature checks and key export to the key service held in a shared
 * PlatformCipherState, and wraps each output in a ProtocolPackage. getInstance caches one instance
 * per package name, or per module name in the system process, and syncs device info at creation.
 * That sync fills the shared state with the real cipher mode, key versions, unique id, app
 * signature hash and key tag. Each operation's key-service request runs in a do/while loop bounded
 * by shouldRetry. Operations such as signData and rsaDecrypt first call ensureKeyAvailable, which
 * may fetch missing keys from a server on a helper thread and store them. describeDeviceState
 * labels mode 2 as TEE and mode 3 as Soft; when the configured mode is 1, a recoverable error in
 * mode 2 switches the cipher to mode 3 and retries once.
 */
package com.vivo.seckeysdk.platform;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.b_2;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.platform.utils.KeyUpdateResult;
import com.vivo.seckeysdk.platform.utils.KeyUpdateTask;
import com.vivo.seckeysdk.platform.utils.PlatformCipherState;
import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult;
import com.vivo.seckeysdk.utils.ActionLogger;
import com.vivo.seckeysdk.utils.HexCodec;
import com.vivo.seckeysdk.utils.NetworkUtils;
import com.vivo.seckeysdk.utils.ProtocolPackage;
import com.vivo.seckeysdk.utils.SDKCipherConfig;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.seckeysdk.utils.SdkLogger;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCipher implements IPlatformCipher {
    /**
     * One cached instance per key: the module name in the system process, the package name
     * otherwise. It is only read and written inside the synchronized getInstance.
     */
    private static volatile Map<String, PlatformCipher> instances = new HashMap();
    /**
     * Tri-state cache for isSecurityKeySupported: -1 means not yet checked, 1 means the class was
     * found, 0 means it was not.
     */
    private static int securityKeySupportCache =  -1;
    /**
     * Starts true in the constructor. When false, ensureKeyAvailable only reports whether a key
     * version exists and never contacts the server, and checkKeyVersionMatch throws 153 instead of
     * updating.
     */
    protected boolean autoUpdate;
    /**
     * Set once a device-info sync succeeds. getUniqueId returns "Unknown" until then, and
     * ensureKeyAvailable runs a full sync while it is false.
     */
    protected boolean synced;
    /**
     * Becomes true only when a TEE device-info query succeeds with non-empty TEE info, and this
     * class never resets it. Server key updates refuse to run while it is false.
     */
    protected boolean teeSupported;
    /**
     * Key-type bit mask passed to the key service when storing fetched keys and used to build the
     * update request string. It is set to 7 in the constructor.
     */
    private int updateKeyType;
    protected PlatformCipherState state;
    /**
     * Packed versions from the last successful mode-3 device-info query: AES in the low byte,
     * signature in the next, RSA in the third. getKeyVersionByte extracts them.
     */
    private int softKeyVersion;
    /**
     * Packed versions from the last successful mode-2 query, in the same byte layout.
     * checkKeyVersionMatch compares incoming packages against this value.
     */
    private int teeKeyVersion;

    /**
     * Returns null without throwing when the export method is absent, and also when the service
     * reports code -26 or -16. Any other failure throws. Export needs an available AES key (type
     * 1) and real mode 2.
     */
    @Override
    public byte[]  exportKey(int keyType) throws SecurityKeyException {
        long time = System.currentTimeMillis();
        boolean exportKeySupported = hasExportKeyMethod();
        if (!exportKeySupported) {
            SdkLogger.error("SecurityKey", state,"exportKey interface not exist");
            return null;
        } else if (!ensureKeyAvailable(1)){
            throw b_2.keyError("SecurityKey", state, "security key cipher is not available while e", "not available!", 101);
        } else if (this.state.getRealCipherMode() != 2) {
            throw b_2.keyError("SecurityKey", state, "Not support key exported", "not available!", 101);
        } else {
            byte[] res = null;
            VivoSecurityKeyResult result = null;
            int retryTimes = 0;
            // At most two service calls: shouldRetry returns true for a null result or a non-zero
            // code only while retryTimes < 2. For example, a failure on the first pass (retryTimes
            // 1) retries, and a failure on the second (retryTimes 2) ends the loop with that
            // result.
            do {
                result = this.state.getKeyService().vivoSecurityKeyExportKey(this.state.getRealCipherMode(), keyType);
                ++retryTimes;
            } while (this.shouldRetry(21319, retryTimes, result));
            if (result == null) {
                throw b_2.keyError("SecurityKey", this.state, "exportKey result is null", "security storage read error", 1000);
            } else {
                if (result.code == 0) {
                    res = result.output;
                    if (res == null) {
                        throw b_2.keyError("SecurityKey", this.state, "exportKey operateData is null", "security storage read error", 1000);
                    }
                } else {
                    SdkLogger.error("SecurityKey", this.state, "exportKey error: " + result.code);
                    // Codes -26 and -16 are logged but not thrown, so res stays null and the
                    // method returns null after logging the elapsed time.
                    if (!(result.code == -26 || result.code == -16)) {
                        throw new SecurityKeyException("security storage read error", result.code);
                    }
                }

                SdkLogger.info("SecurityKey", this.state, "exportKey consume time: " + (System.currentTimeMillis() - time));
                return res;
            }
        }
    }


    /**
     * Before any successful sync this returns the literal "Unknown" instead of reading the shared
     * state, so callers can tell that no device info has been loaded.
     */
    @Override
    public String getUniqueId() {
        if (!this.synced) {
            SdkLogger.error("SecurityKey", this.state, "security key cipher is not available while g");
            return "Unknown";
        } else {
            return this.state.getUniqueId();
        }
    }


    /**
     * Picks one byte of a packed version by key type. For kv = 0x030201, type 1 gives 0x01, type 2
     * gives 0x02 and type 4 gives 0x03. Any other type, including combined masks such as 7, gives
     * 0.
     */
    private static int getKeyVersionByte(int kv, int keyType){
        switch (keyType) {
            case 1:
                // AES 最后一个字节
                return kv & 0xFF;
            case 2:
                // Signature 倒数第二个字节
                return (kv >> 8) & 0xFF;
            case 4:
                // RSA 倒数第三个字节
                return (kv >> 16) & 0xFF;
            default:
                return 0;
        }
    }

    /**
     * Only a context whose package name is exactly "android" counts. getInstance then requires a
     * module name and uses it as the cache key.
     */
    public static boolean isSystemProcess(final Context context) {
        return context.getPackageName().equals("android");
    }

    /**
     * This does nothing unless state.getCipherMode() is 1. A sync failure is swallowed and reported
     * as false, and callers retry only when this returns true.
     */
    private boolean autoSwitchMode(final int mode) {
        SdkLogger.debug("SecurityKey", this.state, "PlatformCipher internal switch mode of cipher to "  + mode);
        if (state.getCipherMode() != 1) {
            SdkLogger.error("SecurityKey", this.state, "Current mode is not auto");
            return false;
        } else {
            // The new real mode is stored before the sync and stays set even when the sync fails
            // or throws. The method then returns false and the caller rethrows its original error.
            this.state.setRealCipherMode(mode);

            try {
                return this.syncDeviceInfo(false);
            } catch (SecurityKeyException e) {
                SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
                return false;
            }
        }
    }

    /**
     * Codes 157 (no network), 161 (timeout), 171 and 172 are the codes this class itself throws
     * from network key fetching. The same list decides fetch retries, whether a failed 8-hour
     * retry keeps the update state, and mode-2 recovery in canRecoverFromError.
     */
    private boolean isRetryableErrorCode(int errorCode) {
        return errorCode == 162 || errorCode == 157 || errorCode == 161 || errorCode == 163 || errorCode == 156
                || errorCode == 166 || errorCode == 167 || errorCode == 164 || errorCode == 168 || errorCode == 169
                || errorCode == 170 || errorCode == 171 || errorCode == 172 || errorCode == 165;
    }

    /**
     * Mode 2 uses the bare key name. Any other mode adds one of two prefixes, chosen by the AES
     * byte of softKeyVersion. For example, a soft version whose low byte is 2 or more selects the
     * "_v2" prefix, while 0 or 1 selects the plain one.
     */
    private String buildKeyTag(int cipherMode){
        if (cipherMode == 2){
            return this.state.getKeyName();
        } else {
            return getKeyVersionByte(this.softKeyVersion, 1) >= 2 ? "jnisgmain_v2@" + this.state.getKeyName() :  "jnisgmain@" +  this.state.getKeyName();
        }
    }

    /**
     * Validation and encryption both sit inside the try, so a recoverable error from either one
     * can trigger the single switch to mode 3. The second attempt is not guarded, and its
     * exception reaches the caller.
     */
    @Override
    public byte[] aesEncrypt(final byte[] data) throws SecurityKeyException {
        try {
            this.validateEncryptInput(data);
            return this.aesEncryptWithKey(data, this.state.getRealCipherMode(), 5);
        } catch (SecurityKeyException e) {
            // After switching, the retry uses the new state.getRealCipherMode() and revalidates the
            // input, which also re-runs the 20 ms spacing.
            if (this.canRecoverFromError(e.getErrorCode()) && this.autoSwitchMode(3)) {
                SdkLogger.warn("SecurityKey", this.state, "Aes Encrypt Auto Switch to Soft Mode");
                this.validateEncryptInput(data);
                return this.aesEncryptWithKey(data, this.state.getRealCipherMode(), 5);
            } else {
                throw e;
            }
        }
    }

    @Override
    public byte[] aesEncrypt(final byte[] data, final String param) throws SecurityKeyException {
        // Input is validated before the JSON is read. A parse error or a missing key keeps the
        // defaults: state.getRealCipherMode() and type 5.
        this.validateEncryptInput(data);
        int cipherMode = this.state.getRealCipherMode();
        int encryptionType = 5;
        try {
            JSONObject jsonObj = new JSONObject(param);
            if (jsonObj.has("cipherMode")) {
                cipherMode = jsonObj.getInt("cipherMode");
            }
            if (jsonObj.has("encryptionType")) {
                encryptionType = jsonObj.getInt("encryptionType");
            }
        } catch (JSONException je) {
            SdkLogger.error("SecurityKey", "Error: " + je.getMessage(), je);
        }
        try {
            return this.aesEncryptWithKey(data, cipherMode, encryptionType);
        } catch (SecurityKeyException e) {
            // The retry passes mode 3 directly instead of any mode parsed from the JSON, keeps the
            // parsed encryptionType, and does not validate the input again.
            if (this.canRecoverFromError(e.getErrorCode()) && this.autoSwitchMode(3)) {
                SdkLogger.warn("SecurityKey", this.state, "Aes Encrypt Auto Switch to Soft Mode");
                return this.aesEncryptWithKey(data, 3, encryptionType);
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns null when uid, key name or app signature hash is empty, when keyType is outside
     * 1..7, or when building the string throws. Otherwise it returns five URL-encoded key=value
     * pairs joined by '&'.
     */
    public String buildUpdateKeyRequest(final int keyType) {
        if (!TextUtils.isEmpty(this.state.getUid()) && !TextUtils.isEmpty(this.state.getKeyName()) && this.isValidKeyType(keyType) && !TextUtils.isEmpty(this.state.getAppSignHash())) {
            Map map = new HashMap();
            map.put("uid", this.state.getUid());
            map.put("kt", this.state.getKeyName());
            map.put("ktp", String.valueOf(keyType));
            map.put("pkh", this.state.getAppSignHash());
            map.put("cc", KeyUpdateTask.getCountry(this.state.getContext()));
            StringBuffer sb = new StringBuffer();

            try {
                // HashMap iteration order is not defined, so the order of the pairs in the output
                // can vary. Only the values are URL-encoded as UTF-8; the fixed keys are appended
                // as is.
                Iterator e = map.entrySet().iterator();

                while (e.hasNext()) {
                    Map.Entry entry = (Map.Entry) e.next();
                    sb.append((String) entry.getKey());
                    sb.append("=");
                    String value = URLEncoder.encode((String) entry.getValue(), "utf-8");
                    sb.append(value);
                    sb.append("&");
                }

                // Removes the '&' left after the last pair. The map always holds five entries, so
                // the buffer is never empty here.
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            } catch (Exception ex) {
                SdkLogger.error("SecurityKey", this.state, "Build request data Error: " + ex.getMessage(), ex);
                return null;
            }
        } else {
            SdkLogger.error("SecurityKey", this.state, "Request(update key) params: id=" + this.state.getUniqueId() + ";packageName=" + this.state.getKeyTag() + ";keyType=" + keyType + ";appSignHash=" + this.state.getAppSignHash());
            return null;
        }
    }

    /**
     * Passes a null module name, so in the system process this overload always logs and returns
     * null.
     */
    public static PlatformCipher getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * Queries mode 2 with the shared retry rule. Each successful pass records the TEE key version
     * and, when the TEE info is non-empty, marks TEE as supported and stores that info. A null or
     * failing result is returned to the caller as is.
     */
    private VivoSecurityKeyResult syncTeeDeviceInfo() {
        VivoSecurityKeyResult result = null;
        int retryTimes = 0;
        do {
            result = this.state.getKeyService().vivoSecurityKeyGetDeviceInfo(2);
            if (result != null && result.code == 0) {
                this.teeKeyVersion = result.keyVersion;
                if(!TextUtils.isEmpty(result.getTeeInfo())) {
                    this.teeSupported = true;
                    this.state.setTeeInfo(result.getTeeInfo());
                }
            }
            ++retryTimes;
        } while (this.shouldRetry(21310, retryTimes, result));
        return result;
    }

    /**
     * Only real mode 2 can recover. For example, in mode 2 both code -5 and code 161 recover while
     * 1000 does not, and in mode 3 nothing recovers.
     */
    public boolean canRecoverFromError(int code) {
        if (this.state.getRealCipherMode() != 2) {
            return false;
        } else {
            return code < 0 || this.isRetryableErrorCode(code);
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls for the same key create only one
     * instance.
     */
    public static synchronized PlatformCipher getInstance(Context context, String moduleName) {
        if (context == null) {
            SdkLogger.error("SecurityKey", "getInstance context inputed is null");
            return null;
        } else {
            if(isSystemProcess(context) && moduleName == null) 
            {
                SdkLogger.error("SecurityKey", "getInstance moduleName inputed is null");
                return null;
            }

            String key = isSystemProcess(context) ? moduleName : context.getPackageName();
            if (key != null && !TextUtils.isEmpty(key)) {
                if (instances.containsKey(key)) {
                    return instances.get(key);
                } else {
                    // The instance is cached before initDeviceInfo runs, so a failed init is only
                    // logged. Later calls get the same unsynced object, whose ensureKeyAvailable
                    // will attempt the sync again.
                    PlatformCipher pc = new PlatformCipher(context, moduleName);
                    instances.put(key, pc);

                    try {
                        pc.initDeviceInfo();
                    } catch (Exception e) {
                        SdkLogger.error("SecurityKey", "PlatformCipher init fail,Error: " + e.getMessage(), e);
                    }

                    return pc;
                }
            } else {
                SdkLogger.error("SecurityKey", "getInstance package name is null or empty");
                return null;
            }
        }
    }

    /**
     * Runs a KeyUpdateTask on a new thread through a FutureTask and waits up to 3000 ms. A timeout
     * becomes 161 and any other wait failure becomes 1000. A result that failed with an attached
     * error rethrows that error unchanged.
     */
    private byte[] fetchKeyFromServer(int keyType, String url, boolean local) throws SecurityKeyException {
        KeyUpdateTask keyUpdateTask = new KeyUpdateTask(this.state, this.buildUpdateKeyRequest(keyType), url, local, SDKCipherConfig.cacheUpdateKeyResponse, SDKCipherConfig.cacheResponseMaxTime);
        FutureTask futureTask = new FutureTask(keyUpdateTask);
        (new Thread(futureTask)).start();
        KeyUpdateResult updateKeyResult = null;

        try {
            updateKeyResult = (KeyUpdateResult) futureTask.get(3000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException toe) {
            SdkLogger.error("SecurityKey", this.state, "update key network timeout:" + toe.getMessage(), toe);
            throw new SecurityKeyException("update key time out", 161);
        } catch (Exception e) {
            SdkLogger.error("SecurityKey", this.state, "update key network error:" + e.getMessage(), e);
            throw new SecurityKeyException("update key fail", 1000);
        }

        if (updateKeyResult == null) {
            throw b_2.keyError("SecurityKey", this.state, "update key network return null", "update key fail", 1000);
        } else if (!updateKeyResult.isSuccess()) {
            if (updateKeyResult.getError() != null) {
                SdkLogger.error("SecurityKey", this.state, "update key network occur exception");
                throw updateKeyResult.getError();
            } else {
                throw b_2.keyError("SecurityKey", this.state, "update key network occur unkown error", "update key fail", 1000);
            }
        } else if (updateKeyResult.getKeys() == null) {
            throw b_2.keyError("SecurityKey", this.state, "update key network keys is null", "update key fail", 1000);
        } else {
            return updateKeyResult.getKeys();
        }
    }

    /**
     * Builds a text such as "{device kt= 1, kv=5, mode= 3-Soft}". It calls getKeyVersion and
     * getCurCipherMode, which can run ensureKeyAvailable, fetch keys or switch modes, so building
     * this log text can change state.
     */
    public String describeDeviceState(int keyType){
        int kv = this.getKeyVersion(keyType);
        StringBuffer sb = new StringBuffer();
        sb.append("{device kt= " + keyType + ", kv=" + kv);
        sb.append(", mode= ");
        int cipherMode = this.getCurCipherMode();
        sb.append(cipherMode);
        if (cipherMode == 3){
            sb.append( "-Soft");
        } else if (cipherMode == 2){
            sb.append( "-TEE, env= ");
            sb.append( ProtocolPackage.kv2EnvStr(this.getKeyVersion(keyType)));
        }
        sb.append("}");
        return sb.toString();
    }

  /**
   * Needs the class to declare exportKey(int) itself, because getDeclaredMethod ignores inherited
   * methods. A missing class or method, or any other exception, gives false.
   */
  private boolean hasExportKeyMethod() {
        try {
            Class<?> cipherClass = Class.forName("com.vivo.services.cipher.SecurityKeyCipher");
            cipherClass.getDeclaredMethod("exportKey", int.class).setAccessible(true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * No input validation runs before the JSON is read. rsaEncryptWithKey performs the null,
     * length and key checks.
     */
    @Override
    public byte[] rsaEncrypt(final byte[] data, final String param) throws SecurityKeyException {
        int cipherMode = this.state.getRealCipherMode();
        try {
            JSONObject jsonObj = new JSONObject(param);
            // getInt throws when "cipherMode" is absent. That exception is caught, and the current
            // state.getRealCipherMode() is kept.
            cipherMode = jsonObj.getInt("cipherMode");
        } catch (JSONException je) {
            SdkLogger.error("SecurityKey", "Error: " + je.getMessage(), je);
        }

        try {
            return this.rsaEncryptWithKey(data, cipherMode);
        } catch (SecurityKeyException e) {
            if (this.canRecoverFromError(e.getErrorCode()) && this.autoSwitchMode(3)) {
                SdkLogger.warn("SecurityKey", this.state, "rsa Encrypt Auto Switch to Soft Mode");
                // As in the two-argument aesEncrypt, the retry uses mode 3 directly rather than
                // the mode parsed from the JSON.
                return this.rsaEncryptWithKey(data, 3);
            } else {
                throw e;
            }
        }
    }

    /**
     * After a successful switch, the retry reads the real mode again, which is now 3.
     */
    @Override
    public byte[] rsaEncrypt(final byte[] data) throws SecurityKeyException {
        try {
            return this.rsaEncryptWithKey(data, this.state.getRealCipherMode());
        } catch (SecurityKeyException e) {
            if (this.canRecoverFromError(e.getErrorCode()) && this.autoSwitchMode(3)) {
                SdkLogger.warn("SecurityKey", this.state, "rsa Encrypt Auto Switch to Soft Mode");
                return this.rsaEncryptWithKey(data, this.state.getRealCipherMode());
            } else {
                throw e;
            }
        }
    }

    /**
     * signData performs all input and key checks. A recoverable failure in mode 2 switches to mode
     * 3 once, and the retry reads the updated real mode.
     */
    @Override
    public byte[] sign(final byte[] data) throws SecurityKeyException {
        try {
            return this.signData(data, this.state.getRealCipherMode());
        } catch (SecurityKeyException e) {
            if (this.canRecoverFromError(e.getErrorCode()) && this.autoSwitchMode(3)) {
                SdkLogger.warn("SecurityKey", this.state, "Sign Auto Switch to Soft Mode");
                return this.signData(data, this.state.getRealCipherMode());
            } else {
                throw e;
            }
        }
    }

    /**
     * As in rsaEncrypt, getInt throws when "cipherMode" is missing. That exception is caught and
     * the current real mode is kept.
     */
    @Override
    public byte[] sign(final byte[] data, final String param) throws SecurityKeyException {
        int cipherMode = this.state.getRealCipherMode();
        try {
            JSONObject jsonObj = new JSONObject(param);
            cipherMode = jsonObj.getInt("cipherMode");
        } catch (JSONException je) {
            SdkLogger.error("SecurityKey", "Error: " + je.getMessage(), je);
        }

        try {
            return this.signData(data, cipherMode);
        } catch (SecurityKeyException e) {
            if (this.canRecoverFromError(e.getErrorCode()) && this.autoSwitchMode(3)) {
                SdkLogger.warn("SecurityKey", this.state, "Sign Auto Switch to Soft Mode");
                return this.signData(data, 3);
            } else {
                throw e;
            }
        }
    }

    /**
     * Queries mode 3 with the shared retry rule and records the soft key version on each
     * successful pass. buildKeyTag later uses the AES byte of that version.
     */
    private VivoSecurityKeyResult syncSoftDeviceInfo() {
        VivoSecurityKeyResult result = null;
        int retryTimes = 0;
        do {
            result = this.state.getKeyService().vivoSecurityKeyGetDeviceInfo(3);
            if (result != null && result.code == 0) {
                this.softKeyVersion = result.keyVersion;
            }

            ++retryTimes;
        } while (this.shouldRetry(21310, retryTimes, result));

        return result;
    }

    /**
     * syncDeviceInfo sets synced itself and throws instead of returning false, so in practice this
     * either returns true or passes the exception to the caller. getInstance logs that exception.
     */
    public boolean initDeviceInfo() throws SecurityKeyException {
        boolean syncResult = this.syncDeviceInfo(true);
        if (!syncResult) {
            SdkLogger.error("SecurityKey", this.state, "synchronize device information fail");
            return syncResult;
        } else {
            this.synced = true;
            return syncResult;
        }
    }

    @Override
    public boolean isAutoUpdateKey() {
        return this.autoUpdate;
    }

    /** PlatformCipher是否可用的基础判断 */
    public static boolean isSecurityKeyClassPresent() {
        try {
            Class.forName("com.vivo.services.cipher.SecurityKeyCipher");
            return true;
        } catch (Exception e) {
            SdkLogger.error("SecurityKey", "PlatformCipher Exception:" + e.getMessage(), e);
            return false;
        }
        
    }

    /**
     * Synchronized on the instance, as are syncDeviceInfo and updateKeyFromServer. Syncs, key
     * fetches and mode changes triggered by concurrent operations therefore run one at a time.
     */
    public synchronized boolean ensureKeyAvailable(final int keyType) throws SecurityKeyException {
        // When not yet synced, a full sync runs first. A sync failure comes out of this method as
        // a SecurityKeyException rather than a false result.
        if (!this.synced && !this.syncDeviceInfo(true)) {
            return false;
        } else if (!this.isAutoUpdateKey()) {
            // With auto update off, availability is only whether a version is recorded. For
            // example, version 0 for type 2 returns false, and the caller then raises its "not
            // available" error.
            return this.state.getKeyVersion(keyType) != 0;
        } else if ((this.state.getRealCipherMode() != 2 && this.state.getCipherMode() != 3) || this.state.getKeyVersion(keyType) == 0) {
            long currentTime = System.currentTimeMillis();
            int missingKeyTypes = this.getMissingKeyTypes();
            // In mode 2 this is reached only when the requested version is 0. It fetches every
            // missing type at once, not just the requested one, and exceptions such as 157 reach
            // the caller.
            if (this.state.getRealCipherMode() == 2) {
                SdkLogger.warn("SecurityKey", this.state, "Try to get key " + keyType + "again");
                this.state.setLastUpdateTime(currentTime);
                return this.updateKeyFromServer(missingKeyTypes, false);
            } else {
                // 8h自动重试
                if (this.state.getUpdateState() == 1 && this.state.getCipherMode() == 1 && this.state.getRealCipherMode() == 3 && (currentTime - this.state.getLastUpdateTime()) > 28800000L) {
                    SdkLogger.info("SecurityKey", this.state, "Auto try to get keyType " + keyType + " again");

                    try {
                        this.state.setRealCipherMode(2);
                        if (this.syncDeviceInfo(false) && this.updateKeyFromServer(this.getMissingKeyTypes(), false)) {
                            return true;
                        }
                    } catch (SecurityKeyException e) {
                        // Only non-retryable errors call state.setUpdateState(2). Retryable ones,
                        // such as a timeout (161) or no network (157), leave it unchanged.
                        if (!this.isRetryableErrorCode(e.getErrorCode())) {
                            this.state.setUpdateState(2);
                        }
                    }

                    // Any path that has not returned true goes back to mode 3 and restarts the
                    // 8-hour clock. An exception from this resync is not caught here.
                    this.state.setLastUpdateTime(currentTime);
                    this.state.setRealCipherMode(3);
                    this.syncDeviceInfo(false);
                }

                // In non-TEE modes the soft key is treated as usable, so true is returned whether
                // or not the 8-hour retry ran or succeeded.
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Checks run in order: null input (102), length over 204800 (code 140), then key type 2
     * availability. The key tag is built from the requested mode before these checks. The
     * signature is wrapped as protocol type 9.
     */
    public byte[] signData(final byte[] data, final int cipherMode) throws SecurityKeyException {
        long time = System.currentTimeMillis();
        String tag = this.buildKeyTag(cipherMode);
        if (data == null) {
            throw b_2.keyError("SecurityKey", this.state, "sign input data is null", "invalid input params!", 102);
        } else if (data.length > 204800) {
            SdkLogger.error("SecurityKey", this.state, "sign input data length " + data.length + " max length:204800");
            throw new SecurityKeyException("input length > 200k", 140);
        } else if (!this.ensureKeyAvailable(2)) {
            throw b_2.keyError("SecurityKey", this.state, "security key cipher is not available while s", "not available!", 101);
        } else {
            VivoSecurityKeyResult result = null;
            int retryTimes = 0;
            do {
                result = this.state.getKeyService().vivoSecurityKeySKSign(cipherMode, data);
                ++retryTimes;
            } while (this.shouldRetry(21316, retryTimes, result));

            if (result == null) {
                throw b_2.keyError("SecurityKey", this.state, "sign result is null", "sk sign error:", 1000);
            } else if (result.code != 0) {
                SdkLogger.error("SecurityKey", this.state, "sign error: " + result.code);
                throw new SecurityKeyException("sk sign error:", result.code);
            } else if (result.output == null) {
                throw b_2.keyError("SecurityKey", this.state, "sign operateData is null", "sk sign error:", 1000);
            } else {
                byte[] res = (new ProtocolPackage(tag, result.keyVersion, 9, result.output)).getBytes();
                SdkLogger.debug("SecurityKey", this.state, "sign consume time: " + (System.currentTimeMillis() - time));
                return res;
            }
        }
    }

    /**
     * Passes no protocol package, so failures are logged without package details.
     */
    private boolean shouldRetry(int actionType, int retryTimes, VivoSecurityKeyResult result){
        return this.shouldRetry(actionType, retryTimes, result, null);
    }

    /**
     * Every call except action 21322 is recorded with ActionLogger, and a null result is recorded
     * as 1000. The return value allows another attempt only while retryTimes is below 2.
     */
    private boolean shouldRetry(int actionType, int retryTimes, VivoSecurityKeyResult result, ProtocolPackage pkg){
        if (result == null) {
            if (actionType != 21322) {
                ActionLogger.log(this.state, retryTimes, actionType, 1000);
            }
            SdkLogger.error("SecurityKey", this.state, "Actiontype " + ActionLogger.actionName(actionType) + "return null");
            return retryTimes < 2;
        } else {
            if (actionType != 21322) {
                // When a package is supplied and the call failed, its token, cipher mode and key
                // version are appended to the action log entry.
                if (result.code != 0 && pkg != null ){
                    String token = pkg.getToken();
                    int ciphermode = pkg.getCipherMode();
                    int kv = pkg.getKeyVersion();
                    StringBuffer sb = new StringBuffer();
                    sb.append("pkg: {");
                    sb.append("token: ").append(token);
                    sb.append("ciphermode: ").append(ciphermode);
                    sb.append("kv: ").append(kv);
                    sb.append("}");
                    ActionLogger.log(this.state, retryTimes, actionType, result.code, sb.toString());
                } else {
                    ActionLogger.log(this.state, retryTimes, actionType, result.code);
                }
            }
            if (result.code == 0) {
                return false;
            } else {
                SdkLogger.error("SecurityKey", this.state, "Actiontype " + ActionLogger.actionName(actionType) + "error: " + result.code);
                return retryTimes < 2;
            }
        }
    }

    
    /**
     * When getAll is true, both device-info queries run; when false, only the one matching the
     * current state.getRealCipherMode() runs. A null result or a non-zero code throws
     * SecurityKeyException, so this method only ever returns true.
     */
    public synchronized boolean syncDeviceInfo(boolean getAll) throws SecurityKeyException {
        boolean ret = true;
        int reqMode = this.state.getRealCipherMode();
        SdkLogger.debug("SecurityKey", this.state, "sync device information getAll=" + getAll + ",realCipherMode=" + reqMode);
        VivoSecurityKeyResult teeInfo = null;
        VivoSecurityKeyResult softInfo = null;
        // Both queries run even when only one result will be used, so both the TEE and soft
        // versions and the TEE support flag stay current.
        if (getAll) {
            teeInfo = this.syncTeeDeviceInfo();
            softInfo = this.syncSoftDeviceInfo();
        } else if (reqMode == 2) {
            teeInfo = this.syncTeeDeviceInfo();
        } else {
            softInfo = this.syncSoftDeviceInfo();
        }

        Object result = null;
        // The mode captured at entry picks the result, not the mode after any fallback below. Any
        // mode other than 2 or 3 leaves result null and throws 1000.
        if (reqMode == 2) {
            // TEE 模式切换到软加密
            if (this.state.getCipherMode() == 1
                    && (teeInfo == null || this.canRecoverFromError(teeInfo.code))) {
                this.state.setRealCipherMode(3);
                // softInfo is null here when getAll was false, because only the TEE query ran. The
                // soft query is then run so a result exists for mode 3.
                if (softInfo == null) {
                    softInfo = this.syncSoftDeviceInfo();
                }
                result = softInfo;
            } else {
                result = teeInfo;
            }
        } else if (reqMode == 3 && softInfo != null) {
                result = softInfo;
        }

        if (result == null) {
            String errInfo = "realCipherMode=" + SecurityKeyCipher.modeToString(this.state.getRealCipherMode())
            + ",mCipherMode=" + SecurityKeyCipher.modeToString(this.state.getCipherMode())
            + ",getAll=" + getAll;
            SdkLogger.error("SecurityKey", this.state, "Get device information return null," + errInfo);
            throw new SecurityKeyException("init failed!", 1000);
        } else if (((VivoSecurityKeyResult) result).code != 0) {
            String errInfo = "realCipherMode=" + SecurityKeyCipher.modeToString(this.state.getRealCipherMode())
            + ",mCipherMode=" + SecurityKeyCipher.modeToString(this.state.getCipherMode())
            + ",getAll=" + getAll;
            SdkLogger.error("SecurityKey", this.state, "Get device information error: " + ((VivoSecurityKeyResult) result).code  + ","  + errInfo);
            throw new SecurityKeyException("init failed!", ((VivoSecurityKeyResult) result).code);
        } else {
            // A reported device id of "0000" selects mode 3 and any other value selects mode 2.
            // The unique id is only re-read in the "0000" case.
            if ( ((VivoSecurityKeyResult) result).deviceId.equals("0000")) {
                this.state.setRealCipherMode(3);
            } else {
                this.state.setRealCipherMode(2);
            }
            String deviceId = ((VivoSecurityKeyResult) result).deviceId;
            this.state.setUniqueId(deviceId);
            if (deviceId.equals("0000")){
                String uniqueId = this.state.getKeyService().vivoKeystoreGetUniqueID();
                if (uniqueId != null &&  !TextUtils.isEmpty(uniqueId)) {
                    this.state.setUniqueId(uniqueId);
                }
            }

            // The shared key versions, app signature hash and tag come from the chosen result. The
            // tag is built only after the final real mode is set, so it matches the mode that will
            // be used.
            this.state.setKeyVersions(((VivoSecurityKeyResult) result).keyVersion);
            this.state.setAppSignHash(HexCodec.encode(((VivoSecurityKeyResult) result).appSignHash));
            String keyTag = this.buildKeyTag(this.state.getRealCipherMode());
            this.state.setKeyTag(keyTag);
            this.synced = true;
            return ret;
        }
    }

    /**
     * Only flips the flag and returns the new value. Nothing is synced or fetched until the next
     * ensureKeyAvailable or key-version check.
     */
    @Override
    public boolean setAutoUpdateKey(boolean autoUpdateKey) {
        SdkLogger.debug("SecurityKey", this.state, "setAutoUpdateKey  " + autoUpdateKey);
        this.autoUpdate = autoUpdateKey;
        return this.autoUpdate;
    }

    /**
     * For mode 1 the real mode depends on teeSupported, which only a successful TEE sync sets.
     * Before such a sync, mode 1 resolves to 3. The sync result or its exception is passed to the
     * caller.
     */
    @Override
    public boolean setCipherMode(int mode) throws SecurityKeyException {
        SdkLogger.debug("SecurityKey", this.state, "switch mode of cipher to " + mode);
        this.state.setCipherMode(mode);
        if (mode == 1) {
            this.state.setRealCipherMode(this.isSupportTEE() ? 2 : 3);
        } else {
            this.state.setRealCipherMode(mode);
        }
       return this.syncDeviceInfo(false);
    }

    /**
     * An empty or null hex string returns false without touching the key service. Decoding and
     * length checks happen in HexCodec and storeKeyData.
     */
    @Override
    public boolean storeKey(String keyHex) throws SecurityKeyException {
        if (TextUtils.isEmpty(keyHex)) return false;
        return this.storeKeyData(HexCodec.decode(keyHex));
    }

    /**
     * Keys shorter than 32 bytes are refused with 103. Success resyncs all device info so the new
     * key versions are visible. Failure calls state.setUpdateState(2) before throwing.
     */
    public boolean storeKeyData(byte[] keyData) throws SecurityKeyException {
        if (keyData == null || keyData.length < 32){
            throw b_2.keyError("SecurityKey", this.state, "storeKey: input keyData error", "update key fail", 103);
        }
        long time = System.currentTimeMillis();

        int retryTimes = 0;
        VivoSecurityKeyResult updateRes = null;
        do {
            // Keys are always stored in mode 2 under the updateKeyType mask. Service calls follow
            // the shared retry rule.
            updateRes = this.state.getKeyService().vivoSecurityKeyUpdate(2, this.updateKeyType, keyData);
            ++retryTimes;
        } while (this.shouldRetry(21311, retryTimes, updateRes));

        if (updateRes == null) {
            throw b_2.keyError("SecurityKey", this.state, "updateKeyV2 return null", "update key fail", 1000);
        } else if (updateRes.code != 0) {
            SdkLogger.error("SecurityKey", this.state, "updateKeyV2 error: " + updateRes.code);
            // 更新失败，重置下状态
            state.setUpdateState(2);
            throw new SecurityKeyException("update key fail", updateRes.code);
        } else {
            // A full resync refreshes both packed versions and the shared key versions, so
            // checkKeyVersionMatch can compare against the new TEE version right away.
            syncDeviceInfo(true);
            SdkLogger.debug("SecurityKey", this.state, "Save Key consume time: " + (System.currentTimeMillis() - time));
            return true;
        }
    }

    /**
     * securityKeySupportCache is -1 until the first call, then 1 or 0 for the life of the process.
     */
    public static boolean isSecurityKeySupported() {

        // The check is done once. Later calls return the cached answer without calling
        // Class.forName again.
        if ( securityKeySupportCache != -1){
          
            return (securityKeySupportCache == 1) ? true: false;
        }

        boolean isSupported = isSecurityKeyClassPresent();
        if (isSupported){
            securityKeySupportCache = 1;
        } else {
            securityKeySupportCache = 0;
        }
        return isSupported;
    }

    /** 从服务器获取密钥，可重试的错误最多尝试2次 */
    private byte[] fetchKeyWithRetry(int keyType, String url, boolean local) throws SecurityKeyException {
        // Fetch time is measured across all attempts and logged only on the success path.
        long initTime = System.currentTimeMillis();

        int retryTimes = 0;
        // 重试逻辑
        byte[] keys = null;
        // retryTimes is counted before each try. A retryable code on try 1 loops again, and on try
        // 2 it sets update state 1 and throws. A non-retryable code throws at once, so there are
        // at most two fetches.
        do {
            ++retryTimes;
            try {
                keys = this.fetchKeyFromServer(keyType, url, local);
            } catch (SecurityKeyException e) {
                ActionLogger.log(this.state, retryTimes, 21311,  e.getErrorCode(), e.getMessage());
                SdkLogger.error("SecurityKey", this.state, "update key network occur exception:" + e.getErrorCode());
                // A retryable failure on the last try marks the update state 1. This lets the
                // 8-hour retry in ensureKeyAvailable try again later. Non-retryable errors leave
                // the state unchanged here.
                if (!isRetryableErrorCode(e.getErrorCode()) || retryTimes == 2) {
                    if (isRetryableErrorCode(e.getErrorCode())) {
                        this.state.setUpdateState(1);
                    }
                    throw e;
                }
            } catch (Exception e) {
                // Exceptions other than SecurityKeyException are logged with 1000 but rethrown as
                // code 171. 171 is in the retryable list, though this path throws without a second
                // try.
                ActionLogger.log(this.state, retryTimes, 21311, 1000);
                SdkLogger.error("SecurityKey", this.state, "update key network occur Error:" + e.getMessage(), e);
                throw new SecurityKeyException("update key fail", 171);
            }
        } while (keys == null && retryTimes <= 2);

        SdkLogger.debug("SecurityKey", this.state, "Get key from server consume time: " + (System.currentTimeMillis() - initTime));
        // Raises an error built with code 172 if the loop ends without key data.
        if (keys == null) {
            throw b_2.keyError("SecurityKey", this.state, "update key network keyData is null", "update key fail", 172);
        } else {
            return keys;
        }
    }

    /**
     * The checks run in order: KeyUpdateTask.isUpdateAllowed, then TEE support, then network. The
     * first two return false quietly. Missing network throws 157, which canRecoverFromError treats
     * as recoverable in mode 2.
     */
    private synchronized boolean updateKeyFromServer(final int keyType, final boolean local) throws SecurityKeyException {
        SdkLogger.debug("SecurityKey", this.state, "Update key " + keyType + ", autoUpdateKey " + this.autoUpdate);
        if (!KeyUpdateTask.isUpdateAllowed(this.state.getContext())) {
            SdkLogger.error("SecurityKey", this.state, "Not Allowed to Update key from F machine");
            return false;
        }
        
        if (!this.teeSupported) {
            SdkLogger.error("SecurityKey", this.state, "Update key fail: device is not supported tee");
            return false;
        }
        
        if (!NetworkUtils.isNetworkAvailable(this.state.getContext())) {
            SdkLogger.error("SecurityKey", "updateKey network is not Available");
            throw new SecurityKeyException("network is not Available", 157);
        }

        // Keys fetched here are stored under updateKeyType, not under the keyType sent in the
        // request.
        byte[] keyData = this.fetchKeyWithRetry(keyType, null, local);
        return this.storeKeyData(keyData);
    }

    /**
     * Key availability is checked before the null and length checks. With no usable key, even null
     * data produces 101, and the 20 ms wait may run before the input is rejected.
     */
    public void validateEncryptInput(byte[] data) throws SecurityKeyException {
        long now = System.currentTimeMillis();
        if (!ensureKeyAvailable(1)) {
            throw b_2.keyError("SecurityKey", this.state, "security key cipher is not available while aE", "not available!", 101);
        } else {
            // Calls are spaced at least 20 ms after the state.getLastOperationTime() timestamp. For
            // example, with a last operation at 1000 and now = 1007 the thread sleeps 13 ms. An
            // interrupt is logged, and the call then proceeds without waiting further.
            if (now > this.state.getLastOperationTime()
                    && now - this.state.getLastOperationTime()  < 20L) {
                try {
                    Thread.sleep(20L - (now - this.state.getLastOperationTime()));
                } catch (InterruptedException ie) {
                    SdkLogger.error("SecurityKey",  "Error: " + ie.getMessage(), ie);
                }
            }

            // A length over 204800 bytes (200 KB) is refused with code 120. The encrypt paths use
            // this method as their size check.
            if (data == null) {
                throw b_2.keyError("SecurityKey", this.state, "aesEncrypt input data is null", "invalid input params!", 102);
            } else if (data.length > 204800) {
                SdkLogger.error("SecurityKey", this.state, "aesEncrypt input data length " + data.length + " max length:204800");
                    throw new SecurityKeyException("input length > 200k", 120);
                }
        }
    }

    /**
     * Runs no input or key checks of its own, so callers such as aesEncrypt must run
     * validateEncryptInput first. The encryption type is written into the package header
     * unchanged.
     */
    public byte[] aesEncryptWithKey(final byte[] data, int cipherMode, int encryptionType) throws SecurityKeyException {
        long time = System.currentTimeMillis();
        String tag = this.buildKeyTag(cipherMode);

        VivoSecurityKeyResult result = null;
        int retryTimes = 0;
        do {
            result = this.state.getKeyService().vivoSecurityKeyEKEncrypt(cipherMode, data);
            ++retryTimes;
        } while (this.shouldRetry(21312, retryTimes, result));

        if (result == null) {
            throw b_2.keyError("SecurityKey", this.state, "aesEncrypt result is null", "aes encrypt error", 1000);
        } else if (result.code != 0) {
            SdkLogger.error("SecurityKey", this.state, "aesEncrypt error: " + result.code);
            throw new SecurityKeyException("aes encrypt error", result.code);
        } else if (result.output == null) {
            throw b_2.keyError("SecurityKey", this.state, "aesEncrypt operateData is null ", "aes encrypt error", 1000);
        } else {
            byte[] encryptData = (new ProtocolPackage(tag, result.keyVersion, encryptionType, result.output)).getBytes();
            SdkLogger.debug("SecurityKey", this.state, "aesEncrypt consume time: " + (System.currentTimeMillis() - time));
            // This timestamp is the reference for the 20 ms spacing in validateEncryptInput and
            // aesDecrypt. It is updated only on success.
            this.state.setLastOperationTime(System.currentTimeMillis());
            return encryptData;
        }
    }

    /**
     * Checks run in order: null input (102), length over 245 (130), then key type 4 availability.
     * The ciphertext is wrapped as protocol type 7.
     */
    public byte[] rsaEncryptWithKey(final byte[] data, final int cipherMode) throws SecurityKeyException {
        long time = System.currentTimeMillis();

        VivoSecurityKeyResult result = null;
        int retryTimes = 0;
        String tag = this.buildKeyTag(cipherMode);
        if (data == null) {
            throw b_2.keyError("SecurityKey", this.state, "rsaEncrypt input data is null", "invalid input params!", 102);
        } else if (data.length > 245) {
            SdkLogger.error("SecurityKey", this.state, "rsaEncrypt input data length:" + data.length + "max length:245");
            throw new SecurityKeyException("input length > 245", 130);
        } else if (!this.ensureKeyAvailable(4)) {
            throw b_2.keyError("SecurityKey", this.state, "security key cipher is not available while rE", "not available!", 101);
        } else {
            do {
                result = this.state.getKeyService().vivoSecurityKeyVKEncrypt(cipherMode, data);
                ++retryTimes;
            } while (this.shouldRetry(21314, retryTimes, result));

            if (result == null) {
                throw b_2.keyError("SecurityKey", this.state, "rsaEncrypt result is null", "rsa encrypt error", 1000);
            } else if (result.code != 0) {
                SdkLogger.error("SecurityKey", this.state, "rsaEncrypt error:" + result.code);
                throw new SecurityKeyException("rsa encrypt error", result.code);
            } else if (result.output == null) {
                throw b_2.keyError("SecurityKey", this.state, "rsaEncrypt operateData is null", "rsa encrypt error", 1000);
            } else {
                byte[] res = (new ProtocolPackage(tag, result.keyVersion, 7, result.output)).getBytes();
                SdkLogger.debug("SecurityKey", this.state, "rsaEncrypt consume time: " + (System.currentTimeMillis() - time));
                return res;
            }
        }
    }

        /**
         * Follows the same path as aesEncryptWithKey, except that the caller chooses the action
         * type. Action 21322 is not recorded by shouldRetry.
         */
        public byte[] encryptFastWithKey(final byte[] data, int cipherMode, int encryptionType, int  actionType) throws SecurityKeyException {
        long time = System.currentTimeMillis();
        String tag = this.buildKeyTag(cipherMode);
        int retryTimes = 0;
        VivoSecurityKeyResult result = null;
        do {
            result = this.state.getKeyService().vivoSecurityKeyEKEncrypt(cipherMode, data);
            ++retryTimes;
        } while (this.shouldRetry(actionType, retryTimes, result));

        if (result == null) {
            throw b_2.keyError("SecurityKey", this.state, "signFastImpl result is null", "aes encrypt error", 1000);
        } else if (result.code != 0) {
            SdkLogger.error("SecurityKey", this.state, "signFastImpl error: " + result.code);
            throw new SecurityKeyException("aes encrypt error", result.code);
        } else if (result.output == null) {
            throw b_2.keyError("SecurityKey", this.state, "signFastImpl operateData is null ", "aes encrypt error", 1000);
        } else {
            byte[] encryptData = (new ProtocolPackage(tag, result.keyVersion, encryptionType, result.output)).getBytes();
            SdkLogger.debug("SecurityKey", this.state, "signFastImpl consume time: " + (System.currentTimeMillis() - time));
            this.state.setLastOperationTime(System.currentTimeMillis());
            return encryptData;
        }

    }

    /**
     * Only mode-2 packages are checked. The package's key version must equal the matching byte of
     * teeKeyVersion. For example, a package version 3 with teeKeyVersion 0x020102 and key type 1
     * gives byte 2, which does not match.
     */
    private void checkKeyVersionMatch(ProtocolPackage pkg, int keyType, String funName)
            throws SecurityKeyException {
        if (pkg.getCipherMode() != 2){
            return ;
        }
    
        if (pkg.getCipherMode() == 2 
            && pkg.getKeyVersion() != getKeyVersionByte(this.teeKeyVersion, keyType)) {
            SdkLogger.warn("SecurityKey", this.state, funName + " key version is not match current:" + this.state.getKeyVersion(keyType) + " target:" + pkg.getKeyVersion());
            SdkLogger.warn("SecurityKey", this.state, funName + " Please check env info. machine's env:" + ProtocolPackage.kv2EnvStr(this.state.getKeyVersion(keyType)) + ". but cipher's env:" + ProtocolPackage.kv2EnvStr(pkg.getKeyVersion()));
            if (!isAutoUpdateKey()) {
                throw new SecurityKeyException("security key not match", 153);
            }
            // keyType here is 1, 2 or 4, so only that one key type's bit is requested from the
            // server. A false return (update not allowed, or no TEE) becomes 155.
            boolean updateRes = this.updateKeyFromServer(keyType, true);
            if (!updateRes) {
                SdkLogger.error("SecurityKey", this.state, funName + " update key fail");
                throw new SecurityKeyException("update key fail", 155);
            } else {
                // 重新进行校验
                int latestKV = getKeyVersionByte(this.teeKeyVersion, keyType);
                // storeKeyData has resynced all device info, so teeKeyVersion now holds the
                // server-updated value. A second mismatch throws 153.
                if (pkg.getKeyVersion() != latestKV) {
                    SdkLogger.error("SecurityKey", this.state, funName +  " key version still not match after sync key with server");
                    throw new SecurityKeyException("security key not match", 153);
                }

            }
        }
    }

    /**
     * A null result is ignored. Only for codes that SecurityKeyException.keyVersionNotMatched
     * accepts does the log add the device state and package. Building that device state can itself
     * trigger key checks.
     */
    private void logErrorResult(VivoSecurityKeyResult result, ProtocolPackage pkg, int keyType, String funName) {
        if (result == null) {
            return ;
        }
        int errorCode = result.code;
        StringBuilder sbError = new StringBuilder(funName);
        sbError.append(" error: ");
        sbError.append(errorCode);
        if (SecurityKeyException.keyVersionNotMatched(errorCode)) {
            sbError.append(" Please check env info ");
            sbError.append(describeDeviceState(keyType));
            if (pkg != null) {
                sbError.append(pkg.toString());
            }
        }
        SdkLogger.error("SecurityKey", this.state, sbError.toString());
    }

    /**
     * Unlike encryption, null input is refused (102) before key availability is checked. A decrypt
     * failure never switches modes; the error goes straight to the caller.
     */
    @Override
    public byte[] aesDecrypt(final byte[] data) throws SecurityKeyException {
        long time = System.currentTimeMillis();
        if (data == null) {
            throw b_2.keyError("SecurityKey", this.state, "aesDecrypt input data is null", "invalid input params!", 102);
        } else if (!this.ensureKeyAvailable(1)) {
            throw b_2.keyError("SecurityKey", this.state, "security key cipher is not available while aD", "not available!", 101);
        } else {
            // Uses the same 20 ms spacing from the last successful operation as
            // validateEncryptInput. An interrupted sleep is logged and the call continues.
            if (time > this.state.getLastOperationTime()
                      && time - this.state.getLastOperationTime()  < 20L) {
                    try {
                        Thread.sleep(20L - (time - this.state.getLastOperationTime()));
                    } catch (InterruptedException ie) {
                        SdkLogger.error("SecurityKey", "Error: " + ie.getMessage(), ie);
                    }
            }
            ProtocolPackage pkg = ProtocolPackage.buildProtocolPackage(data);
            // The payload limit is 204816 bytes (200 KB plus 16), code 121. It is checked after
            // parsing, so the limit applies to the payload and not to the whole input.
            if (pkg.getData().length > 204816) {
                SdkLogger.error("SecurityKey", this.state, "aesDecrypt input data length " + pkg.getData().length + " max length:204816");
                throw new SecurityKeyException("input length > 200k + 16", 121);
            }
            // The version check runs before the type check, so a mismatched mode-2 package may
            // trigger a server key update even if its type is later refused.
            checkKeyVersionMatch(pkg, 1, "aesDecrypt");

            // Only type 5 is accepted. Packages produced with types 15 or 17, such as signFast
            // output, are refused here with 154.
            if (5 != pkg.getType()) {
                SdkLogger.error("SecurityKey", this.state, "aesDecrypt decrypt type " + pkg.getType() + " is not supported");
                throw new SecurityKeyException("encrypt type of data is not supported", 154);
            }
            VivoSecurityKeyResult result = null;
            int retryTimes = 0;
            do {
                // The package's own cipher mode and key version select the key, not the current
                // real mode. Data encrypted in mode 3 can therefore be decrypted while the cipher
                // runs in mode 2.
                result = this.state.getKeyService().vivoSecurityKeyEKDecrypt(pkg.getCipherMode(), pkg.getKeyVersion(), pkg.getData());
                ++retryTimes;
            } while (this.shouldRetry(21313, retryTimes, result));

            if (result == null) {
                throw b_2.keyError("SecurityKey", this.state, "aesDecrypt result is null", "aes decrypt error", 1000);
            } else if (result.code != 0) {
                logErrorResult(result, pkg, 1, "aesDecrypt");
                throw new SecurityKeyException("aes decrypt error", result.code);
            } else if (result.output == null) {
                throw b_2.keyError("SecurityKey", this.state, "aesDecrypt operateData is null", "aes decrypt error", 1000);
            } else {
                SdkLogger.debug("SecurityKey", this.state, "aesDecrypt consume time: " + (System.currentTimeMillis() - time));
                this.state.setLastOperationTime(System.currentTimeMillis());
                return result.output;
            }
        }
    }

    /**
     * This has a side effect: in mode 2 with state.getCipherMode() equal to 1, it switches to mode 3
     * when all three key types are unavailable or a check throws. The checks short-circuit, so a
     * later type is only tried when the earlier ones fail.
     */
    @Override
    public int getCurCipherMode() {
        try {
            if (this.state.getRealCipherMode() == 2 && this.state.getCipherMode() == 1 && !ensureKeyAvailable(1)
                    && !ensureKeyAvailable(2)
                    && !ensureKeyAvailable(4)) {
                this.autoSwitchMode(3);
            }
        } catch (SecurityKeyException e) {
            SdkLogger.error("SecurityKey", this.state, "isKeyReady Fail. Error: " + e.getMessage(), e);
            this.autoSwitchMode(3);
        }

        return this.state.getRealCipherMode();
    }

    /**
     * Same side effect as getCurCipherMode, but for one key type. In mode 2 under configured mode
     * 1, an unavailable key or a failed check switches to mode 3 before the version is read.
     */
    @Override
    public int getKeyVersion(int keyType) {
        try {
            if (this.state.getRealCipherMode() == 2 && this.state.getCipherMode() == 1 && !ensureKeyAvailable(keyType)) {
                autoSwitchMode(3);
            }
        } catch (SecurityKeyException e) {
            SdkLogger.error("SecurityKey", this.state, "isKeyReady Fail. Error: " + e.getMessage(), e);
            autoSwitchMode(3);
        }

        return this.state.getKeyVersion(keyType);
    }

    /**
     * The header carries the current key tag and the version for the key type implied by the
     * encryption type. No data is attached.
     */
    @Override
    public byte[] getProtocolHeader(int encryptionType) throws SecurityKeyException {
        int keyType = 1;
        // Types 5, 15 and 17 map to the AES key (1), types 6 and 10 to the signature key (2), and
        // any other type to 0.
        switch (encryptionType) {
            case 5:
            case 15:
            case 17:
                break;
            case 6:
            case 10:
                keyType = 2;
                break;
            default:
                keyType = 0;
                break;
        }
        int kv = getKeyVersion(keyType);
        return  new ProtocolPackage(this.state.getKeyTag(), kv, encryptionType, null).getHeaderBytes();
    }

    /**
     * Returns the chosen byte of the last soft version. For key types other than 1, 2 or 4 it
     * returns 0.
     */
    @Override
    public int getSoftKeyVersion(int keyType){
        return getKeyVersionByte(this.softKeyVersion, keyType);
    }

    @Override
    public int getTEEKeyVersion(int keyType){
        return getKeyVersionByte(this.teeKeyVersion, keyType);
    }

    /**
     * Returns the tag stored by the last successful sync, which is the same tag getProtocolHeader
     * writes.
     */
    @Override
    public String getToken() {
        return this.state.getKeyTag();
    }


    /**
     * Builds the request with the stored mask, 7 unless changed. It returns null when the state
     * lacks uid, key name or app signature hash.
     */
    @Override
    public String getUpdateKeyString() {
        return this.buildUpdateKeyRequest(this.updateKeyType);
    }

    /**
     * Stays false until a TEE device-info query has returned non-empty TEE info.
     */
    @Override
    public boolean isSupportTEE() {
        return this.teeSupported;
    }

    /**
     * Checks run in order: null input (102), key type 2 availability, payload over 256 bytes
     * (131), the version match, then the protocol type. Types 6 and 7 are accepted.
     */
    @Override
    public byte[] rsaDecrypt(byte[] data) throws SecurityKeyException {
        long time = System.currentTimeMillis();
        if (data == null) {
            throw b_2.keyError("SecurityKey", this.state, "rsaDecrypt input data is null", "invalid input params!", 102);
        } else if (!this.ensureKeyAvailable(2)) {
            throw b_2.keyError("SecurityKey", this.state, "security key cipher is not available rD", "not available!", 101);
        } else {
            ProtocolPackage pkg = ProtocolPackage.buildProtocolPackage(data);
            if (pkg.getData().length > 256) {
                SdkLogger.error("SecurityKey", this.state, "rsaDecrypt input data length:" + pkg.getData().length + " max length:256");
                throw new SecurityKeyException("input length > 256", 131);
            } else {
                checkKeyVersionMatch(pkg, 2, "rsaDecrypt");
                if (6 != pkg.getType() 
                    && 7 != pkg.getType()) {
                    SdkLogger.error("SecurityKey", this.state, "rsaDecrypt decrypt type " + pkg.getType() + " is not supported");
                    throw new SecurityKeyException("encrypt type of data is not supported", 154);
                } else {
                    VivoSecurityKeyResult result = null;
                    int retryTimes = 0;
                    do {
                        result = this.state.getKeyService().vivoSecurityKeySKDecrypt(pkg.getCipherMode(), pkg.getKeyVersion(), pkg.getData());
                        ++retryTimes;
                    } while (this.shouldRetry(21315, retryTimes, result));

                    if (result == null) {
                        throw b_2.keyError("SecurityKey", this.state, "rsaDecrypt result is null", "rsa decrypt error", 1000);
                    } else if (result.code != 0) {
                        logErrorResult(result, pkg, 2, "rsaDecrypt");
                        throw new SecurityKeyException("rsa decrypt error", result.code);
                    } else if (result.output == null) {
                        throw b_2.keyError("SecurityKey", this.state, "rsaDecrypt operateData is null", "rsa decrypt error", 1000);
                    } else {
                        SdkLogger.debug("SecurityKey", this.state, "rsaDecrypt consume time: " + (System.currentTimeMillis() - time));
                        return result.output;
                    }
                }
            }
        }
    }

    /**
     * Output has protocol type 17, so aesDecrypt, which accepts only type 5, refuses it.
     * signatureVerifyFast compares such output by re-encrypting the data.
     */
    @Override
    public byte[] signFast(byte[] data) throws SecurityKeyException {
        try {
            this.validateEncryptInput(data);
            String base64Buf = NetworkUtils.toBase64(data);
            // The string from NetworkUtils.toBase64 is encrypted as type 17 under action 21321.
            return this.encryptFastWithKey(base64Buf.getBytes(), this.state.getRealCipherMode(), 17, 21321);
        } catch (SecurityKeyException e) {
            if (this.canRecoverFromError(e.getErrorCode()) && this.autoSwitchMode(3)) {
                SdkLogger.warn("SecurityKey", this.state, "Aes Encrypt Auto Switch to Soft Mode");
                this.validateEncryptInput(data);
                String base64Buf = NetworkUtils.toBase64(data);
                return this.encryptFastWithKey(base64Buf.getBytes(), this.state.getRealCipherMode(), 17, 21321);
            } else {
                throw e;
            }
        }
    }

    /**
     * Both arguments must be non-null (102). The data is limited to 204800 bytes (141), and the
     * signature payload must be exactly 256 bytes (142). Only types 9 and 10 are verified.
     */
    @Override
    public boolean signatureVerify(byte[] data, byte[] signature) throws SecurityKeyException {
        long time = System.currentTimeMillis();
        if (data != null && signature != null) {
            if (data.length > 204800) {
                SdkLogger.error("SecurityKey", this.state, "signatureVerify input data length " + data.length + " max length:204800");
                throw new SecurityKeyException("input length > 200k", 141);
            } else if (!this.ensureKeyAvailable(4)) {
                throw b_2.keyError("SecurityKey", this.state, "security key cipher is not available while v", "not available!", 101);
            } else {
                ProtocolPackage pkg = ProtocolPackage.buildProtocolPackage(signature);
                if (pkg.getData().length != 256) {
                    SdkLogger.error("SecurityKey", this.state, "signatureVerify length: " + pkg.getData().length + " must equals 256");
                    throw new SecurityKeyException("sign length != 256", 142);
                }
                checkKeyVersionMatch(pkg, 4, "signatureVerify");

                if (10 != pkg.getType() && 9 != pkg.getType()) {
                    SdkLogger.error("SecurityKey", this.state, "signatureVerify decrypt type " + pkg.getType() + "is not supported");
                    throw new SecurityKeyException("encrypt type of data is not supported", 154);
                } else {
                    // The service gets the data followed by the signature payload. For example, 10
                    // data bytes and a 256-byte signature give 266 bytes, with the signature
                    // starting at offset 10.
                    byte[] signedData = new byte[data.length + pkg.getData().length];
                    System.arraycopy(data, 0, signedData, 0, data.length);
                    System.arraycopy(pkg.getData(), 0, signedData, data.length, pkg.getData().length);

                    VivoSecurityKeyResult result= null;
                    int retryTime = 0;
                    do {
                        result = this.state.getKeyService().vivoSecurityKeyVKVerify(pkg.getCipherMode(), pkg.getKeyVersion(), signedData);
                        ++retryTime;
                    } while (this.shouldRetry(21317, retryTime, result));

                    // A failed check throws instead of returning false, so a normal return is
                    // always true.
                    if (result == null) {
                        throw b_2.keyError("SecurityKey", this.state, "signatureVerify result is null", "unknown error!", 1000);
                    } else if (result.code != 0) {
                        logErrorResult(result, pkg, 4, "signatureVerify");
                        throw new SecurityKeyException("sign verify error ", result.code);
                    } else {
                        SdkLogger.debug("SecurityKey", this.state, "signatureVerify consume time: " + (System.currentTimeMillis() - time));
                        return true;
                    }
                }
            }
        } else {
            throw b_2.keyError("SecurityKey", this.state, "signatureVerify input data is null", "invalid input params!", 102);
        }
    }

    /**
     * Encrypts the data the same way as signFast, but logs under action 21322, which shouldRetry
     * does not record. It returns true only when the resulting cipher data is byte-for-byte equal
     * to the cipher data in the given signature.
     */
    @Override
    public boolean signatureVerifyFast(byte[] data, byte[] signature) throws SecurityKeyException {
        byte[] actualData;
        try {
            this.validateEncryptInput(data);

            String base64Buf = NetworkUtils.toBase64(data);
            actualData = this.encryptFastWithKey(base64Buf.getBytes(), this.state.getRealCipherMode(), 17, 21322);
        } catch (SecurityKeyException e) {
           if (this.canRecoverFromError(e.getErrorCode()) && this.autoSwitchMode(3)) {
               SdkLogger.warn("SecurityKey", this.state, "Aes Encrypt Auto Switch to Soft Mode");
                this.validateEncryptInput(data);
                String base64Buf = NetworkUtils.toBase64(data);
                actualData = this.encryptFastWithKey(base64Buf.getBytes(), this.state.getRealCipherMode(), 17, 21322);
           } else {
               throw e;
           }
        } 
        // Only the cipher data of the two packages is compared. Header fields such as key version
        // or mode are not compared here.
        ProtocolPackage clientSign = ProtocolPackage.buildProtocolPackage(actualData);
        ProtocolPackage serverSignPkg = ProtocolPackage.buildProtocolPackage(signature);
        byte[] expectedData = serverSignPkg.getCipherData();
        return Arrays.equals(clientSign.getCipherData(), expectedData);
    }


    // Key类型取值范围为1~7
    private boolean isValidKeyType(int ktp) {
        // Valid values are the non-empty combinations of bits 1, 2 and 4. For example, 5 requests
        // AES and RSA keys, and 8 or 0 is refused.
        if (ktp <= 0 || ktp > 7) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The mask 7 requests all three key types (1|2|4). The stored result comes from storeKeyData,
     * which again uses updateKeyType.
     */
    @Override
    public boolean updateKey() throws SecurityKeyException {
        SdkLogger.info("SecurityKey", this.state, "Update all key");
        return this.updateKeyFromServer(7, false);
    }

    /**
     * Unlike updateKeyFromServer, this skips the KeyUpdateTask.isUpdateAllowed check and throws on an
     * empty url (602). keyType 0 fails isValidKeyType, so the built request argument is null.
     */
    @Override
    public boolean updateKeyFromBusinessServer(String url) throws SecurityKeyException {
        if (TextUtils.isEmpty(url)){
            throw b_2.keyError("SecurityKey", "updateKeyFromBusinessServer url4GET is empty", "Invalied url",  602);
        }

        if (!this.teeSupported) {
            SdkLogger.error("SecurityKey", this.state, "Update key fail: device is not supported tee");
            return false;
        }
        
        if (!NetworkUtils.isNetworkAvailable(this.state.getContext())) {
            throw b_2.keyError("SecurityKey", "updateKeyFromBusinessServer network is not Available", "network is not Available", 157);
        }
        SdkLogger.debug("SecurityKey", this.state, "Platform.updateKeyFromBusinessServer enter"  );
        // The business server URL replaces the default. Fetch retries and storage then follow the
        // same path as updateKeyFromServer.
        byte[] keys = this.fetchKeyWithRetry(0, url, false);

        return this.storeKeyData(keys);
    }

    /**
     * Starts unsynced with configured mode 1, auto update on and mask 7. In the system process a
     * non-null module name sets real mode 2; app processes keep the state's initial real mode
     * until the first sync.
     */
    public PlatformCipher(Context context, String moduleName){
        this.state = new PlatformCipherState();
        this.synced = false;
        this.autoUpdate = true;
        this.softKeyVersion = 0;
        this.teeKeyVersion = 0;
        this.teeSupported = false;
        this.updateKeyType = 7;

        this.state.setContext(context);
        this.state.setCipherMode(1);

        // A system-process context with a null module name leaves the key name unset and never
        // initialises the key service. getInstance refuses that case before construction.
        if(isSystemProcess(context)){
            if(moduleName != null){
                this.state.setKeyName(context.getPackageName() + "." + moduleName);
                this.state.getKeyService().vivoSecurityKeyInit(context, moduleName);
                this.state.setRealCipherMode(2);
            }
        } else {
            this.state.setKeyName(context.getPackageName());
            this.state.getKeyService().vivoSecurityKeyInit(context, null);
        }
        
        SdkLogger.info("SecurityKey", this.state, "Create new PlatformCipher");
    }

    /**
     * Builds a mask of key types whose shared version is 0. For example, AES version 0, signature
     * version 3 and RSA version 0 give 1|4 = 5.
     */
    private int getMissingKeyTypes() {
        int missingKeyTypes = 0;
        if (this.state.getKeyVersion(1) == 0) {
                missingKeyTypes |= 1;
        }
        if (this.state.getKeyVersion(2) == 0) {
                missingKeyTypes |= 2;
        }
        if (this.state.getKeyVersion(4) == 0) {
            missingKeyTypes |= 4;
        }
        return missingKeyTypes;
    }

}
