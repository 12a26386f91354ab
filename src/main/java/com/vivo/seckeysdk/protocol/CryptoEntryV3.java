/*
 * Reads and writes the version-3 header of a crypto entry. The serialized layout is a 2-byte
 * header length, an 8-byte CRC32 at offset 2, a 2-byte protocol version at 10, a 1-byte token
 * length with the UTF-8 key token, a 2-byte key version, a 1-byte encrypt type, and then three
 * extension blocks, each prefixed by a 1-byte length. parseHeader decodes these fields from the
 * header bytes held by the superclass into the key token, key version, encrypt type and the three
 * extension fields. render writes the same fields back, computes the checksum, appends the body
 * and caches the result.
 */
package com.vivo.seckeysdk.protocol;

import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.seckeysdk.utils.SdkLogger;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class CryptoEntryV3 extends AbstractCryptoEntry {
    /**
     * Optional extension blocks of at most 255 bytes each; render turns a null block into an empty
     * array before writing it.
     */
    private byte[] extendData1;
    private byte[] extendData2;
    private byte[] extendData3;

    public CryptoEntryV3() {
    }

    public void setExtendData2(byte[] extendData2) {
        this.extendData2 = extendData2;
    }

    public void setExtendData3(byte[] extendData3) {
        this.extendData3 = extendData3;
    }

    public CryptoEntryV3(boolean verify) {
        super(verify);
    }

    /**
     * Decodes the fields after the version from getHeaderBytes(). Before each read it checks that
     * the header is long enough to contain that field, and a short header is reported as code 150.
     * A protocol version other than 3 fails first with code 181.
     */
    @Override
    public void parseHeader() throws SecurityKeyException {
        int version = this.getHeaderProtocolVersion();
        if (version != this.getSupportedProtocolVersion()) {
            throw new SecurityKeyException("Unsupported version of:" + version + " for this Header + " + this.getClass(), 181);
        } else {
            byte[] header = this.getHeaderBytes();
            if (header.length < 13) {
                throw new SecurityKeyException("crypto header problem", 150);
            } else {
                // layout after the version: token length, token, key version, encrypt type,
                // then three length-prefixed extension blocks
                Integer tokenLength = ByteConverter.bytesToInt(new byte[]{header[12]});
                byte[] tokenBytes = new byte[tokenLength];
                if (header.length < 13 + tokenLength) {
                    throw new SecurityKeyException("crypto header problem", 150);
                } else {
                    System.arraycopy(header, 13, tokenBytes, 0, tokenLength);
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch below
                        // only logs and skips setting the token.
                        this.setKeyToken(new String(tokenBytes, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
                    }

                    byte[] keyVersionBytes = new byte[2];
                    if (header.length < 15 + tokenLength) {
                        throw new SecurityKeyException("crypto header problem", 150);
                    } else {
                        System.arraycopy(header, 13 + tokenLength, keyVersionBytes, 0, 2);
                        this.setKeyVersion(ByteConverter.bytesToInt(keyVersionBytes));
                        byte[] encryptTypeBytes = new byte[1];
                        if (header.length < 16 + tokenLength) {
                            throw new SecurityKeyException("crypto header problem", 150);
                        } else {
                            System.arraycopy(header, 15 + tokenLength, encryptTypeBytes, 0, 1);
                            this.setEncryptType(ByteConverter.bytesToInt(encryptTypeBytes));
                        }
                        {
                            // Byte 16 + tokenLength holds extension 1's length, so at least 17 +
                            // tokenLength bytes must exist before it is read.
                            if (header.length < 17 + tokenLength) {
                                throw new SecurityKeyException("crypto header problem", 150);
                            } else {
                                Integer extend1Length = ByteConverter.bytesToInt(new byte[]{header[tokenLength + 16]});
                                byte[] extend1 = new byte[extend1Length];
                                // Each block must fit, and the next length byte must exist. With
                                // token length 3 and extension 1 of length 4, the length byte is
                                // at 19, the data is at 20–23 and extension 2's length byte is at
                                // 24. Requiring 18 + 3 + 4 = 25 bytes guarantees index 24.
                                if (header.length < 18 + tokenLength + extend1Length) {
                                    throw new SecurityKeyException("crypto header problem", 150);
                                } else {
                                    System.arraycopy(header, tokenLength + 17, extend1, 0, extend1Length);
                                    this.setExtendData1(extend1);
                                    Integer extend2Length = ByteConverter.bytesToInt(new byte[]{header[tokenLength + 17 + extend1Length]});
                                    byte[] extend2 = new byte[extend2Length];
                                    if (header.length < 19 + tokenLength + extend1Length + extend2Length) {
                                        throw new SecurityKeyException("crypto header problem", 150);
                                    } else {
                                        System.arraycopy(header, tokenLength + 18 + extend1Length, extend2, 0, extend2Length);
                                        this.setExtendData2(extend2);
                                        Integer extend3Length = ByteConverter.bytesToInt(new byte[]{header[tokenLength + 18 + extend1Length + extend2Length]});
                                        byte[] extend3 = new byte[extend3Length];
                                        // Only the third block has to fit completely. Any bytes
                                        // beyond it are ignored here, so a longer header still
                                        // parses.
                                        if (header.length < 19 + tokenLength + extend1Length + extend2Length + extend3Length) {
                                            throw new SecurityKeyException("crypto header problem", 150);
                                        } else {
                                            System.arraycopy(header, tokenLength + 19 + extend1Length + extend2Length, extend3, 0, extend3Length);
                                            this.setExtendData3(extend3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public byte[] getExtendData1() {
        return this.extendData1;
    }

    public CryptoEntryV3(byte[] data, boolean verify) throws SecurityKeyException {
        super(data, verify);
    }

    public void setExtendData1(byte[] extendData1) {
        this.extendData1 = extendData1;
    }

    public byte[] getExtendData2() {
        return this.extendData2;
    }

    public byte[] getExtendData3() {
        return this.extendData3;
    }

    @Override
    public int getSupportedProtocolVersion() {
        return 3;
    }

    /**
     * Builds the serialized entry once and caches it in the entry bytes; while those are set,
     * later calls return that same array and ignore later changes to the fields or body. A
     * non-empty key token is required (code 181).
     */
    @Override
    public byte[] render() throws SecurityKeyException {
        if (this.getEntryBytes() != null) {
            return this.getEntryBytes();
        } else if (!StringUtils.isNotEmpty(this.getKeyToken())) {
            throw new SecurityKeyException("keyToken must have value", 181);
        } else {
            byte[] versionBytes = ByteConverter.shortToBytes((short)this.getSupportedProtocolVersion());
            String keyToken = this.getKeyToken();
            byte[] tokenBytes = new byte[0];

            try {
                tokenBytes = keyToken.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            }

            // The token length is written as a single byte, matching the one-byte length that
            // parseHeader reads at offset 12.
            byte[] tokenLengthBytes = new byte[]{(byte)tokenBytes.length};
            byte[] keyVersionBytes = ByteConverter.shortToBytes((short)this.getKeyVersion());
            byte[] encryptTypeBytes = new byte[]{(byte)this.getEncryptType()};
            // Null extensions are replaced by empty arrays and stored back in the fields, so each
            // one is written as a zero length byte with no data.
            if (this.extendData1 == null) {
                this.extendData1 = new byte[0];
            }

            if (this.extendData2 == null) {
                this.extendData2 = new byte[0];
            }

            if (this.extendData3 == null) {
                this.extendData3 = new byte[0];
            }

            byte[] extend1 = this.extendData1;
            // Each extension is limited to 255 bytes because its length is stored in one byte.
            if (extend1.length >= 256) {
                throw new SecurityKeyException("extend1.length cannot >=256", 181);
            } else {
                byte[] extend2 = this.extendData2;
                if (extend2.length >= 256) {
                    throw new SecurityKeyException("extend2.length cannot >=256", 181);
                } else {
                    byte[] extend3 = this.extendData3;
                    if (extend3.length >= 256) {
                        throw new SecurityKeyException("extend3.length cannot >=256", 181);
                    } else {
                        byte[] extend1LengthBytes = new byte[]{(byte)extend1.length};
                        byte[] extend2LengthBytes = new byte[]{(byte)extend2.length};
                        byte[] extend3LengthBytes = new byte[]{(byte)extend3.length};
                        // The constants add up to 19 fixed bytes: 2 length, 8 checksum, 2 version,
                        // 1 token length, 2 key version, 1 encrypt type and 3 extension lengths.
                        // For example, token "abc" with empty extensions gives 19 + 3 = 22.
                        int headerLength = versionBytes.length + 11 + tokenBytes.length + keyVersionBytes.length + 2 + extend1.length + 1 + extend2.length + 1 + extend3.length;
                        byte[] header = new byte[headerLength];
                        // Bytes 2–9 stay zero here and are filled with the checksum once every
                        // other field is in place.
                        System.arraycopy(ByteConverter.shortToBytes((short)headerLength), 0, header, 0, 2);
                        System.arraycopy(versionBytes, 0, header, 10, 2);
                        System.arraycopy(tokenLengthBytes, 0, header, 12, 1);
                        System.arraycopy(tokenBytes, 0, header, 13, tokenBytes.length);
                        System.arraycopy(keyVersionBytes, 0, header, 13 + tokenBytes.length, 2);
                        System.arraycopy(encryptTypeBytes, 0, header, 15 + tokenBytes.length, 1);
                        System.arraycopy(extend1LengthBytes, 0, header, 16 + tokenBytes.length, 1);
                        byte[] extend = this.extendData1;
                        System.arraycopy(extend, 0, header, 17 + tokenBytes.length, extend.length);
                        System.arraycopy(extend2LengthBytes, 0, header, 17 + tokenBytes.length + this.extendData1.length, 1);
                        extend = this.extendData2;
                        System.arraycopy(extend, 0, header, 18 + tokenBytes.length + this.extendData1.length, extend.length);
                        System.arraycopy(extend3LengthBytes, 0, header, 18 + tokenBytes.length + this.extendData1.length + this.extendData2.length, 1);
                        extend = this.extendData3;
                        System.arraycopy(extend, 0, header, 19 + tokenBytes.length + this.extendData1.length + this.extendData2.length, extend.length);
                        // CRC32 over everything after the length and checksum fields
                        byte[] checked = new byte[headerLength - 10];
                        System.arraycopy(header, 10, checked, 0, checked.length);
                        // The checksum is computed only after all fields are copied, and it covers
                        // the header alone. In the 22-byte example it spans the 12 bytes from
                        // offset 10, not the body appended afterwards.
                        CRC32 crc = new CRC32();
                        crc.update(checked);
                        byte[] crcBytes = ByteConverter.longToBytes(crc.getValue());
                        System.arraycopy(crcBytes, 0, header, 2, 8);
                        // The header alone is stored as the header bytes, while the entry bytes
                        // cached below also include the body when one is set.
                        this.setHeaderBytes(header);
                        byte[] body = this.getBody();
                        // With no body, the entry is just the header.
                        if (body != null) {
                            byte[] entry = new byte[header.length + body.length];
                            System.arraycopy(header, 0, entry, 0, header.length);
                            System.arraycopy(body, 0, entry, header.length, body.length);
                            header = entry;
                        }

                        this.setEntryBytes(header);
                        return header;
                    }
                }
            }
        }
    }
}
