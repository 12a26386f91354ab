package com.vivo.seckeysdk.utils;

import com.vivo.seckeysdk.protocol.CryptoEntry;
import com.vivo.seckeysdk.protocol.CryptoEntryFactory;
import com.vivo.seckeysdk.protocol.CryptoEntryV1;
import com.vivo.seckeysdk.protocol.CryptoHeader;

/**
 * What PlatformCipher hands out and takes back: the platform's output (data) under a version 1
 * header of key token, key version and package type.
 */
public class ProtocolPackage {
    private final String token;
    private final int keyVersion;
    private final int type;
    private final byte[] data;

    public ProtocolPackage(String token, int keyVersion, int type, byte[] data) {
        this.token = token;
        this.keyVersion = keyVersion;
        this.type = type;
        this.data = data;
    }

    /** Fails with 150 for a bad header and 151 when no body follows it. */
    public static ProtocolPackage buildProtocolPackage(byte[] bytes) throws SecurityKeyException {
        CryptoEntry entry = CryptoEntryFactory.parse(bytes);
        CryptoHeader header = entry.getHeader();
        if (entry.getBody() == null) {
            throw androidx.appcompat.app.b_2.keyError("SecurityKey", "buildProtocolPackage body is null!",
                    "crypto body problem", 151);
        }
        return new ProtocolPackage(header.getKeyToken(), header.getKeyVersion(), header.getEncryptType(), entry.getBody());
    }

    private CryptoEntryV1 render() throws SecurityKeyException {
        CryptoEntryV1 entry = new CryptoEntryV1(false);
        entry.setKeyToken(this.token);
        entry.setKeyVersion(this.keyVersion);
        entry.setEncryptType(this.type);
        entry.setBody(this.data);
        entry.render();
        return entry;
    }

    public byte[] getBytes() throws SecurityKeyException {
        return render().getEntryBytes();
    }

    public byte[] getHeaderBytes() throws SecurityKeyException {
        return render().getHeaderBytes();
    }

    /** Key packages of the soft mode (3) carry a "jnisgmain" token prefix, TEE ones (2) none. */
    public int getCipherMode() {
        return this.token != null && this.token.startsWith("jnisgmain") ? 3 : 2;
    }

    public String getToken() {
        return this.token;
    }

    public int getKeyVersion() {
        return this.keyVersion;
    }

    public int getType() {
        return this.type;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getCipherData() {
        return this.data;
    }

    /** The key versions packed in kv, one byte each: AES, signature, RSA. */
    public static String kv2EnvStr(int kv) {
        return "aes:" + (kv & 0xFF) + ",sign:" + (kv >> 8 & 0xFF) + ",rsa:" + (kv >> 16 & 0xFF);
    }

    @Override
    public String toString() {
        return "ProtocolPackage token " + this.token + ",kv " + this.keyVersion + ",type " + this.type
                + ",data len= " + (this.data == null ? 0 : this.data.length);
    }
}
