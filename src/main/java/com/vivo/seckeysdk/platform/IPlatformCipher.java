/*
 * Declares the key operations as byte-array calls: AES and RSA encryption and decryption, signing
 * and verifying in plain and fast forms, and key export, storage and update. It also declares
 * queries for cipher mode, key versions, token, unique id and TEE support. Most of the operations
 * declare SecurityKeyException, whose numeric code carries the failure, while the plain state
 * queries declare none.
 */
package com.vivo.seckeysdk.platform;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/** The key operations of the phone's key service, as the SDK offers them. */
public interface IPlatformCipher {
    byte[] aesEncrypt(byte[] data) throws SecurityKeyException;

    byte[] aesEncrypt(byte[] data, String param) throws SecurityKeyException;

    byte[] aesDecrypt(byte[] data) throws SecurityKeyException;

    byte[] rsaEncrypt(byte[] data) throws SecurityKeyException;

    byte[] rsaEncrypt(byte[] data, String param) throws SecurityKeyException;

    byte[] rsaDecrypt(byte[] data) throws SecurityKeyException;

    byte[] sign(byte[] data) throws SecurityKeyException;

    byte[] sign(byte[] data, String param) throws SecurityKeyException;

    /**
     * Returns a verdict as a boolean yet also declares SecurityKeyException, so a caller must
     * handle both a false result and a thrown error.
     */
    boolean signatureVerify(byte[] data, byte[] signature) throws SecurityKeyException;

    byte[] signFast(byte[] data) throws SecurityKeyException;

    boolean signatureVerifyFast(byte[] data, byte[] signature) throws SecurityKeyException;

    byte[] exportKey(int keyType) throws SecurityKeyException;

    boolean storeKey(String keyHex) throws SecurityKeyException;

    boolean updateKey() throws SecurityKeyException;

    boolean updateKeyFromBusinessServer(String url) throws SecurityKeyException;

    String getUpdateKeyString();

    boolean isAutoUpdateKey();

    boolean setAutoUpdateKey(boolean autoUpdateKey);

    boolean setCipherMode(int mode) throws SecurityKeyException;

    int getCurCipherMode();

    int getKeyVersion(int keyType);

    int getSoftKeyVersion(int keyType);

    int getTEEKeyVersion(int keyType);

    byte[] getProtocolHeader(int encryptionType) throws SecurityKeyException;

    String getToken();

    String getUniqueId();

    boolean isSupportTEE();
}
