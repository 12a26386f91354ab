package crypto;

import com.vivo.seckeysdk.protocol.CryptoEntryV1;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.security.JVQException;

/**
 * The version 1 jvq crypto header, laid out as the SDK's version 1 entry: the package name is its
 * key token, the encrypted body follows the header. A header that cannot be built or parsed fails
 * with JVQException 505.
 */
public class CryptoHeader1 implements ICryptoHeader {
    private final CryptoEntryV1 entry;

    public CryptoHeader1() {
        this.entry = new CryptoEntryV1(false);
    }

    public CryptoHeader1(byte[] data) throws JVQException {
        try {
            this.entry = new CryptoEntryV1(data, true);
        } catch (SecurityKeyException e) {
            throw new JVQException(e.getMessage(), JVQException.JVQ_ERROR_CRYPTO_HEADER);
        }
    }

    public void build() throws JVQException {
        try {
            this.entry.render();
        } catch (SecurityKeyException e) {
            throw new JVQException(e.getMessage(), JVQException.JVQ_ERROR_CRYPTO_HEADER);
        }
    }

    /** The built header and body. */
    public byte[] getData() {
        return this.entry.getEntryBytes();
    }

    @Override
    public String getPackageName() {
        return this.entry.getKeyToken();
    }

    public void setPackageName(String packageName) {
        this.entry.setKeyToken(packageName);
    }

    @Override
    public int getKeyVersion() {
        return this.entry.getKeyVersion();
    }

    public void setKeyVersion(int keyVersion) {
        this.entry.setKeyVersion(keyVersion);
    }

    @Override
    public int getEncryptType() {
        return this.entry.getEncryptType();
    }

    public void setEncryptType(int encryptType) {
        this.entry.setEncryptType(encryptType);
    }

    @Override
    public byte[] getBody() {
        return this.entry.getBody();
    }

    public void setBody(byte[] body) {
        this.entry.setBody(body);
    }
}
