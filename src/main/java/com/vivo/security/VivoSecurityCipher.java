/*
 * Produces encrypted, header-wrapped byte arrays through the native security library. The
 * constructor tries to initialise the SDK once. Each encrypt call checks the init state again, so
 * a failed init shows up as an exception on use.
 */
package com.vivo.security;

import android.content.Context;

import com.vivo.security.jni.SecurityCryptor;

import crypto.CryptoHeader1;
import app.util.vlog.AppLog;

public class VivoSecurityCipher {
    public Context mContext;

    public VivoSecurityCipher(Context context) {
        // A null context skips initialisation and leaves mContext null.
        if (context != null) {
            this.mContext = context.getApplicationContext();
            if (!SecuritySdkManager.getInstance().isInited()) {
                try {
                    AppLog.debugTagged(SecuritySdkManager.TAG, "VivoSecurityCipher SecurityInit.initialize");
                    // A failure is only logged here. Later, aesEncryptBinary throws code 503 if
                    // the SDK is still not initialised.
                    SecuritySupport.initialize(context);
                } catch (JVQException e) {
                    AppLog.errorWithThrowable(SecuritySdkManager.TAG, "VivoSecurityCipher", e);
                }
            }
        }
    }

    public final byte[] aesEncryptBinary(byte[] data) throws JVQException {
        if (data == null) {
            throw new JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT);
        } else if (data.length > 10485760) {
            throw new JVQException("input length > 10M", JVQException.JVQ_ERROR_EK_ENCRYPT_INPUT_LEN);
        } else if (SecuritySdkManager.getInstance().isInited()) {
            CryptoHeader1 cryptoHeader = new CryptoHeader1();
            try {
                // Requires a non-null context from the constructor, or this line throws and the
                // call ends with code 520.
                String packageName = this.mContext.getPackageName();
                data = SecurityCryptor.nativeAesEncrypt(data, 128);
                cryptoHeader.setKeyVersion(2);
                cryptoHeader.setBody(data);
                cryptoHeader.setEncryptType(5);
                // The header records the caller's package name behind a fixed prefix.
                cryptoHeader.setPackageName("jnisgmain@" + packageName);
                cryptoHeader.build();
                return cryptoHeader.getData();
            } catch (Exception e) {
                AppLog.errorWithThrowable(SecuritySdkManager.TAG, "aesEncryptBinary", e);
                // Rethrows as a new exception that keeps the original message and code, but drops
                // the cause.
                if (e instanceof JVQException) {
                    throw new JVQException(e.getMessage(), ((JVQException) e).getErrorCode());
                }
                // Any other failure becomes code 520, with no message.
                throw new JVQException(JVQException.JVQ_ERROR_UNKNOWN);
            }
        } else {
            throw new JVQException("not inited or init failed!", JVQException.JVQ_ERROR_INIT_FAILED);
        }
    }
}
