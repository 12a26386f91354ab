package crypto.header;

import com.vivo.seckeysdk.protocol.ByteConverter;

import java.util.Arrays;

import crypto.ICryptoHeader;

/**
 * A version 2 jvq crypto header. mEntry keeps the whole entry and mHeader its header part, whose
 * length bytes 0-1 give; parse() fills packageName, keyVersion and encryptType. The encrypted body
 * follows the header; with nothing after it, it is null.
 */
public abstract class CryptoHeader2 implements ICryptoHeader {
    protected final byte[] mHeader;
    protected final byte[] mEntry;
    protected String packageName;
    protected int keyVersion;
    protected int encryptType;

    protected CryptoHeader2(byte[] bytes) {
        this.mEntry = bytes;
        this.mHeader = Arrays.copyOf(bytes, Math.min(bytes.length, ByteConverter.bytesToInt(new byte[]{bytes[0], bytes[1]})));
        parse();
    }

    public abstract void parse();

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public int getKeyVersion() {
        return this.keyVersion;
    }

    @Override
    public int getEncryptType() {
        return this.encryptType;
    }

    @Override
    public byte[] getBody() {
        return this.mHeader.length < this.mEntry.length ? Arrays.copyOfRange(this.mEntry, this.mHeader.length, this.mEntry.length) : null;
    }
}
