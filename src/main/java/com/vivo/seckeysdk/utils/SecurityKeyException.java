package com.vivo.seckeysdk.utils;

/**
 * An error of the SecurityKey SDK with its numeric code (1xx input and protocol problems, 15x-17x
 * key update, 1000 generic failure; platform codes are passed through).
 */
public class SecurityKeyException extends Exception {
    private final int errorCode;

    public SecurityKeyException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /** 153 is "security key not match": the data was made under another key version. */
    public static boolean keyVersionNotMatched(int errorCode) {
        return errorCode == 153;
    }
}
