/*
 * Keeps one shared binding to an account service, picked by action and package, and passes that
 * service's callbacks on to registered listeners. bindService, tryBindService and
 * bindServiceForAccountInfo each build an intent carrying the sign key and the caller's package
 * name. When onServiceConnected delivers the binder, a main-thread task sends the current intent
 * to the service and then registers the callback stub. Remote results and disconnect notices go to
 * every listener in a copy-on-write list. tryUnBindServiceWhenNeed releases the binding only when
 * all listeners together report a size of zero.
 */
package com.evmerel.account.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;

import proxy.EventProcessProxy;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIDLManager {

    /**
     * Package-private so StartServiceRunnable in the same package can log under it.
     */
    String TAG = "AIDLManager";
    /**
     * Cleared only in tryUnBindServiceWhenNeed.
     */
    private boolean mIsBind;
    private AidlCallbackInner mAidlCallback;
    /**
     * Null until onServiceConnected and reset to null on disconnect; every call through it is
     * guarded by a null check.
     */
    private ConnectServiceAIDL mConnectService;
    /**
     * Copy-on-write, so the callback loops iterate a snapshot and never throw
     * ConcurrentModificationException when listeners are added or removed during a dispatch.
     */
    private List<AidlListener> mListeners;
    private ServiceConnectionInner mServiceConnectionInner;
    /**
     * The intent from the latest bind request. The connection handler, the delayed re-registration
     * and StartServiceRunnable all read it, and it is set to null on unbind.
     */
    Intent mIntent;

    public void bindService() {
        EventProcessProxy.info(this.TAG, "bindService for normal");
        this.mIntent = getAidlIntent();
        bindService(this.mIntent);
    }

    private boolean bindService(Intent intent) {
        EventProcessProxy.info(this.TAG, "bindService start");
        this.mIntent = intent;
        // mIsBind only records that the bind request was accepted;
        // mConnectService is set later, in onServiceConnected.
        this.mIsBind = AccountBaseLib.getContext().bindService(this.mIntent, this.mServiceConnectionInner, Context.BIND_AUTO_CREATE);
        EventProcessProxy.info(this.TAG, "bindService end mIsBind : " + this.mIsBind);
        return this.mIsBind;
    }

    private static AIDLManager mInstance = null;

    private AIDLManager() {
        EventProcessProxy.info("AIDLManager", "AIDLManager Constructor");
        this.mListeners = new CopyOnWriteArrayList();
        this.mServiceConnectionInner = new ServiceConnectionInner();
        this.mAidlCallback = new AidlCallbackInner();
    }

    /**
     * Rebuilt on each bind, so the sign key and package name are read fresh every time; setPackage
     * makes the intent explicit.
     */
    private Intent getAidlIntent() {
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        intent.putExtra("signKey", AccountBase.getInstance().getSignKey());
        intent.putExtra("PackageName", AccountBaseLib.getContext().getPackageName());
        return intent;
    }

    /**
     * The class lock held on entry means the instance is created at most once, even when several
     * threads call at the same time.
     */
    public static synchronized AIDLManager getInstance() {
        synchronized (AIDLManager.class) {
            if (mInstance == null) {
                synchronized (AIDLManager.class) {
                    if (mInstance == null) {
                        mInstance = new AIDLManager();
                    }
                }
            }
            return mInstance;
        }
    }

    /**
     * Gives the service this app's package name, its sign key and the single AidlCallbackInner.
     * With no binder yet it only logs and still returns true; an exception from the remote call is
     * logged and gives false.
     */
    private boolean registerCallback() {
        try {
            EventProcessProxy.debug(this.TAG, "registerCallback start");
            if (this.mConnectService != null) {
                this.mConnectService.registerCallBack(AccountBaseLib.getContext().getPackageName(), AccountBase.getInstance().getSignKey(), this.mAidlCallback);
            }
            EventProcessProxy.debug(this.TAG, "registerCallback end");
            return true;
        } catch (Exception e) {
            EventProcessProxy.error(this.TAG, "", e);
            return false;
        }
    }

    /**
     * A null intent is ignored. Otherwise the intent is stored even when no binder is present, so
     * the next onServiceConnected sends it.
     */
    private void updateIntent(Intent intent) {
        EventProcessProxy.info(this.TAG, "updateIntent");
        if (intent != null) {
            try {
                EventProcessProxy.info(this.TAG, "updateIntent start");
                this.mIntent = intent;
                if (this.mConnectService != null) {
                    this.mConnectService.updateIntent(this.mIntent);
                }
                EventProcessProxy.info(this.TAG, "updateIntent end");
            } catch (Exception e) {
                EventProcessProxy.error(this.TAG, "", e);
            }
        }
    }

    /**
     * Null and duplicate listeners (by equals) are rejected, so each listener gets every event
     * once.
     */
    public void addListener(AidlListener aidlListener) {
        EventProcessProxy.info(this.TAG, "addListener");
        if (this.mListeners != null) {
            if (aidlListener != null) {
                if (!this.mListeners.contains(aidlListener)) {
                    this.mListeners.add(aidlListener);
                    return;
                }
            }
        }
    }

    /**
     * The extra marks this as the account-info variant of the request. If already bound with a
     * live binder, no new bind is made; the new intent and the callback are pushed to the running
     * service instead.
     */
    public void bindServiceForAccountInfo() {
        EventProcessProxy.info(this.TAG, "bindService for accountInfo start");
        this.mIntent = getAidlIntent();
        this.mIntent.putExtra("aidlService", "accountinforemote");
        if (this.mIsBind && this.mConnectService != null) {
            EventProcessProxy.info(this.TAG, "service is binded already, don't bind again");
            // Runs on the main thread after 100 ms, in the same order as onServiceConnected:
            // intent update first, then callback registration.
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                public void run() {
                    AIDLManager.this.updateIntent(AIDLManager.this.mIntent);
                    AIDLManager.this.registerCallback();
                }
            }, 100);
        } else {
            bindService(this.mIntent);
        }
        EventProcessProxy.info(this.TAG, "bindService for accountInfo end");
    }

    /**
     * Needs both an accepted bind and a live binder. After onServiceDisconnected this is false
     * even though mIsBind is still true.
     */
    public boolean isConnected() {
        boolean isConnected = this.mIsBind && this.mConnectService != null;
        EventProcessProxy.info(this.TAG, "isConnected : " + isConnected);
        return isConnected;
    }

    public void removeListener(AidlListener aidlListener) {
        EventProcessProxy.info(this.TAG, "removeListener");
        if (this.mListeners != null) {
            this.mListeners.remove(aidlListener);
        }
    }

    /**
     * A state that is bound but has lost its binder counts as not connected here, so a new bind
     * request is made.
     */
    public void tryBindService() {
        EventProcessProxy.info(this.TAG, "tryBindService for normal");
        if (!isConnected()) {
            this.mIntent = getAidlIntent();
            bindService(this.mIntent);
        }
    }

    /**
     * Adds up getListenerSize over all listeners. For example, sizes 0 and 2 give 2 and the
     * binding stays; all zeros, or no listeners at all, give 0 and the service is unbound.
     * Exceptions, such as one from unbindService, are logged.
     */
    public void tryUnBindServiceWhenNeed() {
        EventProcessProxy.info(this.TAG, "unBindService enter start");
        try {
            if (this.mIsBind) {
                Iterator listenerIterator = this.mListeners.iterator();
                int listenerSize = 0;
                while (listenerIterator.hasNext()) {
                    listenerSize = ((AidlListener) listenerIterator.next()).getListenerSize() + listenerSize;
                }
                if (listenerSize == 0) {
                    EventProcessProxy.info(this.TAG, "unBindService do work");
                    AccountBaseLib.getContext().unbindService(this.mServiceConnectionInner);
                    this.mIsBind = false;
                    this.mIntent = null;
                } else {
                    EventProcessProxy.info(this.TAG, "unBindService do nothind");
                }
            }
        } catch (Exception e) {
            EventProcessProxy.error(this.TAG, "", e);
        }
        EventProcessProxy.info(this.TAG, "unBindService end");
    }

    /**
     * The stub registered with the remote service. Each method forwards its arguments unchanged to
     * every listener, in the order they were added.
     */
    public class AidlCallbackInner extends IAccountCallBack.Stub {
        private AidlCallbackInner() {
        }

        public void onAccountInfoResult(String infoName, String accountInfo, String packageName, boolean isSuccess) {
            EventProcessProxy.info(AIDLManager.this.TAG, "onAccountInfoResult from remote start");
            for (AidlListener listener : AIDLManager.this.mListeners) {
                listener.onAccountInfoResult(infoName, accountInfo, packageName, isSuccess);
            }
            EventProcessProxy.info(AIDLManager.this.TAG, "onAccountInfoResult from remote end");
        }

        public void onAccountVerifyResult(int verifyResp, String token, String packageName) {
            EventProcessProxy.info(AIDLManager.this.TAG, "onAccountVerifyResult from remote start");
            for (AidlListener listener : AIDLManager.this.mListeners) {
                listener.onAccountVerifyResult(verifyResp, token, packageName);
            }
            EventProcessProxy.info(AIDLManager.this.TAG, "onAccountVerifyResult from remote end");
        }

        public void onAccountsChange(int accountCount, String packageName, String checkType) {
            EventProcessProxy.info(AIDLManager.this.TAG, "onAccountsChange from remote start");
            for (AidlListener listener : AIDLManager.this.mListeners) {
                listener.onAccountsChange(accountCount, packageName, checkType);
            }
            EventProcessProxy.info(AIDLManager.this.TAG, "onAccountsChange from remote end");
        }
    }

    public class ServiceConnectionInner implements ServiceConnection {
        private ServiceConnectionInner() {
        }

        /**
         * If asInterface throws, the failure is logged and mConnectService keeps its earlier
         * value. The posted task runs anyway, and its null checks skip the remote calls.
         */
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            EventProcessProxy.info(AIDLManager.this.TAG, "onServiceConnected start");
            try {
                AIDLManager.this.mConnectService = ConnectServiceAIDL.Stub.asInterface(iBinder);
            } catch (Exception e) {
                EventProcessProxy.error(AIDLManager.this.TAG, "", e);
            }
            // Posted to the main thread so the intent update and callback registration run there,
            // with the update always first.
            MainThreadHandler.getInstance().post(new Runnable() {
                public void run() {
                    AIDLManager.this.updateIntent(AIDLManager.this.mIntent);
                    AIDLManager.this.registerCallback();
                }
            });
            EventProcessProxy.info(AIDLManager.this.TAG, "onServiceConnected end");
        }

        public void onServiceDisconnected(ComponentName componentName) {
            EventProcessProxy.info(AIDLManager.this.TAG, "onServiceDisconnected start !!!");
            // The binding stays registered, so mIsBind is kept for the unbind; isConnected returns
            // false until a binder arrives again.
            AIDLManager.this.mConnectService = null;
            for (AidlListener listener : AIDLManager.this.mListeners) {
                if (listener != null) {
                    listener.onServiceDisConnected();
                }
            }
            EventProcessProxy.info(AIDLManager.this.TAG, "onServiceDisconnected end !!!");
        }
    }
}
