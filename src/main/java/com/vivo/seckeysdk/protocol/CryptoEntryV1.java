/*
 * Reads and writes the version 1 entry on top of AbstractCryptoEntry. Parsing goes through the
 * superclass constructor, which checks the header length and CRC and then calls parseHeader to
 * pull out the token, key version and encrypt type. Rendering works the other way: set the fields
 * and call render, which lays out the header, stamps the CRC, appends any body and caches the
 * result.
 */
package com.vivo.seckeysdk.protocol;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.nio.charset.StandardCharsets;

/**
 * Version 1 layout: 2-byte header length, 8-byte CRC32, 2-byte version, 1-byte token length, the
 * token, 2-byte key version and 1-byte encrypt type; the body follows.
 */
public class CryptoEntryV1 extends AbstractCryptoEntry {

    public CryptoEntryV1(boolean verify) {
        super(verify);
    }

    public CryptoEntryV1(byte[] data, boolean verify) throws SecurityKeyException {
        super(data, verify);
    }

    @Override
    public int getSupportedProtocolVersion() {
        return 1;
    }

    @Override
    public void parseHeader() throws SecurityKeyException {
        int version = getHeaderProtocolVersion();
        if (version != getSupportedProtocolVersion()) {
            throw new SecurityKeyException("Unsupported version of:" + version + " for this Header + " + getClass(), 181);
        }
        byte[] header = getHeaderBytes();
        // The token length is unsigned, 0 to 255. With 5 the header needs 16 + 5 = 21 bytes: 13
        // before the token, 5 of token, 2 of key version and 1 of type.
        int tokenLength = header.length < 13 ? 0 : header[12] & 0xFF;
        if (header.length < 16 + tokenLength) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        setKeyToken(new String(header, 13, tokenLength, StandardCharsets.UTF_8));
        setKeyVersion(ByteConverter.bytesToInt(new byte[]{header[13 + tokenLength], header[14 + tokenLength]}));
        setEncryptType(header[15 + tokenLength] & 0xFF);
    }

    @Override
    public byte[] render() throws SecurityKeyException {
        // Cached bytes, from parsing or an earlier render, are returned as they are, so setter
        // changes made after that are not reflected.
        if (getEntryBytes() != null) {
            return getEntryBytes();
        } else if (!StringUtils.isNotEmpty(getKeyToken())) {
            throw new SecurityKeyException("keyToken must have value", 181);
        }
        byte[] token = getKeyToken().getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[16 + token.length];
        System.arraycopy(ByteConverter.shortToBytes((short) header.length), 0, header, 0, 2);
        System.arraycopy(ByteConverter.shortToBytes((short) getSupportedProtocolVersion()), 0, header, 10, 2);
        header[12] = (byte) token.length;
        System.arraycopy(token, 0, header, 13, token.length);
        System.arraycopy(ByteConverter.shortToBytes((short) getKeyVersion()), 0, header, 13 + token.length, 2);
        header[15 + token.length] = (byte) getEncryptType();
        // The CRC goes in last because it covers byte 10 onward, which must already be filled.
        System.arraycopy(ByteConverter.longToBytes(crc(header)), 0, header, 2, 8);
        setHeaderBytes(header);
        byte[] body = getBody();
        byte[] entry = header;
        if (body != null) {
            entry = new byte[header.length + body.length];
            System.arraycopy(header, 0, entry, 0, header.length);
            System.arraycopy(body, 0, entry, header.length, body.length);
        }
        setEntryBytes(entry);
        return entry;
    }
}
