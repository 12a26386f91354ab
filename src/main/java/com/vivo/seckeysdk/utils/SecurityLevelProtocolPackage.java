/*
 * Parses a Base64-encoded, CRC-checked binary header into a cipher mode, tag, package name and
 * entry name, plus an optional entry value, key data and extra data. buildForMethod and
 * buildForConstructor decode the string and construct an instance. Its constructor runs
 * parseEntry, which checks the declared length, then the CRC32, then parses the fields, so a
 * failed check throws out of construction and no instance is returned. Parsing rejects any version
 * other than 1, a tag that differs from the builder's tag, and a package name that matches neither
 * the running app nor the given expected name. resolveCipherMode caches parsed packages by their
 * Base64 string and returns the cipher mode, or 4 when parsing fails.
 */
package com.vivo.seckeysdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.protocol.ByteConverter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.zip.CRC32;

public class SecurityLevelProtocolPackage {
    /**
     * The tag strings that a header must carry for the constructor builder and the method builder.
     * Both are public and non-final, so reassigning them changes what later parses accept.
     */
    public static String CONSTRUCTOR_TAG = "forConstructor";
    public static String METHOD_TAG = "forMethod";

    /**
     * Used to decode every string field of the header.
     */
    String charset = "UTF-8";
    private int cipherMode;
    /**
     * When null or empty, parsing compares the header's package name with the app's own package
     * name instead.
     */
    private String expectedPackageName;
    private boolean headerVerifyEnabled = true;
    /**
     * Holds the whole decoded byte array, not just a prefix; every field offset indexes into it.
     */
    private byte[] header = null;
    private int version;
    private String tag = "";
    private String packageName = "";
    private String entryName = "";
    private String entryValue = "";
    /**
     * These empty defaults stay in place when the header ends before the optional fields.
     */
    private byte[] keyData = new byte[0];
    private byte[] extraData = new byte[0];

    private Context context;

    /**
     * Keyed by the Base64 string. Only successful parses are stored, so a failing string is
     * decoded and parsed again on every call.
     */
    private static HashMap<String, SecurityLevelProtocolPackage> packageCache = new HashMap<>();

    /**
     * Maps 0, 1 and 2 to the ProtectionThreadMode names in ordinal order; any other value gives
     * "UNKNOWN".
     */
    public static String protectionModeName(int modeNo) {
        if (modeNo == 0) {
            return "NONE";
        }
        if (modeNo == 1) {
            return "SDK_PROTECTION";
        }
        if (modeNo == 2) {
            return "APP_PROTECTION";
        }
        return "UNKNOWN";
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCipherMode() {
        return this.cipherMode;
    }

    public String getEntryValue() {
        return this.entryValue;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The version is the 2 bytes at offsets 12 and 13, right after the 8-byte CRC field.
     */
    public int readVersion() throws SecurityKeyException {
        byte[] buffer = new byte[2];
        System.arraycopy(this.header, 12, buffer, 0, 2);
        return ByteConverter.bytesToInt(buffer);
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public void setEntryValue(String entryValue) {
        this.entryValue = entryValue;
    }

    public static SecurityLevelProtocolPackage buildConstructorPackage(Context context, String protocolStringBase64) throws SecurityKeyException {
        return buildForConstructor(context, (String) null, protocolStringBase64);
    }

    public byte[] getHeader() {
        return this.header;
    }

    public enum ProtectionThreadMode {
        NONE, SDK_PROTECTION, APP_PROTECTION, END,
    }

    /**
     * The first 4 bytes hold the declared header length. It must be positive and no larger than
     * the byte array, else code 181 is thrown.
     */
    public int readHeaderLength() throws SecurityKeyException {
        byte[] input = new byte[4];
        System.arraycopy(this.header, 0, input, 0, 4);
        int headerEnd = ByteConverter.bytesToInt(input);
        if (headerEnd <= 0) {
            throw new SecurityKeyException("Illegal header length:" + headerEnd, 181);
        } else if (this.header.length < headerEnd) {
            throw new SecurityKeyException("Header length great than entry length,entry length:" + this.header.length + ",header length:" + headerEnd, 181);
        } else {
            return headerEnd;
        }
    }

    public static int resolveCipherMode(Context context, String protocolStringBase64) {
        try {
            // A cache hit skips decoding and parsing. A miss parses with METHOD_TAG and no
            // expected package name, so the header must name this app's own package.
            SecurityLevelProtocolPackage pp = packageCache.get(protocolStringBase64);
            if (pp == null) {
                pp = buildForMethod(context, null, protocolStringBase64);
                packageCache.put(protocolStringBase64, pp);
            }
            int cipherMode = pp.getCipherMode();
            SdkLogger.info("SecurityKey", "resetVivoCipher buildProtocolPackageForMethod cipherMode=" + cipherMode + ",mode=" + SecurityKeyCipher.modeToString(cipherMode));
            return cipherMode;
        } catch (SecurityKeyException e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
        }
        // A SecurityKeyException from parsing is logged and mode 4 is returned instead; other
        // runtime exceptions propagate to the caller.
        return 4;
    }

    public static SecurityLevelProtocolPackage buildForMethod(Context context, String packageName, String protocolStringBase64)
            throws SecurityKeyException {

        try {
            // Flags 3 combine Android's Base64.NO_PADDING and NO_WRAP. Malformed input raises
            // IllegalArgumentException, which is rethrown as a SecurityKeyException with code
            // -1000.
            byte[] protoBytes = Base64.decode(protocolStringBase64, 3);
            return newInstance(context, packageName, protoBytes, true, METHOD_TAG);
        } catch (IllegalArgumentException e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), -1000);
        }
    }

    /**
     * Bytes 4 to 11 hold the expected CRC32 of everything from offset 12 to the end of the array,
     * from the version bytes onward. Any change to the version, mode or fields therefore breaks
     * the match, and a mismatch throws code 1000. The array must be at least 12 bytes long.
     */
    public boolean verifyHeaderCrc() throws SecurityKeyException {
        if (!this.headerVerifyEnabled) {
            return true;
        }
        if (this.header == null) {
            throw new SecurityKeyException("The haeder bytes must not be empty", 181);
        }
        byte[] exceptedCrcValueBytes = new byte[8];
        byte[] headerContent = new byte[this.header.length - 12];
        System.arraycopy(this.header, 4, exceptedCrcValueBytes, 0, 8);
        System.arraycopy(this.header, 12, headerContent, 0, this.header.length - 12);
        long exceptedCrcValue = ByteConverter.bytesToLong(exceptedCrcValueBytes);
        CRC32 crc32 = new CRC32();
        crc32.update(headerContent);
        long crcValue = crc32.getValue();
        if (exceptedCrcValue != crcValue) {
            throw new SecurityKeyException("header data verify failed\uff0cexpect the CRC for " + exceptedCrcValue + " but get" + crcValue,
                    1000);
        }
        return true;
    }

    public static SecurityLevelProtocolPackage buildForConstructor(Context context, String packageName, String protocolStringBase64) throws SecurityKeyException {
        try {
            // Decodes the same way as buildForMethod, but the header's tag must equal
            // CONSTRUCTOR_TAG.
            byte[] protoBytes = Base64.decode(protocolStringBase64, 3);
            return newInstance(context, packageName, protoBytes, true, CONSTRUCTOR_TAG);
        } catch (IllegalArgumentException e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            throw new SecurityKeyException(e.getMessage(), -1000);
        }
    }

    /**
     * Both builders pass headerVerifyEnabled as true, and the private constructor is reached only
     * here, so the CRC check runs for every instance.
     */
    private static SecurityLevelProtocolPackage newInstance(Context context, String packageName, byte[] protocolBytes, boolean headerVerifyEnabled, String expectedTag)
            throws SecurityKeyException {
        SecurityLevelProtocolPackage p = new SecurityLevelProtocolPackage(context, packageName, protocolBytes, headerVerifyEnabled, expectedTag);
        return p;
    }

    /**
     * The length and CRC checks run on the raw bytes before any field is read, so a corrupted
     * header fails before any setter changes state. An UnsupportedEncodingException is only
     * logged, which leaves the later fields at their defaults.
     */
    public void parseEntry(String expectedTag) throws SecurityKeyException {
        readHeaderLength();
        verifyHeaderCrc();
        try {
            parseHeaderFields(expectedTag);
        } catch (UnsupportedEncodingException e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
        }
    }

    /**
     * Parses the length-prefixed header fields: tag, package name, entry name and,
     * when present, entry value, key data and extra data.
     */
    public void parseHeaderFields(String expectedTag) throws SecurityKeyException, UnsupportedEncodingException {
        int version = readVersion();
        // Only version 1 is parsed; any other version falls through to the exception at the end.
        if (version == 1) {
            setVersion(version);
            byte[] headerBytes = getHeader();
            // Offsets 14 to 17 hold the cipher mode and offset 18 holds the tag length, so 19
            // bytes is the minimum.
            if (headerBytes.length < 19) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            byte[] modeBytes = new byte[4];
            System.arraycopy(headerBytes, 14, modeBytes, 0, 4);
            Integer modeValue = Integer.valueOf(ByteConverter.bytesToInt(modeBytes));
            setCipherMode(modeValue.intValue());
            // Each variable field is a one-byte length followed by that many bytes. With tag
            // "forMethod" (9 bytes), the tag fills offsets 19 to 27, the package-name length sits
            // at 28 and the name starts at 29.
            Integer tagLength = Integer.valueOf(ByteConverter.bytesToInt(new byte[]{headerBytes[18]}));
            byte[] tagBytes = new byte[tagLength.intValue()];
            // Requires one byte past the tag, so that the package-name length byte at 19 +
            // tagLength exists.
            if (headerBytes.length < 20 + tagLength.intValue()) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(headerBytes, 19, tagBytes, 0, tagLength.intValue());
            String parsedTag = new String(tagBytes, this.charset);
            // The tag must match exactly, so the method builder rejects a constructor header and
            // the constructor builder rejects a method header.
            if (!expectedTag.equals(parsedTag)) {
                throw new SecurityKeyException(new StringBuilder("Unsupported tag=").append(parsedTag).append(" for this Header + ")
                        .append(getClass()).toString(), 181);
            }
            setTag(parsedTag);
            Integer packageNameLength = Integer.valueOf(ByteConverter.bytesToInt(new byte[]{headerBytes[19 + tagLength.intValue()]}));
            byte[] packageNameBytes = new byte[packageNameLength.intValue()];
            if (headerBytes.length < 21 + tagLength.intValue() + packageNameLength.intValue()) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(headerBytes, 20 + tagLength.intValue(), packageNameBytes, 0, packageNameLength.intValue());
            String parsedPackageName = new String(packageNameBytes, this.charset);
            // The context must be non-null here, because its package name is read even when an
            // expected name was given.
            String currentPackageName = context.getPackageName();
            // With no expected name, the parsed name must equal the app's own. Otherwise it only
            // needs to be a prefix of the expected name: expected "a.b.c" accepts "a.b" and
            // "a.b.c" but rejects "a.b.d", and an empty parsed name always passes.
            if (TextUtils.isEmpty(this.expectedPackageName)) {
                if (!currentPackageName.equals(parsedPackageName)) {
                    StringBuilder message = new StringBuilder("Unsupported protocol_packageName of:").append(parsedPackageName).append(" for this Header + ");
                    message.append(getClass());
                    message.append(",expected to be app_packageName=");
                    message.append(currentPackageName);
                    message.append(", but ");
                    message.append(parsedPackageName);
                    throw new SecurityKeyException(message.toString(), 181);
                }
            } else if (!this.expectedPackageName.startsWith(parsedPackageName)) {
                StringBuilder message = new StringBuilder("Unsupported protocol_packageName of:").append(parsedPackageName).append(" for this Header + ");
                message.append(getClass());
                message.append(",expected to be ");
                message.append(this.expectedPackageName);
                message.append(", but ");
                message.append(parsedPackageName);
                throw new SecurityKeyException(message.toString(), 181);
            }
            setPackageName(parsedPackageName);
            // The entry-name length byte follows the package name at 20 + tagLength +
            // packageNameLength. Continuing the example with a 7-byte package name, it sits at
            // offset 36.
            Integer entryNameLength = Integer.valueOf(ByteConverter.bytesToInt(new byte[]{headerBytes[packageNameLength.intValue() + (20 + tagLength.intValue())]}));
            byte[] entryNameBytes = new byte[entryNameLength.intValue()];
            if (headerBytes.length < packageNameLength.intValue() + (21 + tagLength.intValue()) + entryNameLength.intValue()) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(headerBytes, packageNameLength.intValue() + (21 + tagLength.intValue()), entryNameBytes, 0, entryNameLength.intValue());
            String parsedEntryName = new String(entryNameBytes, this.charset);
            setEntryName(parsedEntryName);
            // At this step and each later one, a field that ends exactly at the array end stops
            // parsing. The remaining fields keep their defaults.
            if (packageNameLength.intValue() + (21 + tagLength.intValue()) + entryNameLength.intValue() >= headerBytes.length) {
                // Break early as there are no more fields to parse
                return;
            }
            // Each later field's offsets add one to the constant for every length byte before it:
            // 21 here, then 22, 23 and 24.
            Integer entryValueLength = Integer.valueOf(ByteConverter.bytesToInt(new byte[]{headerBytes[packageNameLength.intValue() + (21 + tagLength.intValue()) + entryNameLength.intValue()]}));
            byte[] entryValueBytes = new byte[entryValueLength.intValue()];
            if (headerBytes.length < packageNameLength.intValue() + (22 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue()) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(headerBytes, packageNameLength.intValue() + (22 + tagLength.intValue()) + entryNameLength.intValue(), entryValueBytes, 0, entryValueLength.intValue());
            String parsedEntryValue = new String(entryValueBytes, this.charset);
            setEntryValue(parsedEntryValue);
            if (packageNameLength.intValue() + (22 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue() >= headerBytes.length) {
                // Break early as there are no more fields to parse
                return;
            }
            // The key data is copied into a new array, so keyData does not share storage with the
            // header array.
            Integer keyDataLength = Integer.valueOf(ByteConverter.bytesToInt(new byte[]{headerBytes[packageNameLength.intValue() + (22 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue()]}));
            byte[] keyBytes = new byte[keyDataLength.intValue()];
            if (headerBytes.length < packageNameLength.intValue() + (23 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue()
                    + keyDataLength.intValue()) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(headerBytes, packageNameLength.intValue() + (23 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue(), keyBytes,
                    0, keyDataLength.intValue());
            setKeyData(keyBytes);
            if (packageNameLength.intValue() + (23 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue() + keyDataLength.intValue() >= headerBytes.length) {
                // Break early as there are no more fields to parse
                return;
            }
            // The extra data is the last parsed field. Any bytes after it are ignored but are
            // still covered by the CRC.
            Integer extraDataLength = Integer.valueOf(ByteConverter.bytesToInt(new byte[]{headerBytes[packageNameLength.intValue() + (23 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue()
                    + keyDataLength.intValue()]}));
            byte[] extraBytes = new byte[extraDataLength.intValue()];
            if (headerBytes.length < packageNameLength.intValue() + (24 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue() + keyDataLength.intValue()
                    + extraDataLength.intValue()) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            System.arraycopy(headerBytes, packageNameLength.intValue() + (24 + tagLength.intValue()) + entryNameLength.intValue() + entryValueLength.intValue() + keyDataLength.intValue(),
                    extraBytes, 0, extraDataLength.intValue());
            setExtraData(extraBytes);
            return;
        }

        // Reached only when the version is not 1.
        throw new SecurityKeyException(new StringBuilder("Unsupported version of:").append(version)
                .append(" for this Header + ").append(getClass()).toString(), 181);
    }

    private SecurityLevelProtocolPackage(Context context, String expectedPackageName, byte[] protocolBytes, boolean headerVerifyEnabled, String expectedTag)
            throws SecurityKeyException {
        // Rejects a null or empty array with code 1000 before storing anything, then parses
        // immediately, so construction throws if any check fails.
        if (protocolBytes == null || protocolBytes.length == 0) {
            throw new SecurityKeyException("Entry body must not be empty", 1000);
        }
        this.context = context;
        this.expectedPackageName = expectedPackageName;
        this.header = protocolBytes;
        this.headerVerifyEnabled = headerVerifyEnabled;
        parseEntry(expectedTag);
    }

    /**
     * Returns an empty array, not null, when the header ends before the key data field.
     */
    public byte[] getKeyData() {
        return this.keyData;
    }
}
