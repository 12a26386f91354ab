package com.vivo.seckeysdk.protocol;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * What all entry versions share: bytes 0-1 hold the header length, bytes 2-9 the CRC32 of the
 * header from byte 10 on, bytes 10-11 the protocol version; the subclass reads and writes the
 * rest. The body is whatever follows the header.
 */
public abstract class AbstractCryptoEntry implements CryptoEntry, CryptoHeader {
    private String keyToken;
    private int keyVersion;
    private int encryptType;
    private byte[] body;
    private byte[] headerBytes;
    private byte[] entryBytes;

    protected AbstractCryptoEntry() {
    }

    /** An entry to render; verify only matters when parsing. */
    protected AbstractCryptoEntry(boolean verify) {
    }

    /**
     * Parses data. A header length outside 12..data.length fails with 150, a CRC that does not
     * match (when verify is set) with 1000. Nothing after the header leaves the body null.
     */
    protected AbstractCryptoEntry(byte[] data, boolean verify) throws SecurityKeyException {
        int headerLength = data.length < 12 ? 0 : ByteConverter.bytesToInt(Arrays.copyOf(data, 2));
        if (headerLength < 12 || headerLength > data.length) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        this.headerBytes = Arrays.copyOf(data, headerLength);
        if (headerLength < data.length) {
            this.body = Arrays.copyOfRange(data, headerLength, data.length);
        }
        if (verify && ByteConverter.bytesToLong(Arrays.copyOfRange(data, 2, 10)) != crc(this.headerBytes)) {
            throw new SecurityKeyException("header data verify failed", 1000);
        }
        this.entryBytes = data;
        parseHeader();
    }

    static long crc(byte[] header) {
        CRC32 crc = new CRC32();
        crc.update(header, 10, header.length - 10);
        return crc.getValue();
    }

    public abstract int getSupportedProtocolVersion();

    /** Reads the fields after the protocol version out of getHeaderBytes(). */
    public abstract void parseHeader() throws SecurityKeyException;

    public int getHeaderProtocolVersion() {
        return ByteConverter.bytesToInt(Arrays.copyOfRange(this.headerBytes, 10, 12));
    }

    @Override
    public CryptoHeader getHeader() {
        return this;
    }

    @Override
    public String getKeyToken() {
        return this.keyToken;
    }

    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
    }

    @Override
    public int getKeyVersion() {
        return this.keyVersion;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    @Override
    public int getEncryptType() {
        return this.encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @Override
    public byte[] getBody() {
        return this.body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getHeaderBytes() {
        return this.headerBytes;
    }

    public void setHeaderBytes(byte[] headerBytes) {
        this.headerBytes = headerBytes;
    }

    public byte[] getEntryBytes() {
        return this.entryBytes;
    }

    public void setEntryBytes(byte[] entryBytes) {
        this.entryBytes = entryBytes;
    }
}
