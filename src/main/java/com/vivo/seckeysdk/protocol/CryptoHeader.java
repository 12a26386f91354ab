package com.vivo.seckeysdk.protocol;

/** The fields every crypto entry header carries. */
public interface CryptoHeader {
    String getKeyToken();

    int getKeyVersion();

    int getEncryptType();
}
