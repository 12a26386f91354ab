package com.vivo.security.jni;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security SDK's native library bridge, in plain Java with keys it makes at
 * start: AES/CBC (key size as asked) under one random key and IV; the "Base64" cipher is that AES
 * as URL-safe Base64 text without padding; nativeWaveStringNet signs text with HMAC-SHA256 under a
 * key of its own. There is no library to load, so isLoadSoOK holds.
 */
public final class SecurityCryptor {
    /** Set by SecuritySupport to start the bridge; nothing to start here. */
    public static boolean initClass;
    public static boolean isLoadSoOK = true;

    private static final byte[] KEY = random(32);
    private static final byte[] IV = random(16);
    private static final byte[] SIGN_KEY = random(32);
    private static final int BASE64 = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private SecurityCryptor() {
    }

    private static byte[] random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private static byte[] aes(int mode, byte[] data, int keyBits) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, 0, keyBits / 8, "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    public static byte[] nativeAesEncrypt(byte[] data, int keyBits) throws GeneralSecurityException {
        return aes(Cipher.ENCRYPT_MODE, data, keyBits);
    }

    public static byte[] nativeAesDecrypt(byte[] data, int keyBits) throws GeneralSecurityException {
        return aes(Cipher.DECRYPT_MODE, data, keyBits);
    }

    public static byte[] nativeBase64Encrypt(byte[] data) throws GeneralSecurityException {
        return Base64.encode(aes(Cipher.ENCRYPT_MODE, data, 128), BASE64);
    }

    public static byte[] nativeBase64Decrypt(byte[] data) throws GeneralSecurityException {
        return aes(Cipher.DECRYPT_MODE, Base64.decode(data, BASE64), 128);
    }

    /** The signature of text, as URL-safe Base64. */
    public static String nativeWaveStringNet(String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), BASE64);
    }
}
