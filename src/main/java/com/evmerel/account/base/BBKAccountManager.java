package com.evmerel.account.base;

import android.content.Context;

import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The account SDK's entry, which WidgetApplication initialises once privacy is agreed: it keeps the
 * application context and has AIDLManager bind the account app's service.
 */
public final class BBKAccountManager {
    private static final BBKAccountManager INSTANCE = new BBKAccountManager();

    public final AtomicBoolean mPassportInited = new AtomicBoolean(false);

    private BBKAccountManager() {
    }

    public static BBKAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call takes effect.
     */
    public void init(Context context) {
        if (mPassportInited.compareAndSet(false, true)) {
            AccountBaseLib.setContext(context.getApplicationContext());
        }
    }

    /**
     * Initialises when not yet done and binds the account service unless already connected;
     * startService also starts the service, on the main thread.
     */
    public void init(Context context, boolean startService) {
        init(context);
        AIDLManager manager = AIDLManager.getInstance();
        manager.tryBindService();
        if (startService) {
            MainThreadHandler.getInstance().post(new StartServiceRunnable(manager));
        }
    }
}
