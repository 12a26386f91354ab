/*
 * Starts the account service with the intent the given AIDLManager holds when run, not when built;
 * any exception from startService is logged rather than thrown.
 */
package com.evmerel.account.base;

import com.evmerel.account.base.utils.AccountBaseLib;

import proxy.EventProcessProxy;

class StartServiceRunnable implements Runnable {
    final AIDLManager manager;

    public StartServiceRunnable(AIDLManager aidlManager) {
        this.manager = aidlManager;
    }

    public void run() {
        try {
            EventProcessProxy.info(this.manager.TAG, "startService");
            AccountBaseLib.getContext().startService(this.manager.mIntent);
        } catch (Exception e) {
            EventProcessProxy.error(this.manager.TAG, "", e);
        }
    }
}
