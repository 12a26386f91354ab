package crypto.header;

import com.vivo.seckeysdk.protocol.ByteConverter;
import com.vivo.security.SecuritySdkManager;
import com.vivo.security.protocol.exception.CryptoEntryParseException;

import app.util.vlog.AppLog;

import java.io.UnsupportedEncodingException;

/**
 * Parses a header whose version sits in mHeader bytes 10–11 and whose package name, key version
 * and encrypt type are read from mEntry.
 */
public final class CryptoHeaderParser extends CryptoHeader2 {

    public CryptoHeaderParser(byte[] bytes) {
        super(bytes);
    }

    @Override
    public void parse() {
        // 解析版本号
        byte[] verBytes = new byte[2];
        System.arraycopy(mHeader, 10, verBytes, 0, verBytes.length);
        int version = ByteConverter.bytesToInt(verBytes);
        // Only version 2 is accepted. Any other version throws before the entry is read.
        switch (version) {
            case 2:
                break;
            default:
                throw new CryptoEntryParseException(
                        "Unsupported version of:" + version + " for this Header + " + CryptoHeaderParser.class);
        }

        // 名字长度
        byte[] nameLenBytes = new byte[1];
        System.arraycopy(mEntry, 14, nameLenBytes, 0, nameLenBytes.length);
        Integer nameLen = ByteConverter.bytesToInt(nameLenBytes);
        // 名字
        byte[] nameBytes = new byte[nameLen];
        System.arraycopy(mEntry, 15, nameBytes, 0, nameBytes.length);
        try {
            this.packageName = new String(nameBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On this failure the name keeps its previous value, and the key version and type are
            // still parsed.
            AppLog.errorWithThrowable(SecuritySdkManager.TAG, "UnsupportedEncodingException", e);
        }

        byte[] keyVersionBytes = new byte[2];
        // Later offsets shift with the name length. For example, nameLen 4 puts the key version at
        // bytes 19–20 and type at byte 21.
        System.arraycopy(mEntry, 15 + nameLen, keyVersionBytes, 0, keyVersionBytes.length);
        keyVersion = ByteConverter.bytesToInt(keyVersionBytes);

        byte[] typeBytes = new byte[1];
        System.arraycopy(mEntry, 17 + nameLen, typeBytes, 0, typeBytes.length);
        encryptType = ByteConverter.bytesToInt(typeBytes);
    }
}
