/*
 * Chooses the concrete CryptoEntry class for a protocol version. parse reads the version from
 * bytes 10–11 of serialized data and hands the whole array to that version's constructor. create
 * builds an empty entry for a given version. Versions 1, 3 and 4 are handled; 2 and any other
 * value raise error code 180.
 */
package com.vivo.seckeysdk.protocol;

import com.vivo.seckeysdk.utils.SecurityKeyException;

public class CryptoEntryFactory {
    public CryptoEntryFactory() {
    }

    public static CryptoEntry parse(byte[] data, boolean verify) throws SecurityKeyException {
        byte[] versionBytes = new byte[2];
        // Twelve bytes is the minimum needed to reach the two version bytes at offsets 10 and 11,
        // so shorter input fails with code 150 before any copy.
        if (data.length < 12) {
            throw new SecurityKeyException("crypto header problem", 150);
        } else {
            // the protocol version sits at offset 10 of the header
            System.arraycopy(data, 10, versionBytes, 0, 2);
            int version = ByteConverter.bytesToInt(versionBytes);
            switch(version) {
                case 1:
                    return new CryptoEntryV1(data, verify);
                // Version 2 falls through to default, so it is rejected exactly like an unknown
                // version.
                case 2:
                default:
                    throw new SecurityKeyException("Unsupported protocol version for CryptoEntry:" + version + ": (This data is illegal ciphertext, please check!)", 180);
                case 3:
                    return new CryptoEntryV3(data, verify);
                case 4:
                    return new CryptoEntryV4(data, verify);
            }
        }
    }

    public static CryptoEntry parse(byte[] data) throws SecurityKeyException {
        return parse(data, true);
    }

    public static CryptoEntry create(int version, boolean verify) throws SecurityKeyException {
        switch(version) {
            case 1:
                return new CryptoEntryV1(verify);
            case 2:
            default:
                throw new SecurityKeyException("Unsupported protocol version for CryptoEntry:" + version + ": (This data is illegal ciphertext, please check!)", 180);
            case 3:
                return new CryptoEntryV3(verify);
            case 4:
                return new CryptoEntryV4(verify);
        }
    }
}
