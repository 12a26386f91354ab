/*
 * Stand-in for the account app's AIDL interface ConnectServiceAIDL (its .aidl is the account app's,
 * not served by any registry): what its bound service (action com.evmerel.account.aidlService)
 * offers a calling app. Written by hand in the shape the AIDL tool generates.
 */
package com.evmerel.account.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ConnectServiceAIDL extends IInterface {

    void registerCallBack(String packageName, String signKey, IAccountCallBack callBack) throws RemoteException;

    void updateIntent(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements ConnectServiceAIDL {
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.ConnectServiceAIDL";
        static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_updateIntent = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ConnectServiceAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ConnectServiceAIDL) {
                return (ConnectServiceAIDL) iin;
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
                case TRANSACTION_registerCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallBack(data.readString(), data.readString(),
                            IAccountCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_updateIntent:
                    data.enforceInterface(DESCRIPTOR);
                    updateIntent(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ConnectServiceAIDL {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallBack(String packageName, String signKey, IAccountCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                data.writeString(signKey);
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                call(TRANSACTION_registerCallBack, data);
            }

            @Override
            public void updateIntent(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (intent != null) {
                    data.writeInt(1);
                    intent.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_updateIntent, data);
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // The boolean that transact returns is dropped here, so a transaction code the
                    // service does not handle fails without a sign; Java that the AIDL tool
                    // generates checks that result and, when it is false, passes the call to the
                    // default implementation set through setDefaultImpl, which this stub does not
                    // have.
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
