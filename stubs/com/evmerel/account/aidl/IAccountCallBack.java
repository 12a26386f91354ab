/*
 * Stand-in for the account app's AIDL interface IAccountCallBack (its .aidl is the account app's,
 * not served by any registry): the callback the account service calls back with results. Written
 * by hand in the shape the AIDL tool generates (Stub on a Binder, Proxy over a remote IBinder).
 */
package com.evmerel.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountCallBack extends IInterface {

    void onAccountInfoResult(String infoName, String accountInfo, String packageName, boolean isSuccess) throws RemoteException;

    void onAccountVerifyResult(int verifyResp, String token, String packageName) throws RemoteException;

    void onAccountsChange(int accountCount, String packageName, String checkType) throws RemoteException;

    abstract class Stub extends Binder implements IAccountCallBack {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.IAccountCallBack";
        static final int TRANSACTION_onAccountInfoResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAccountVerifyResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAccountsChange = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAccountCallBack) {
                return (IAccountCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onAccountInfoResult:
                    data.enforceInterface(DESCRIPTOR);
                    onAccountInfoResult(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_onAccountVerifyResult:
                    data.enforceInterface(DESCRIPTOR);
                    onAccountVerifyResult(data.readInt(), data.readString(), data.readString());
                    break;
                case TRANSACTION_onAccountsChange:
                    data.enforceInterface(DESCRIPTOR);
                    onAccountsChange(data.readInt(), data.readString(), data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAccountCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAccountInfoResult(String infoName, String accountInfo, String packageName, boolean isSuccess) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(infoName);
                data.writeString(accountInfo);
                data.writeString(packageName);
                data.writeInt(isSuccess ? 1 : 0);
                call(TRANSACTION_onAccountInfoResult, data);
            }

            @Override
            public void onAccountVerifyResult(int verifyResp, String token, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(verifyResp);
                data.writeString(token);
                data.writeString(packageName);
                call(TRANSACTION_onAccountVerifyResult, data);
            }

            @Override
            public void onAccountsChange(int accountCount, String packageName, String checkType) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(accountCount);
                data.writeString(packageName);
                data.writeString(checkType);
                call(TRANSACTION_onAccountsChange, data);
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Here too the result of transact is ignored, so the callback gets no
                    // fallback, unlike AIDL-generated Java, which hands a call whose transaction
                    // returned false to the implementation registered with setDefaultImpl.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
