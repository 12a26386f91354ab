/*
 * Loads the native cipher library when the class is initialized and declares the native entry
 * points init, notice and execute; execute turns a NativeRequest into a NativeResponse. Alongside
 * the load, a background thread logs the SHA-256 hash, length and path of the first library file
 * found in the library directories. If loading fails, the error is recorded and isLoadSoOK becomes
 * false. Depending on the error type and the file size, class initialization then either fails or
 * completes. The static helpers cCert, cData and getSSE wrap NativeHelper and ActionLogger calls
 * and turn any Throwable into a log entry plus a null, empty or absent result.
 */
package com.vivo.seckeysdk.utils;

import android.content.Context;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;

public class SDKCipherNative {
    public static boolean initClass = false;

    /**
     * Set to false only in the static block's failure path.
     */
    public static boolean isLoadSoOK = true;

    /**
     * Constants of both enums are declared in a fixed order, so inserting or reordering entries
     * changes their ordinal values.
     */
    public enum EncryptType {
        NONE,
        AES,
        RSA,
        AES_FIXED,
        AES_RANDOM,
        END;
    }

    public enum OperateType {
        NONE,
        ENCRYPT,
        DECRYPT,
        SIGN,
        VERIFY,
        UPDATE,
        UPDATE_WITH_NAME,
        GET_UNIQUE_ID,
        WRITE_SFS,
        READ_SFS,
        END;
    }

    /**
     * The thread stops at the first directory that holds the library file and logs each directory
     * that lacks it. Any Throwable inside it is logged rather than propagated.
     */
    private static void startGetSoLoadInfoThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] soDirs = NativeHelper.getLibraryDirs();
                    if (soDirs != null) {
                        for (String dir : soDirs) {
                            File soFile = new File(dir.trim(), "libvivoseckey.so");
                            if (soFile.exists()) {
                                SdkLogger.info("SecurityKey",
                                        "so_sha256=" + NativeHelper.getFileSha256(soFile) + ",len=" + soFile.length()
                                        + ",soFile=" + soFile.getAbsolutePath());
                                return;
                            }
                            SdkLogger.info("SecurityKey", "soFile=" + soFile.getAbsolutePath() + " not exist");
                        }
                    }
                } catch (Throwable e) {
                    SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
                }
            }
        }).start();
    }

    public static Signature[] cCert(String path) {
        try {
            // Only an existing path ending in ".apk" is looked up. Any other path, and any
            // Throwable, yields null.
            if (!TextUtils.isEmpty(path) && path.endsWith(".apk") && new File(path).exists()) {
                return NativeHelper.getApkSignatures(path);
            }
            return null;
        } catch (Throwable e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            return null;
        }
    }

    public static void cData(Context context, int code, String info) {
        try {
            ActionLogger.report(context, 7, 99, 21320, code, info);
            SdkLogger.info("SecurityKey", "java cData end");
        } catch (Throwable e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
        }
    }

    /**
     * Declared native; calling it when the library did not load throws UnsatisfiedLinkError.
     */
    public static native NativeResponse execute(NativeRequest nativeRequest);

    public static String getSSE(Context context, String path) {
        try {
            // Needs a non-null context and a non-empty path to an existing file. Otherwise, or on
            // any Throwable, it returns an empty string.
            if (!TextUtils.isEmpty(path) && context != null && new File(path).exists()) {
                return NativeHelper.computeSSE(context, path);
            }
            return "";
        } catch (Throwable e) {
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            return "";
        }
    }

    public static native boolean init(Context context);

    public static native boolean notice();

    static {
        isLoadSoOK = true;
        try {
            // The logging thread is started before loadLibrary, so the file details are logged
            // whatever the load outcome.
            startGetSoLoadInfoThread();
            System.loadLibrary("vivoseckey");
            isLoadSoOK = true;
        } catch (Throwable e) {
            isLoadSoOK = false;
            SdkLogger.error("SecurityKey", "Error: " + e.getMessage(), e);
            NativeHelper.recordLoadError(e.getMessage());
            // An UnsatisfiedLinkError is rethrown at once. Class initialization then fails, and
            // later uses of this class fail too.
            if (e instanceof UnsatisfiedLinkError) {
                throw e;
            }
            String[] soDirs = NativeHelper.getLibraryDirs();
            if (soDirs != null) {
                // Only the first directory holding the file is checked. If the file is under
                // 102400 bytes, the original error is rethrown; otherwise the loop stops and
                // initialization completes with isLoadSoOK false.
                for (String dir : soDirs) {
                    File soFile = new File(dir, "libvivoseckey.so");
                    if (soFile.exists()) {
                        // A library file smaller than 100KB is treated as broken
                        if (soFile.length() < 102400L) {
                            StringBuilder message = new StringBuilder(
                                    "found libvivoseckey.so < 100KB, please check! so_sha256=")
                                    .append(NativeHelper.getFileSha256(soFile)).append(",fileLen=");
                            message.append(soFile.length());
                            message.append(",soFile=");
                            message.append(soFile.getAbsolutePath());
                            SdkLogger.warn("SecurityKey", message.toString());
                            throw e;
                        }
                        break;
                    }
                }
            }
        }
    }
}
