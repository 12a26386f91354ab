package com.evmerel.account.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.evmerel.account.base.utils.AccountBaseLib;

import java.security.MessageDigest;

import proxy.EventProcessProxy;

/**
 * The calling app's identity for the account app: its sign key is the SHA-256 of the app's signing
 * certificate, in hex, sent beside its package name.
 */
public final class AccountBase {
    private static final AccountBase INSTANCE = new AccountBase();
    private String mSignKey;

    private AccountBase() {
    }

    public static AccountBase getInstance() {
        return INSTANCE;
    }

    /**
     * Empty while the app has no context or no signature to read.
     */
    public synchronized String getSignKey() {
        if (mSignKey == null) {
            try {
                Context context = AccountBaseLib.getContext();
                Signature[] signatures = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                StringBuilder key = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                    key.append(String.format("%02x", b));
                }
                mSignKey = key.toString();
            } catch (Exception e) {
                EventProcessProxy.error("AccountBase", "getSignKey", e);
                return "";
            }
        }
        return mSignKey;
    }
}
