package com.vivo.seckeysdk.protocol;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/** A header and an optional body, rendered to and parsed from one byte array. */
public interface CryptoEntry {
    CryptoHeader getHeader();

    byte[] getBody();

    byte[] render() throws SecurityKeyException;
}
