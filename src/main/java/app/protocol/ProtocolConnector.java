/*
 * Holds the client side of the link to the launcher's component service. bindService starts the
 * bind, ProtocolServiceConnection fills eventProcess when the service arrives, and
 * onCommandToLauncher then sends commands through it. The callback stub made here is what the
 * connection registers with the launcher so events can come back into this process. When manager
 * is set, the connection reads it to run or drop queued tasks.
 */
package app.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.evmerel.widget.common.util.VivoLog;
import com.vivo.game.card.core.ipc.DeathHandle;

import app.event.ComponentEventProcess;
import app.event.ComponentEventProcessProxy;

public final class ProtocolConnector {
    public final ProtocolServiceConnection connection;
    public final DeathHandle deathRecipient;
    public final ComponentEventCallbackStub callbackStub;
    public ComponentEventProcess eventProcess;
    public SDKManager manager;

    public ProtocolConnector() {
        this.connection = new ProtocolServiceConnection(this);
        // The death recipient receives this connector, and the connection links it to the service
        // binder.
        this.deathRecipient = new DeathHandle(this);
        this.callbackStub = new ComponentEventCallbackStub();
    }

    public final void onCommandToLauncher(int command, int widgetId, ComponentName name, Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        builder.append("onCommandToLauncher IEventProcessProxy ").append(this.eventProcess).append("; ").append(this.callbackStub);
        VivoLog.d("ProtocolConnectorImpl", builder.toString());
        // Until the service connects, commands are dropped with an error log. callbackStub is
        // final and set in the constructor, so only eventProcess can be null here.
        if (this.eventProcess != null && this.callbackStub != null) {
            try {
                // A local interface that is not a proxy fails this cast, and the catch below only
                // logs it.
                ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) this.eventProcess;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The parcel holds the token, command and widget id, then the flag-prefixed
                    // name and bundle, and is sent as transaction 14. readException rethrows any
                    // exception the remote side reported.
                    data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                    data.writeInt(command);
                    data.writeInt(widgetId);
                    if (name != null) {
                        data.writeInt(1);
                        name.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    proxy.remote.transact(14, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            } catch (Exception e) {
                VivoLog.e("ProtocolConnectorImpl", "onCommandToLauncher error", e);
            }
        } else {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("onCommandToLauncher error, ").append(this.eventProcess).append(";").append(this.callbackStub);
            VivoLog.e("ProtocolConnectorImpl", errorBuilder.toString());
        }

    }

    public final void bindService(Context context) {
        if (context == null) {
            VivoLog.d("ProtocolConnectorImpl", "bindService false, context = null");
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("vivo.intent.component.server.action");
                intent.setPackage("com.evmerel.launcher2");
                intent.putExtra("package", context.getPackageName());
                // BIND_AUTO_CREATE starts the service if it is not running. The result only says
                // whether the bind was accepted; connection events arrive later through the
                // connection object.
                boolean res = context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
                VivoLog.d("ProtocolConnectorImpl", "bindService " + res);
            } catch (Exception e) {
                VivoLog.e("ProtocolConnectorImpl", "bindService error", e);
            }
        }
    }
}
