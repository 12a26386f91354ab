package crypto;

/** What SecurityCipher.decryptBinary reads from a parsed jvq crypto header of any version. */
public interface ICryptoHeader {
    String getPackageName();

    int getKeyVersion();

    int getEncryptType();

    byte[] getBody();
}
