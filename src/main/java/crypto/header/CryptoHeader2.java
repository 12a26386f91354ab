package crypto.header;

import com.vivo.seckeysdk.protocol.ByteConverter;

import java.util.Arrays;

import crypto.ICryptoHeader;

/**
 * A version 2 jvq crypto header. mBody keeps the whole entry and mHeader its header part, whose
 * length bytes 0-1 give; parse() fills name (the package name), count (the key version) and type
 * (the encrypt type). The encrypted body follows the header; with nothing after it, it is null.
 */
public abstract class CryptoHeader2 implements ICryptoHeader {
    protected final byte[] mHeader;
    protected final byte[] mBody;
    protected String name;
    protected int count;
    protected int type;

    protected CryptoHeader2(byte[] bytes) {
        this.mBody = bytes;
        this.mHeader = Arrays.copyOf(bytes, Math.min(bytes.length, ByteConverter.bytesToInt(new byte[]{bytes[0], bytes[1]})));
        parse();
    }

    public abstract void parse();

    @Override
    public String getPackageName() {
        return this.name;
    }

    @Override
    public int getKeyVersion() {
        return this.count;
    }

    @Override
    public int getEncryptType() {
        return this.type;
    }

    @Override
    public byte[] getBody() {
        return this.mHeader.length < this.mBody.length ? Arrays.copyOfRange(this.mBody, this.mHeader.length, this.mBody.length) : null;
    }
}
