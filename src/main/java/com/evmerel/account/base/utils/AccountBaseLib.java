package com.evmerel.account.base.utils;

import android.content.Context;

/**
 * The application context the account SDK works in, given by BBKAccountManager.init.
 */
public final class AccountBaseLib {
    private static Context sContext;

    private AccountBaseLib() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
