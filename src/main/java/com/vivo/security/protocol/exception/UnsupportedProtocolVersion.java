package com.vivo.security.protocol.exception;

import com.vivo.security.JVQException;

/** Ciphertext whose header version no parser knows: a crypto header problem (505). */
public class UnsupportedProtocolVersion extends JVQException {
    public UnsupportedProtocolVersion(String message) {
        super(message, JVQ_ERROR_CRYPTO_HEADER);
    }
}
