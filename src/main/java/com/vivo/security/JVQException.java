/*
 * An exception that carries an integer error code alongside the usual message and cause, so
 * callers can branch on the code rather than parse text. Codes run from 501 to 510, with 520 for
 * anything unclassified. Every constructor requires a code. Both printStackTrace overrides print
 * the code on its own line before the standard trace.
 */
package com.vivo.security;

import java.io.PrintStream;
import java.io.PrintWriter;

public class JVQException extends Exception {
    /**
     * The protected codes can be used only by this package and subclasses, while the public crypto
     * codes can also be compared by outside callers.
     */
    protected static final int JVQ_ERROR_INVALID_INPUT = 501;
    protected static final int JVQ_ERROR_NOT_INIT = 502;
    protected static final int JVQ_ERROR_INIT_FAILED = 503;
    protected static final int JVQ_ERROR_URL_LEN = 504;

    public static final int JVQ_ERROR_CRYPTO_HEADER = 505;
    public static final int JVQ_ERROR_CRYPTO_BODY = 506;
    public static final int JVQ_ERROR_EK_ENCRYPT_INPUT_LEN = 507;
    public static final int JVQ_ERROR_EK_DECRYPT_INPUT_LEN = 508;
    public static final int JVQ_ERROR_ENCRYPT_TYPE = 509;
    public static final int JVQ_ERROR_ENCRYPT_KEY = 510;

    protected static final int JVQ_ERROR_UNKNOWN = 520;
    /**
     * Set by every constructor and replaceable later through setErrorCode.
     */
    private int mErrorCode;

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Leaves the message and cause null, so only the code identifies the failure.
     */
    public JVQException(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public JVQException(String str, int errorCode) {
        super(str);
        this.mErrorCode = errorCode;
    }

    public JVQException(Throwable th, int errorCode) {
        super(th);
        this.mErrorCode = errorCode;
    }

    public JVQException(String str, Throwable th, int errorCode) {
        super(str, th);
        this.mErrorCode = errorCode;
    }

    @Override // java.lang.Throwable
    public void printStackTrace(PrintStream printStream) {
        // Printing the code first keeps it visible even when the message is null.
        printStream.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(printStream);
    }

    @Override // java.lang.Throwable
    public void printStackTrace(PrintWriter printWriter) {
        printWriter.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(printWriter);
    }
}
