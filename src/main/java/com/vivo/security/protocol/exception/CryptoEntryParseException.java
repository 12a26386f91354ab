package com.vivo.security.protocol.exception;

/** A crypto header that its parser cannot read; unchecked, as parse() declares nothing. */
public class CryptoEntryParseException extends RuntimeException {
    public CryptoEntryParseException(String message) {
        super(message);
    }
}
