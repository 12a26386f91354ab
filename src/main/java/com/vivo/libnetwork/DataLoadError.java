/*
 * Exception carrying what is known about a failed load: an error code from the constants below,
 * the server's result code and message, and UI hints such as a toast, a page URL and an upgrade
 * flag. EntityRequest creates it with the four-argument constructor, or takes one from a
 * GameParseError, and passes it to handleError, which acts on the hints. The code-only constructor
 * serves callers with no request at hand.
 */
package com.vivo.libnetwork;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class DataLoadError extends Exception implements Serializable {
    private static final long serialVersionUID = -7137411452607326837L;
    /**
     * In EntityRequest, 0 is set for timeouts or no network, 1 for parse failures, 2 for HTTP,
     * size and other connected IO failures, and -1 for any other throwable in onResponse.
     */
    public static final int ERROR_CONNECT_FAILED = 0x00000000;
    public static final int ERROR_PARSER_EXCEPTION = 0x00000001;
    public static final int ERROR_SERVER_EXCEPTION = 0x00000002;
    public static final int ERROR_INVALIDE = -1;
    public static final int ERROR_DATABASE_ERROR = 10;
    public static final int ERROR_CAN_NOT_USE_NET = 11;
    public static final int ERROR_REQUEST_CANCELED = 12;
    private boolean mErrorUpgrade = false;
    private int mErrorCode;
    /**
     * Stays -1 until a server result code is set; handleError prints "invalide" for any negative
     * value.
     */
    private int mResultCode = -1;
    private String mErrorData;
    private String mResultMessage;
    private String mErrorMessage;
    private String mErrorHfiveUrl;
    private String mErrorLoadMessage;
    private String mErrorToast;
    private String mErrorType;
    private String mRequestKey;
    private String mLoadTrace;
    /**
     * The failed request; only its url is read, by printStackTrace and toString, which cast it to
     * EntityRequest.
     */
    private BaseRequest mReq;

    public DataLoadError(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Keeps the throwable both as the exception cause and through its message. mErrorData starts
     * as that same message, so for an IOException "timeout" both getErrorMessage and getErrorData
     * return "timeout" until a setter changes one.
     */
    public DataLoadError(BaseRequest req, int errorCode, String key, Throwable e) {
        super(e);
        mReq = req;
        mErrorCode = errorCode;
        mRequestKey = key;
        if (e != null) {
            mErrorMessage = e.getMessage();
        }
        mErrorData = mErrorMessage;
    }

    /**
     * Both printStackTrace overloads write a url= line before the normal trace when a request is
     * attached.
     */
    @Override
    public void printStackTrace(PrintStream err) {
        if (mReq != null) err.println("url=" + ((EntityRequest) mReq).url);
        super.printStackTrace(err);
    }

    @Override
    public void printStackTrace(PrintWriter err) {
        if (mReq != null) err.println("url=" + ((EntityRequest) mReq).url);
        super.printStackTrace(err);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int error) {
        mErrorCode = error;
    }

    public String getErrorData() {
        return mErrorData;
    }

    public void setErrorData(String data) {
        mErrorData = data;
    }

    public String getErrorHfiveUrl() {
        return mErrorHfiveUrl;
    }

    public void setErrorHfiveUrl(String errorHfiveUrl) {
        this.mErrorHfiveUrl = errorHfiveUrl;
    }

    public String getErrorLoadMessage() {
        return mErrorLoadMessage;
    }

    public void setErrorLoadMessage(String errorLoadMessage) {
        this.mErrorLoadMessage = errorLoadMessage;
    }

    /**
     * Maps a null message to an empty string, so the result is never null.
     */
    public String getErrorMessage() {
        return mErrorMessage == null ? "" : mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public String getErrorToast() {
        return mErrorToast;
    }

    public void setErrorToast(String toast) {
        mErrorToast = toast;
    }

    public String getErrorType() {
        return mErrorType;
    }

    public void setErrorType(String errorType) {
        this.mErrorType = errorType;
    }

    public boolean getErrorUpgrade() {
        return mErrorUpgrade;
    }

    public void setErrorUpgrade(boolean isErrorUpgrade) {
        this.mErrorUpgrade = isErrorUpgrade;
    }

    public String getLoadTrace() {
        return mLoadTrace;
    }

    public void setLoadTrace(String loadTrace) {
        this.mLoadTrace = loadTrace;
    }

    public String getRequestKey() {
        return mRequestKey;
    }

    public void setRequestKey(String key) {
        mRequestKey = key;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultcode) {
        this.mResultCode = resultcode;
    }

    public String getResultMessage() {
        return mResultMessage;
    }

    public void setResultMessage(String message) {
        this.mResultMessage = message;
    }

    /**
     * The url part is empty when no request is attached. The cause part is Throwable.toString of
     * this exception, whose message, with the four-argument constructor, is the cause's own
     * toString.
     */
    @Override
    public String toString() {
        return "DataLoadError{" +
                "url=" + (mReq == null ? "" : ((EntityRequest) mReq).url) +
                ", mErrorCode=" + mErrorCode +
                ", mResultCode=" + mResultCode +
                ", mResultMessage='" + mResultMessage + '\'' +
                ", mErrorMessage='" + mErrorMessage + '\'' +
                ", mErrorType='" + mErrorType + '\'' +
                ", mRequestKey='" + mRequestKey + '\'' +
                ", cause='" + super.toString() + '\'' +
                '}';
    }
}
