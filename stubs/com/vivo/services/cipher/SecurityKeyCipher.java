package com.vivo.services.cipher;

import android.content.Context;

import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the phone's key service, a system class of the vendor's phones that the SDK finds
 * by reflection. It keeps the keys itself, per mode: the soft mode (3) makes its own at once, the
 * TEE (2) holds none until key data is stored (as the key server hands it). AES is AES-128/CBC
 * with the key data's second half as IV; the signature and RSA key types share one RSA-2048 pair
 * (SHA256withRSA, PKCS#1). Codes: 0 ok, 153 key version not matched, 1000 failed, -16 no key,
 * -26 key not exportable.
 */
public class SecurityKeyCipher {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int SIGN = 10;
    private static final int VERIFY = 11;

    private static final class Keys {
        byte[] aes;
        int aesVersion;
        KeyPair rsa;
        int rsaVersion;

        int packed() {
            return this.aesVersion | this.rsaVersion << 8 | this.rsaVersion << 16;
        }

        KeyPair rsa() throws Exception {
            if (this.rsa == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                this.rsa = generator.generateKeyPair();
            }
            return this.rsa;
        }
    }

    private final Keys tee = new Keys();
    private final Keys soft = new Keys();
    private final String teeId = UUID.randomUUID().toString();
    private final String uniqueId = UUID.randomUUID().toString();
    private String owner = "";

    public SecurityKeyCipher() {
        this.soft.aes = new byte[32];
        RANDOM.nextBytes(this.soft.aes);
        this.soft.aesVersion = 1;
        this.soft.rsaVersion = 1;
    }

    private Keys keys(int mode) {
        return mode == 2 ? this.tee : this.soft;
    }

    private static VivoSecurityKeyResult ok(byte[] output, int keyVersion) {
        VivoSecurityKeyResult result = new VivoSecurityKeyResult(0);
        result.output = output;
        result.keyVersion = keyVersion;
        return result;
    }

    public void vivoSecurityKeyInit(Context context, String moduleName) {
        this.owner = context.getPackageName() + (moduleName == null ? "" : "." + moduleName);
    }

    /** The mode's packed key versions, the device id ("0000" for soft), the owner's hash. */
    public VivoSecurityKeyResult vivoSecurityKeyGetDeviceInfo(int mode) {
        VivoSecurityKeyResult result = ok(null, keys(mode).packed());
        result.deviceId = mode == 2 ? this.teeId : "0000";
        result.teeInfo = mode == 2 ? "stand-in TEE" : "";
        try {
            result.appSignHash = MessageDigest.getInstance("SHA-256").digest(this.owner.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new VivoSecurityKeyResult(1000);
        }
        return result;
    }

    public String vivoKeystoreGetUniqueID() {
        return this.uniqueId;
    }

    /** Key data of 32 bytes or more replaces the AES key (type 1), types 2 and 4 get a new RSA pair. */
    public VivoSecurityKeyResult vivoSecurityKeyUpdate(int mode, int keyTypes, byte[] keyData) {
        if (keyData == null || keyData.length < 32) {
            return new VivoSecurityKeyResult(1000);
        }
        Keys keys = keys(mode);
        if ((keyTypes & 1) != 0) {
            keys.aes = Arrays.copyOf(keyData, 32);
            keys.aesVersion++;
        }
        if ((keyTypes & 6) != 0) {
            keys.rsa = null;
            keys.rsaVersion++;
        }
        return ok(null, keys.packed());
    }

    /** The TEE's AES key data; other key types never leave it. */
    public byte[] exportKey(int keyType) {
        return keyType == 1 && this.tee.aes != null ? this.tee.aes.clone() : null;
    }

    public VivoSecurityKeyResult vivoSecurityKeyExportKey(int mode, int keyType) {
        if (mode != 2 || keyType != 1) {
            return new VivoSecurityKeyResult(-26);
        }
        byte[] key = exportKey(keyType);
        return key == null ? new VivoSecurityKeyResult(-16) : ok(key, this.tee.aesVersion);
    }

    private VivoSecurityKeyResult aes(int mode, int opMode, int keyVersion, byte[] data) {
        Keys keys = keys(mode);
        if (keys.aes == null) {
            return new VivoSecurityKeyResult(-16);
        } else if (opMode == Cipher.DECRYPT_MODE && keyVersion != keys.aesVersion) {
            return new VivoSecurityKeyResult(153);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(opMode, new SecretKeySpec(keys.aes, 0, 16, "AES"), new IvParameterSpec(keys.aes, 16, 16));
            return ok(cipher.doFinal(data), keys.aesVersion);
        } catch (Exception e) {
            return new VivoSecurityKeyResult(1000);
        }
    }

    public VivoSecurityKeyResult vivoSecurityKeyEKEncrypt(int mode, byte[] data) {
        return aes(mode, Cipher.ENCRYPT_MODE, 0, data);
    }

    public VivoSecurityKeyResult vivoSecurityKeyEKDecrypt(int mode, int keyVersion, byte[] data) {
        return aes(mode, Cipher.DECRYPT_MODE, keyVersion, data);
    }

    private VivoSecurityKeyResult rsa(int mode, int opMode, int keyVersion, byte[] data) {
        Keys keys = keys(mode);
        if (keys.rsaVersion == 0) {
            return new VivoSecurityKeyResult(-16);
        } else if (keyVersion >= 0 && keyVersion != keys.rsaVersion) {
            return new VivoSecurityKeyResult(153);
        }
        try {
            KeyPair pair = keys.rsa();
            if (opMode == Cipher.ENCRYPT_MODE || opMode == Cipher.DECRYPT_MODE) {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(opMode, opMode == Cipher.ENCRYPT_MODE ? (java.security.Key) pair.getPublic() : pair.getPrivate());
                return ok(cipher.doFinal(data), keys.rsaVersion);
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            if (opMode == SIGN) {
                signature.initSign(pair.getPrivate());
                signature.update(data);
                return ok(signature.sign(), keys.rsaVersion);
            }
            int length = data.length - 256;
            signature.initVerify(pair.getPublic());
            signature.update(data, 0, length);
            return signature.verify(Arrays.copyOfRange(data, length, data.length)) ? ok(null, keys.rsaVersion)
                    : new VivoSecurityKeyResult(1000);
        } catch (Exception e) {
            return new VivoSecurityKeyResult(1000);
        }
    }

    public VivoSecurityKeyResult vivoSecurityKeyVKEncrypt(int mode, byte[] data) {
        return rsa(mode, Cipher.ENCRYPT_MODE, -1, data);
    }

    public VivoSecurityKeyResult vivoSecurityKeySKDecrypt(int mode, int keyVersion, byte[] data) {
        return rsa(mode, Cipher.DECRYPT_MODE, keyVersion, data);
    }

    public VivoSecurityKeyResult vivoSecurityKeySKSign(int mode, byte[] data) {
        return rsa(mode, SIGN, -1, data);
    }

    /** data is the signed data followed by the 256-byte signature. */
    public VivoSecurityKeyResult vivoSecurityKeyVKVerify(int mode, int keyVersion, byte[] data) {
        return rsa(mode, VERIFY, keyVersion, data);
    }
}
