/*
 * Encodes and decodes protocol version 4 crypto entries. The header carries a key token, key
 * version, encrypt type, signature, public key, encrypted key and IV, then three byte fields each
 * prefixed by a four-byte length, and an optional body may follow it. render builds the header
 * from these fields, puts a CRC32 into the first ten bytes and stores the header and the full
 * entry on the base class. parseHeader walks the base class's header bytes back into the same
 * fields. Both methods share one layout: total length at 0, checksum at 2, version at 10, key
 * token size at 12, and each later field directly after the one before, so they must change
 * together.
 */
package com.vivo.seckeysdk.protocol;

import com.vivo.seckeysdk.utils.SdkLogger;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * Adds the version 4 fields to the base entry. Key token, key version, encrypt type, header bytes,
 * entry bytes and body are kept by the base class and reached only through its accessors.
 */
public class CryptoEntryV4 extends AbstractCryptoEntry {
    /**
     * Written as a one-byte size followed by the bytes, directly after the encrypt type byte.
     */
    private byte[] signature;
    /**
     * Written as a one-byte size plus bytes, directly after the signature.
     */
    private byte[] publicKey;
    /**
     * Written as a one-byte size plus bytes, directly after the public key.
     */
    private byte[] encryptedKey;
    /**
     * Written as a one-byte size plus bytes, directly after the encrypted key; it is the last
     * field with a one-byte size.
     */
    private byte[] iv;
    /**
     * Written as a four-byte length plus bytes after the IV. When render builds a header it
     * replaces null here with an empty array, so the field is not null afterwards.
     */
    private byte[] cipherData;
    /**
     * Written with a four-byte length after the cipher data. render treats null as empty and
     * stores the empty array back into this field.
     */
    private byte[] extraA;
    /**
     * Last field of the header, also with a four-byte length. parseHeader does not read past it.
     */
    private byte[] extraB;

    /**
     * Used to build an entry from fields: set the fields, then call render.
     */
    public CryptoEntryV4() {
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setEncryptedKey(byte[] encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setCipherData(byte[] cipherData) {
        this.cipherData = cipherData;
    }

    public void setExtraA(byte[] extraA) {
        this.extraA = extraA;
    }

    public void setExtraB(byte[] extraB) {
        this.extraB = extraB;
    }


    /**
     * Only forwards the verify flag; how it is used is decided by the base class.
     */
    public CryptoEntryV4(boolean verify) {
        super(verify);
    }

    // parse out all of the fields of the entry
    @Override
    public void parseHeader() throws SecurityKeyException {
        // Fails with code 181 before any field is read when the header's version is not the value
        // from getSupportedProtocolVersion. Every truncation check below fails with code 150.
        SdkLogger.debug("SecurityKey", "CryptoEntryV4 doParse Enter!");
        int version = getHeaderProtocolVersion();
        if (version != this.getSupportedProtocolVersion()) {
            throw new SecurityKeyException("Unsupported version of" + ":" + version + " for this Header + " + this.getClass(), 181);
        }

        SdkLogger.debug("SecurityKey", "CryptoEntryV4 doParse getHeaderBytes!");
        byte[] headerBytes = getHeaderBytes();

        // Thirteen bytes is the least a header can hold: total length, checksum and version, plus
        // the key token size byte at offset 12.
        if (headerBytes.length < 13) {
            throw new SecurityKeyException("crypto header problem", 150);
        }

        // keyToken
        Integer keyTokenSize = ByteConverter.bytesToInt(new byte[]{headerBytes[12]});
        // The byte at offset 12 says how many UTF-8 bytes of key token start at offset 13. Every
        // later offset in this method shifts by this size.
        byte[] keyTokenBytes = new byte[keyTokenSize];
        if (headerBytes.length < 13 + keyTokenSize) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 13, keyTokenBytes, 0, keyTokenSize);
        try {
            // An encoding failure is only logged. setKeyToken is then skipped and parsing goes on
            // with the next field.
            setKeyToken(new String(keyTokenBytes, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
        }

        // key Version
        byte[] keyVersionBytes = new byte[2];

        // Each check compares the header length with the offset the next copy reads up to. A
        // truncated header therefore ends in a SecurityKeyException rather than an
        // ArrayIndexOutOfBoundsException from System.arraycopy.
        if (headerBytes.length < 15 + keyTokenSize) {
            throw new SecurityKeyException("crypto header problem", 150);
        }

        System.arraycopy(headerBytes, 13 + keyTokenSize, keyVersionBytes, 0, 2);
        setKeyVersion(ByteConverter.bytesToInt(keyVersionBytes));

        // encrypt type
        byte[] encryptTypeBytes = new byte[1];
        if (headerBytes.length < 16 + keyTokenSize) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 15 + keyTokenSize, encryptTypeBytes, 0, 1);
        setEncryptType(ByteConverter.bytesToInt(encryptTypeBytes));

        // signature
        byte[] signatureSizeBytes = new byte[1];
        if (headerBytes.length < 17 + keyTokenSize) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 16 + keyTokenSize, signatureSizeBytes, 0, 1);
        Integer signatureSize = ByteConverter.bytesToInt(signatureSizeBytes);
        // Example with a two-byte key token: key version at 15–16, encrypt type at 17, signature
        // size at 18 (16 + 2), signature from 19 (17 + 2). A three-byte signature then puts the
        // public key size at 22.
        byte[] signatureBytes = new byte[signatureSize];
        if (headerBytes.length < signatureSize+ keyTokenSize + 17) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 17 + keyTokenSize, signatureBytes, 0, signatureSize);
        setSignature(signatureBytes);

        // publicKey
        byte[] publicKeySizeBytes = new byte[1];
        if (headerBytes.length < signatureSize+ keyTokenSize + 18) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 17 + keyTokenSize + signatureSize, publicKeySizeBytes, 0, 1);
        Integer publicKeySize = ByteConverter.bytesToInt(publicKeySizeBytes);
        byte[] publicKeyBytes = new byte[publicKeySize];
        if (headerBytes.length < publicKeySize+ keyTokenSize + 18 + signatureSize) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // Continuing the example with a four-byte public key: public key at 23–26, encrypted key
        // size at 27 (18 + 2 + 3 + 4).
        System.arraycopy(headerBytes, 18 + keyTokenSize + signatureSize, publicKeyBytes, 0, publicKeySize);
        setPublicKey(publicKeyBytes);

        // encryptedKey
        byte[] encryptedKeyBytes = new byte[1];
        if (headerBytes.length < publicKeySize+ keyTokenSize + 18 + signatureSize + 1) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 18 + keyTokenSize + signatureSize + publicKeySize, encryptedKeyBytes, 0, 1);
        Integer encryptedKeySize = ByteConverter.bytesToInt(encryptedKeyBytes);
        byte[] encryptedKey = new byte[encryptedKeySize];
        if (headerBytes.length < publicKeySize+ keyTokenSize + 19 + signatureSize + encryptedKeySize) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // With a five-byte encrypted key at 28–32, the IV size sits at 33 (19 + 2 + 3 + 4 + 5).
        System.arraycopy(headerBytes, 19 + keyTokenSize + signatureSize + publicKeySize, encryptedKey, 0, encryptedKeySize);
        setEncryptedKey(encryptedKey);

        // iv
        byte[] ivBytes = new byte[1];
        if (headerBytes.length < publicKeySize+ keyTokenSize + 19 + signatureSize + encryptedKeySize + 1) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 19 + keyTokenSize + signatureSize + publicKeySize + encryptedKeySize, ivBytes, 0, 1);
        Integer ivSize = ByteConverter.bytesToInt(ivBytes);
        byte[] iv = new byte[ivSize];
        if (headerBytes.length < publicKeySize+ keyTokenSize + 20 + signatureSize + encryptedKeySize + ivSize) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        // With a six-byte IV at 34–39, the four cipher data length bytes follow at 40 (20 + 2 + 3
        // + 4 + 5 + 6).
        System.arraycopy(headerBytes, 20 + keyTokenSize + signatureSize + publicKeySize + encryptedKeySize, iv, 0, ivSize);
        setIv(iv);


        // cipherData
        byte[] cipherDataLengthBytes = new byte[4];
        if (headerBytes.length < publicKeySize+ keyTokenSize + 20 + signatureSize + encryptedKeySize + ivSize + 4) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 20 + keyTokenSize + signatureSize + publicKeySize + encryptedKeySize + ivSize, cipherDataLengthBytes, 0, 4);
        Integer cipherDataLength = ByteConverter.bytesToInt(cipherDataLengthBytes);
        // The data starts four bytes after its length prefix, at 24 + the preceding sizes; in the
        // example that is offset 44.
        int cipherDataOffset = 24 + keyTokenSize + signatureSize + publicKeySize + encryptedKeySize + ivSize;
        // The bound is written as a subtraction, so a large length read from the four bytes cannot
        // overflow an int sum. Negative lengths are rejected before the array is allocated.
        if (cipherDataLength < 0 || cipherDataLength > headerBytes.length - cipherDataOffset) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        byte[] cipherData = new byte[cipherDataLength];
        System.arraycopy(headerBytes, cipherDataOffset, cipherData, 0, cipherDataLength);
        setCipherData(cipherData);

        // extraA
        byte[] extraALengthBytes = new byte[4];
        if (headerBytes.length < publicKeySize+ keyTokenSize + 24 + signatureSize + encryptedKeySize + ivSize + cipherDataLength + 4) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 24 + keyTokenSize + signatureSize + publicKeySize + encryptedKeySize + ivSize + cipherDataLength, extraALengthBytes, 0, 4);
        Integer extraALength = ByteConverter.bytesToInt(extraALengthBytes);
        // Same pattern as the cipher data: four length bytes, then data from 28 + the preceding
        // sizes. The length is checked against what remains of the header.
        int extraAOffset = 28 + keyTokenSize + signatureSize + publicKeySize + encryptedKeySize + ivSize + cipherDataLength;
        if (extraALength < 0 || extraALength > headerBytes.length - extraAOffset) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        byte[] extraA = new byte[extraALength];
        System.arraycopy(headerBytes, extraAOffset, extraA, 0, extraALength);
        setExtraA(extraA);

        // extraB
        byte[] extraBLengthBytes = new byte[4];
        if (headerBytes.length < publicKeySize+ keyTokenSize + 28 + signatureSize + encryptedKeySize + ivSize + cipherDataLength + extraALength + 4) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        System.arraycopy(headerBytes, 28 + keyTokenSize + signatureSize + publicKeySize + encryptedKeySize + ivSize + cipherDataLength + extraALength, extraBLengthBytes, 0, 4);
        Integer extraBLength = ByteConverter.bytesToInt(extraBLengthBytes);
        // The extraB data starts at 32 + all earlier sizes. Any header bytes after it are not
        // read.
        int extraBOffset = 32 + keyTokenSize + signatureSize + publicKeySize + encryptedKeySize + ivSize + cipherDataLength + extraALength;
        if (extraBLength < 0 || extraBLength > headerBytes.length - extraBOffset) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
        byte[] extraB = new byte[extraBLength];
        System.arraycopy(headerBytes, extraBOffset, extraB, 0, extraBLength);
        setExtraB(extraB);

    }

    public byte[] getSignature() {
        return signature;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getCipherData() {
        return cipherData;
    }

    /**
     * Creates an entry from its serialized bytes.
     *
     * @param entryBytes the serialized entry
     * @param verify    passed on to the base entry
     * @throws SecurityKeyException
     */
    public CryptoEntryV4(byte[] entryBytes, boolean verify) throws SecurityKeyException {
        super(entryBytes, verify);
    }

    @Override
    public byte[] render() throws SecurityKeyException {

        // Once an entry has been rendered, or was built from bytes, its stored bytes are returned
        // unchanged. Setters called after that do not change the output.
        if (this.getEntryBytes() != null) {
            return this.getEntryBytes();
        }

        // Rendering needs a key token with text and fails with code 181 otherwise. No bytes are
        // built or stored in that case.
        if (!StringUtils.hasText(this.getKeyToken())) {
            throw new SecurityKeyException("keyToken must have value", 181);
        }

        byte[] protocolVersionBytes;
        byte[] keyTokenBytes = new byte[0];
        byte[] keyTokenSizeByte;
        byte[] keyVersionBytes;
        byte[] encryptTypeBytes;
        byte[] signatureBytes;
        byte[] signatureSizeBytes;
        byte[] publicKeyBytes;
        byte[] publicKeySizeBytes;
        byte[] encryptedKeyBytes;
        byte[] encryptedKeySizeBytes;
        byte[] ivBytes;
        byte[] ivSizeBytes;
        byte[] cipherDataBytes;
        byte[] cipherDataSizeBytes;
        byte[] extraABytes;
        byte[] extraASizeBytes;
        byte[] extraBBytes;
        byte[] extraBSizeBytes;


        // get the protocol version for this
        protocolVersionBytes = ByteConverter.shortToBytes((short) this.getSupportedProtocolVersion());

        // keyToken
        try {
            // UTF-8 is always available on the Java platform, so this catch is not reached in
            // practice. The size byte counts UTF-8 bytes, not characters, which is what parseHeader
            // copies from offset 13.
            keyTokenBytes = this.getKeyToken().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
        }
        // The key token size is the single byte parseHeader reads back at offset 12.
        keyTokenSizeByte = new byte[]{(byte) keyTokenBytes.length};

        // also add the keyVersion (2 bytes)
        keyVersionBytes = ByteConverter.shortToBytes((short) this.getKeyVersion());

        // also add the encrypt type (1 byte)
        encryptTypeBytes = new byte[]{(byte)this.getEncryptType()};

        // also add the signature, prefixed by its 1-byte size
        signatureBytes = this.getSignature();
        // signature, publicKey, encryptedKey and iv must be set before rendering; a null one
        // throws NullPointerException on its length. Each size is written as a single byte, which
        // parseHeader reads back at the matching offset.
        signatureSizeBytes = new byte[]{(byte) signatureBytes.length};

        // public key, encrypted key and iv, each prefixed by its 1-byte size
        publicKeyBytes = this.getPublicKey();
        publicKeySizeBytes = new byte[]{(byte) publicKeyBytes.length};
        encryptedKeyBytes = this.getEncryptedKey();
        encryptedKeySizeBytes = new byte[]{(byte) encryptedKeyBytes.length};
        ivBytes = this.getIv();
        ivSizeBytes = new byte[]{(byte) ivBytes.length};

        // Missing cipher data, extraA or extraB are written as empty fields with a zero length
        // prefix. The empty arrays are stored back into the fields.
        if (cipherData == null) {
            cipherData = new byte[0];
        }
        cipherDataBytes = cipherData;
        if (extraA == null) {
            extraA = new byte[0];
        }
        extraABytes = extraA;
        if (extraB == null) {
            extraB = new byte[0];
        }
        extraBBytes = extraB;
        
        // 4-byte size prefixes of the variable length fields
        cipherDataSizeBytes = ByteConverter.intToBytes(cipherDataBytes.length);
        extraASizeBytes = ByteConverter.intToBytes(extraABytes.length);
        extraBSizeBytes = ByteConverter.intToBytes(extraBBytes.length);

        // the first 10 bytes hold the total length and the checksum
        int totalLength = protocolVersionBytes.length + 10 +
                keyTokenBytes.length + keyTokenSizeByte.length + keyVersionBytes.length +
                encryptTypeBytes.length + signatureBytes.length + signatureSizeBytes.length +
                publicKeyBytes.length + publicKeySizeBytes.length +
                encryptedKeyBytes.length + encryptedKeySizeBytes.length +
                ivBytes.length + ivSizeBytes.length +
                cipherDataBytes.length + cipherDataSizeBytes.length +
                extraABytes.length + extraASizeBytes.length +
                extraBBytes.length + extraBSizeBytes.length;

        byte[] returnByteArray;
        // Worked total for a two-byte key token, three-byte signature, four-byte public key,
        // five-byte encrypted key, six-byte IV and empty four-byte-prefixed fields:
        // 2+10+3+2+1+4+5+6+7+4+4+4 = 52. The total covers only the header, not the body.
        byte[] totalLengthShort = ByteConverter.shortToBytes((short) totalLength);
        byte[] firstTenBytes = new byte[10];
        System.arraycopy(totalLengthShort, 0, firstTenBytes, 0, totalLengthShort.length);

        // The first ten bytes hold the total length at the start. The checksum slot at 2–9 is
        // filled only after every field has been copied.
        returnByteArray = new byte[totalLength];

        System.arraycopy(firstTenBytes, 0, returnByteArray, 0, firstTenBytes.length);
        // Putting the version at 10 makes the key token size land at 12 and the key token at 13,
        // as parseHeader expects.
        System.arraycopy(protocolVersionBytes, 0, returnByteArray, 10, protocolVersionBytes.length);
        // Offsets here mirror parseHeader exactly: each field starts after all preceding sizes and
        // contents. Reordering a copy without changing the parser breaks reading.
        System.arraycopy(keyTokenSizeByte, 0, returnByteArray, 12, keyTokenSizeByte.length);
        System.arraycopy(keyTokenBytes, 0, returnByteArray, 13, keyTokenBytes.length);
        System.arraycopy(keyVersionBytes, 0, returnByteArray, 13 + keyTokenBytes.length, keyVersionBytes.length);
        System.arraycopy(encryptTypeBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length,
                encryptTypeBytes.length);
        System.arraycopy(signatureSizeBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                encryptTypeBytes.length, signatureSizeBytes.length);
        System.arraycopy(signatureBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                        encryptTypeBytes.length + signatureSizeBytes.length, signatureBytes.length);
        System.arraycopy(publicKeySizeBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length, publicKeySizeBytes.length);
        System.arraycopy(publicKeyBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                        encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length + publicKeySizeBytes.length,
                publicKeyBytes.length);
        System.arraycopy(encryptedKeySizeBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length +
                publicKeySizeBytes.length + publicKeyBytes.length, encryptedKeySizeBytes.length);
        System.arraycopy(encryptedKeyBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                        encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length +
                        publicKeySizeBytes.length + publicKeyBytes.length + encryptedKeySizeBytes.length,
                encryptedKeyBytes.length);
        System.arraycopy(ivSizeBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length +
                publicKeySizeBytes.length + publicKeyBytes.length + encryptedKeySizeBytes.length +
                encryptedKeyBytes.length, ivSizeBytes.length);
        System.arraycopy(ivBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                        encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length +
                        publicKeySizeBytes.length + publicKeyBytes.length + encryptedKeySizeBytes.length +
                        encryptedKeyBytes.length + ivSizeBytes.length,
                ivBytes.length);


        // The three trailing fields use four-byte length prefixes, which match the four-byte reads
        // in parseHeader.
        System.arraycopy(cipherDataSizeBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length +
                publicKeySizeBytes.length + publicKeyBytes.length + encryptedKeySizeBytes.length +
                encryptedKeyBytes.length + ivSizeBytes.length + ivBytes.length, cipherDataSizeBytes.length);
        System.arraycopy(cipherDataBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                                encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length + publicKeySizeBytes.length +
                                publicKeyBytes.length + encryptedKeySizeBytes.length + encryptedKeyBytes.length + ivSizeBytes.length +
                                ivBytes.length + cipherDataSizeBytes.length,
                cipherDataBytes.length);
        System.arraycopy(extraASizeBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length + publicKeySizeBytes.length +
                publicKeyBytes.length + encryptedKeySizeBytes.length + encryptedKeyBytes.length + ivSizeBytes.length +
                ivBytes.length + cipherDataSizeBytes.length + cipherDataBytes.length,
                extraASizeBytes.length);
        System.arraycopy(extraABytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length + publicKeySizeBytes.length +
                publicKeyBytes.length + encryptedKeySizeBytes.length + encryptedKeyBytes.length + ivSizeBytes.length +
                ivBytes.length + cipherDataSizeBytes.length + cipherDataBytes.length + extraASizeBytes.length,
                extraABytes.length);
        System.arraycopy(extraBSizeBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length + publicKeySizeBytes.length +
                publicKeyBytes.length + encryptedKeySizeBytes.length + encryptedKeyBytes.length + ivSizeBytes.length +
                ivBytes.length + cipherDataSizeBytes.length + cipherDataBytes.length + extraASizeBytes.length + extraABytes.length,
                extraBSizeBytes.length);
        System.arraycopy(extraBBytes, 0, returnByteArray, 13 + keyTokenBytes.length + keyVersionBytes.length +
                        encryptTypeBytes.length + signatureSizeBytes.length + signatureBytes.length + publicKeySizeBytes.length +
                        publicKeyBytes.length + encryptedKeySizeBytes.length + encryptedKeyBytes.length + ivSizeBytes.length +
                        ivBytes.length + cipherDataSizeBytes.length + cipherDataBytes.length + extraASizeBytes.length + extraABytes.length + extraBSizeBytes.length,
                extraBBytes.length);

        // compute the checksum
        byte[] checksumBytes = new byte[totalLength - 10];
        // The CRC covers bytes 10 up to the end of the header. It therefore excludes the length
        // and checksum slots, and it has to run after all fields are in place. In the 52-byte
        // example it covers 42 bytes.
        System.arraycopy(returnByteArray, 10, checksumBytes, 0, checksumBytes.length);
        CRC32 crc = new CRC32();
        crc.update(checksumBytes);
        // The CRC32 value is turned into bytes here, and eight of them are copied into offsets
        // 2–9.
        checksumBytes = ByteConverter.longToBytes(crc.getValue());

        System.arraycopy(checksumBytes, 0, returnByteArray, 2, 8);

        // keep the rendered header
        setHeaderBytes(returnByteArray);

        // append the body (if any)
        byte[] bodyCipher = getBody();
        // Without a body the entry equals the header. With a body, the body is placed directly
        // after the header's total length.
        if (bodyCipher != null) {
            byte[] withBody = new byte[totalLength + bodyCipher.length];
            System.arraycopy(returnByteArray, 0, withBody, 0, totalLength);
            System.arraycopy(bodyCipher, 0, withBody, totalLength, bodyCipher.length);
            returnByteArray = withBody;
        }

        // keep the complete rendered entry
        setEntryBytes(returnByteArray);
        // The same array is stored as the entry bytes, so the next render call returns it through
        // the early return.
        return returnByteArray;

    }

    @Override
    public int getSupportedProtocolVersion() {
        // parseHeader compares this value with the header's version, and render writes it at
        // offset 10.
        return 4;
    }

    public byte[] getExtraA() {
        return extraA;
    }

    public byte[] getExtraB() {
        return extraB;
    }

    /**
     * parseHeader calls this with the signature bytes copied out of the header.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
