/*
 * Holds the result of one native operation as returned by SDKCipherNative.execute: an error code,
 * the output bytes, a key version, a public-key hash, an IV, additional data, a Galois MAC and an
 * ECC public key. Every field is read and written through plain accessors. toString renders only
 * the error code, key version, output and hash.
 */
package com.vivo.seckeysdk.utils;

public class NativeResponse {

    /**
     * Stays 0 unless setErr is called.
     */
    private int err = 0;

    private byte[] output = null;

    private int keyVersion = 0;

    private byte[] pubicKeyHash = null;

    private byte[] iv = null;

    private byte[] additionalData = null;

    private byte[] galoisMAC = null;

    private byte[] eccPublicKey = null;

    public byte[] getAdditionalData() {
        return additionalData;
    }

    public byte[] getEccPublicKey() {
        return eccPublicKey;
    }

    public int getErr() {
        return err;
    }

    public byte[] getGaloisMAC() {
        return galoisMAC;
    }

    public byte[] getIV() {
        return iv;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public byte[] getOutput() {
        return output;
    }

    public byte[] getPubicKeyHash() {
        return pubicKeyHash;
    }

    public void setAdditionalData(byte[] additionalData) {
        this.additionalData = additionalData;
    }

    public void setEccPublicKey(byte[] eccPublicKey) {
        this.eccPublicKey = eccPublicKey;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setGaloisMAC(byte[] galoisMAC) {
        this.galoisMAC = galoisMAC;
    }

    public void setIV(byte[] iv) {
        this.iv = iv;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    public void setOutput(byte[] output) {
        // A null or empty output is logged as an error but is still stored, so getOutput can
        // return null or an empty array afterwards.
        if (output == null || output.length == 0) {
            SdkLogger.error("SecurityKey", "output is null");
        }
        this.output = output;
    }

    public void setPubicKeyHash(byte[] pubicKeyHash) {
        this.pubicKeyHash = pubicKeyHash;
    }

    @Override
    public String toString() {
        // Output and hash are decoded with the platform default charset and left out when null or
        // empty. With err 0, key version 1 and no output or hash the result is "err:0;key
        // version:1;". The IV, additional data, MAC and ECC key are never printed.
        StringBuilder builder = new StringBuilder("err:" + this.err + ";").append("key version:");
        builder.append(this.keyVersion);
        builder.append(";");
        String result = builder.toString();
        byte[] output = this.output;
        if (output != null && output.length != 0) {
            result = new StringBuilder(result).append("output:")
                    .append(new String(this.output)).append(";").toString();
        }
        byte[] pubicKeyHash = this.pubicKeyHash;
        if (pubicKeyHash == null || pubicKeyHash.length == 0) {
            return result;
        }
        return new StringBuilder(result).append("pubicKeyHash:")
                .append(new String(this.pubicKeyHash)).append(";").toString();
    }
}
