/*
 * Holds one version-3 crypto package and converts it to and from bytes through the CryptoEntryV3
 * protocol entry. The package carries a key token, key version, encrypt type and body, plus
 * optional iv, aad and gmac. parse reads a buffer through CryptoEntryFactory, checks the entry,
 * header, token and body in that order, and copies extend data 1 to 3 into iv, aad and gmac.
 * encodeHeader and encodeEntry go the other way: each builds a fresh version-3 entry from the
 * fields and renders it, then returns either only the header bytes or the whole entry.
 */
package com.vivo.seckeysdk.utils;

import android.text.TextUtils;

import com.vivo.seckeysdk.protocol.CryptoEntryFactory;
import com.vivo.seckeysdk.protocol.CryptoEntryV3;
import com.vivo.seckeysdk.protocol.CryptoHeader;

// 定义数据原文Buffer协议类，head和body
public class ProtocolPackageV3 {
    // 密钥版本号
    private int keyVersion;
    // 包token
    private String keyToken;
    // 包加密类型
    private int encryptType;
    // 包数据Buffer
    private byte[] body;
    /**
     * iv, aad and gmac travel in the entry's extend data slots 1, 2 and 3. parse and both encoders
     * use the same slot order, so a round trip puts each value back in its own field.
     */
    private byte[] iv;
    private byte[] aad;
    private byte[] gmac;

    public ProtocolPackageV3() {
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setAad(byte[] aad) {
        this.aad = aad;
    }

    public void setGmac(byte[] gmac) {
        this.gmac = gmac;
    }

    /**
     * Leaves iv, aad and gmac null. Callers set them separately, and the encoders leave null ones
     * out of the entry.
     */
    public ProtocolPackageV3(String keyToken, int keyVersion, int encryptType, byte[] body) {
        this.keyVersion = keyVersion;
        this.encryptType = encryptType;
        this.body = body;
        this.keyToken = keyToken;
    }


    public static ProtocolPackageV3 parse(byte[] buffer) throws SecurityKeyException {
        // The cast assumes the buffer decodes to a version-3 entry; any other entry type ends in a
        // ClassCastException rather than one of the key errors below.
        CryptoEntryV3 entry = (CryptoEntryV3) CryptoEntryFactory.parse(buffer);
        if (entry == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackage head is null!",
                    "crypto header problem", 150);
        }
        CryptoHeader cryptoHeader = entry.getHeader();
        if (cryptoHeader == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackage head is null!",
                    "crypto header problem", 150);
        }
        String keyToken = cryptoHeader.getKeyToken();
        // An empty token is rejected just like a missing one, with the header code 150; only a
        // missing body uses 151.
        if (TextUtils.isEmpty(keyToken)) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackage packageName is empty!",
                    "crypto header problem", 150);
        }
        byte[] body = entry.getBody();
        if (body == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackage body is null!",
                    "crypto body problem", 151);
        }

        ProtocolPackageV3 protocolPackage = new ProtocolPackageV3(keyToken, cryptoHeader.getKeyVersion(), cryptoHeader.getEncryptType(), body);
        // The extend data is copied without checks because, unlike the token and body, these three
        // values are optional.
        protocolPackage.setIv(entry.getExtendData1());
        protocolPackage.setAad(entry.getExtendData2());
        protocolPackage.setGmac(entry.getExtendData3());
        return protocolPackage;
    }

    /**
     * 构建数据包的包头
     *
     * @return 数据包的包头
     * @throws SecurityKeyException
     */
    public byte[] encodeHeader() throws SecurityKeyException {
        // No body is set, so the header is built only from the token, version, type and extend
        // data. This method differs from encodeEntry only in skipping setBody and in returning the
        // header bytes.
        CryptoEntryV3 entry = (CryptoEntryV3) CryptoEntryFactory.create(3, false);
        entry.setKeyVersion(keyVersion);
        entry.setEncryptType(encryptType);
        entry.setKeyToken(keyToken);
        // Null values are not passed to the entry, so unset optional fields leave their slots
        // untouched.
        if (iv != null) {
            entry.setExtendData1(iv);
        }
        if (aad != null) {
            entry.setExtendData2(aad);
        }
        if (gmac != null) {
            entry.setExtendData3(gmac);
        }
        // render is called after every setter and before the bytes are read.
        entry.render();
        return entry.getHeaderBytes();
    }

    /**
     * 构建数据包
     *
     * @return 数据包
     * @throws SecurityKeyException
     */
    public byte[] encodeEntry() throws SecurityKeyException {
        CryptoEntryV3 entry = (CryptoEntryV3) CryptoEntryFactory.create(3, false);
        entry.setKeyVersion(keyVersion);
        entry.setEncryptType(encryptType);
        entry.setBody(body);
        entry.setKeyToken(keyToken);
        if (iv != null) {
            entry.setExtendData1(iv);
        }
        if (aad != null) {
            entry.setExtendData2(aad);
        }
        if (gmac != null) {
            entry.setExtendData3(gmac);
        }
        entry.render();
        return entry.getEntryBytes();
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();

        // Prints only the version, token, type and body length; iv, aad and gmac are left out.
        stringBuffer.append("ProtocolPackageV3").append(" keyVersion ").append(keyVersion)
                .append(",").append("package token ").append(keyToken)
                .append(",").append("package type ").append(encryptType)
                .append(",").append("package data len= " + body.length)
                .append(",");
        return stringBuffer.toString();
    }
}
