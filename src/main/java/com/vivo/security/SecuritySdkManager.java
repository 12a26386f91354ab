/*
 * A process-wide singleton that tracks whether the security SDK has been initialised. Callers
 * check isInited before using native crypto.
 */
package com.vivo.security;

import com.bumptech.glide.load.engine.SecurityInit;

import app.util.vlog.AppLog;

public final class SecuritySdkManager {
    public static String TAG = "MobileAgentManager";
    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    public static volatile SecuritySdkManager sInstance = null;
    public SecurityInit mSecurityInit;
    public boolean mInited;

    public SecuritySdkManager() {
        this.mSecurityInit = null;
        this.mInited = false;
    }

    public static SecuritySdkManager getInstance() {
        if (sInstance == null) {
            synchronized (SecuritySdkManager.class) {
                if (sInstance == null) {
                    sInstance = new SecuritySdkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true only when an init object is present and the flag is set. It logs only in the
     * case where the object is missing.
     */
    public final boolean isInited() {
        if (this.mSecurityInit == null) {
            AppLog.debugTagged(TAG, "checkInited SecuritySDK is not inited!");
            return false;
        } else if (!this.mInited) {
            return false;
        } else {
            return true;
        }
    }
}
