package com.evmerel.account.base.listener;

/**
 * Receives what AIDLManager gets from the account app's service, and the loss of the binding.
 */
public interface AidlListener {
    void onAccountInfoResult(String infoName, String accountInfo, String packageName, boolean isSuccess);

    void onAccountVerifyResult(int verifyResp, String token, String packageName);

    void onAccountsChange(int accountCount, String packageName, String checkType);

    void onServiceDisConnected();

    /**
     * How many callers still wait through this listener; AIDLManager unbinds when all report 0.
     */
    int getListenerSize();
}
