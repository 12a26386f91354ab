/*
 * Holds one version-4 crypto package and converts it to and from bytes through CryptoEntryV4.
 * Besides the token, key version, encrypt type and body, it carries four arrays that parse
 * requires (iv, aad, gmac, eccPubKey) and three optional extras. parse decodes a buffer through
 * CryptoEntryFactory and rejects a missing entry, header, token or body, or any of the four
 * required arrays. It then fills a new package. encodeEntry builds a fresh version-4 entry from
 * the fields, renders it and returns its bytes. Both methods use the same field-to-slot mapping,
 * so a parsed package re-encodes into the same slots.
 */
package com.vivo.seckeysdk.utils;

import android.text.TextUtils;

import com.vivo.seckeysdk.protocol.CryptoEntryFactory;
import com.vivo.seckeysdk.protocol.CryptoEntryV4;
import com.vivo.seckeysdk.protocol.CryptoHeader;

// 定义数据原文Buffer协议类，head和body
public class ProtocolPackageV4 {
    // 包token
    private String keyToken;
    // 密钥版本号
    private int keyVersion;
    // 包加密类型
    private int encryptType;
    // 包数据Buffer
    private byte[] body;
    /**
     * extra1, extra2 and extra3 map to the entry's cipher data, extra A and extra B slots. They
     * can only be set, never read back from this class.
     */
    private byte[] extra1, extra2, extra3;
    /**
     * These four arrays map onto differently named entry slots: iv to signature, aad to public
     * key, gmac to encrypted key, and eccPubKey to the entry's iv. Any change to this mapping has
     * to be made in both parse and encodeEntry.
     */
    private byte[] iv, aad, gmac, eccPubKey;

    public ProtocolPackageV4() {
    }

    /**
     * This constructor is the only way to set the four required arrays. The extras are added
     * afterwards through the setters, as parse does.
     */
    public ProtocolPackageV4(String keyToken, int keyVersion, int encryptType, byte[] body, byte[] iv, byte[] aad, byte[] gmac, byte[] eccPubKey) {
        this.keyToken = keyToken;
        this.keyVersion = keyVersion;
        this.encryptType = encryptType;
        this.body = body;
        this.iv = iv;
        this.aad = aad;
        this.gmac = gmac;
        this.eccPubKey = eccPubKey;
    }

    public void setExtra1(byte[] extra1) {
        this.extra1 = extra1;
    }

    public void setExtra2(byte[] extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(byte[] extra3) {
        this.extra3 = extra3;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getAad() {
        return aad;
    }

    public byte[] getGmac() {
        return gmac;
    }

    public byte[] getEccPubKey() {
        return eccPubKey;
    }

    public byte[] getBody() {
        return body;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    /**
     * 构建数据包
     *
     * @return 数据包
     * @throws SecurityKeyException
     */
    public byte[] encodeEntry() throws SecurityKeyException {
        CryptoEntryV4 entry = (CryptoEntryV4) CryptoEntryFactory.create(4, false);
        entry.setKeyToken(keyToken);
        entry.setKeyVersion(keyVersion);
        entry.setEncryptType(encryptType);
        entry.setBody(body);
        // The four required arrays are passed on without null checks, unlike the extras below.
        // parse throws for a buffer in which any of these four slots is missing.
        entry.setSignature(iv);
        entry.setPublicKey(aad);
        entry.setEncryptedKey(gmac);
        entry.setIv(eccPubKey);
        // Null extras are not passed to the entry, so a package without extras leaves those slots
        // untouched.
        if (extra1 != null) {
            entry.setCipherData(extra1);
        }
        if (extra2 != null) {
            entry.setExtraA(extra2);
        }
        if (extra3 != null) {
            entry.setExtraB(extra3);
        }
        // render runs after every setter and before getEntryBytes reads the result.
        entry.render();
        return entry.getEntryBytes();
    }

    public static ProtocolPackageV4 parse(byte[] buffer) throws SecurityKeyException {
        // The cast assumes a version-4 entry; any other entry type ends in a ClassCastException
        // rather than a key error.
        CryptoEntryV4 entry = (CryptoEntryV4) CryptoEntryFactory.parse(buffer);
        if (entry == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackageV4 head is null!",
                    "crypto header problem", 150);
        }
        CryptoHeader cryptoHeader = entry.getHeader();
        if (cryptoHeader == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackageV4 head is null!",
                    "crypto header problem", 150);
        }
        String keyToken = cryptoHeader.getKeyToken();
        // An empty token counts as missing. Every check here uses code 150, except the missing
        // body, which uses 151.
        if (TextUtils.isEmpty(keyToken)) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackageV4 packageName is empty!",
                    "crypto header problem", 150);
        }
        byte[] body = entry.getBody();
        if (body == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackageV4 body is null!",
                    "crypto body problem", 151);
        }
        // The error texts name the package fields, not the entry slots; the signature slot is the
        // one that fills iv.
        byte[] signature = entry.getSignature();
        if (signature == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackageV4 IV is null!",
                    "crypto header problem", 150);
        }
        byte[] publicKey = entry.getPublicKey();
        if (publicKey == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackageV4 AAD is null!",
                    "crypto header problem", 150);
        }
        byte[] encryptedKey = entry.getEncryptedKey();
        if (encryptedKey == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackageV4 GMAC is null!",
                    "crypto header problem", 150);
        }
        byte[] iv = entry.getIv();
        if (iv == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackageV4 eccPubKey is null!",
                    "crypto header problem", 150);
        }
        // The argument order follows the constructor, so signature, publicKey, encryptedKey and iv
        // land in iv, aad, gmac and eccPubKey.
        ProtocolPackageV4 protocolPackage = new ProtocolPackageV4(keyToken, cryptoHeader.getKeyVersion(), cryptoHeader.getEncryptType(), body, signature, publicKey, encryptedKey, iv);
        // The extras are copied without checks because they are optional.
        protocolPackage.setExtra1(entry.getCipherData());
        protocolPackage.setExtra2(entry.getExtraA());
        protocolPackage.setExtra3(entry.getExtraB());
        return protocolPackage;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();

        // Prints only the version, token, type and body length; the key arrays and extras are left
        // out.
        stringBuffer.append("ProtocolPackageV4").append(" keyVersion ").append(keyVersion)
                .append(",").append("package token ").append(keyToken)
                .append(",").append("package type ").append(encryptType)
                .append(",").append("package data len= " + body.length)
                .append(",");
        return stringBuffer.toString();
    }
}
