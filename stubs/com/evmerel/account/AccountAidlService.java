/*
 * Stand-in for the account app's bound service (package com.evmerel.account, action
 * com.evmerel.account.aidlService), a sign-in service that is not rebuilt: the binder it hands a
 * calling app, answering every caller that no account is signed in. Tests and the start driver
 * register it for the binding under Robolectric.
 */
package com.evmerel.account;

import android.content.Intent;
import android.os.RemoteException;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;

public class AccountAidlService extends ConnectServiceAIDL.Stub {
    private Intent mIntent;

    @Override
    public void updateIntent(Intent intent) {
        mIntent = intent;
    }

    /**
     * An account-info request gets a failed result, any other caller an account count of 0.
     */
    @Override
    public void registerCallBack(String packageName, String signKey, IAccountCallBack callBack) throws RemoteException {
        if (mIntent != null && mIntent.hasExtra("aidlService")) {
            callBack.onAccountInfoResult(mIntent.getStringExtra("aidlService"), null, packageName, false);
        } else {
            callBack.onAccountsChange(0, packageName, null);
        }
    }
}
