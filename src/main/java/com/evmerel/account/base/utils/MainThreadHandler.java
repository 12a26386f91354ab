package com.evmerel.account.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread for the account SDK's posted work.
 */
public final class MainThreadHandler extends Handler {
    private static MainThreadHandler sInstance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainThreadHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MainThreadHandler();
        }
        return sInstance;
    }
}
