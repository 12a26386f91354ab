/*
 * Tracks the binding to the launcher's event service for its owning ProtocolConnector. On connect,
 * it links the owner's death recipient, stores the service interface on the owner, runs the
 * WidgetManager's queued tasks and registers the owner's callback stub under this app's package
 * name. On disconnect, it clears the stored interface and drops any tasks still queued. Each step
 * catches and logs its own exceptions, so one failure does not stop the steps after it.
 */
package app.protocol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;

import app.event.ComponentEventProcess;
import app.event.ComponentEventProcessProxy;
import widget.host.WidgetManager;

public final class ProtocolServiceConnection implements ServiceConnection {
    public final ProtocolConnector owner;

    public ProtocolServiceConnection(ProtocolConnector owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ProtocolConnector connector = this.owner;
        VivoLog.d("ProtocolConnectorImpl", "onServiceConnected " + name);
        try {
            // A null service throws here and is only logged. Everything below then runs with
            // eventProcess set to null.
            service.linkToDeath(connector.deathRecipient, 0);
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected linkToDeath error", e);
        }

        // Use the local interface when in the same process, otherwise wrap the binder in a proxy.
        ComponentEventProcess eventProcess;
        if (service == null) {
            eventProcess = null;
        } else {
            IInterface localInterface = service.queryLocalInterface("com.evmerel.launcher2.event.IComponentEventProcess");
            if (localInterface instanceof ComponentEventProcess) {
                eventProcess = (ComponentEventProcess) localInterface;
            } else {
                ComponentEventProcessProxy proxy = new ComponentEventProcessProxy();
                eventProcess = proxy;
                proxy.remote = service;
            }
        }
        // The interface is stored before the queued tasks run, so those tasks can already send
        // through it.
        connector.eventProcess = eventProcess;
        if (connector.manager != null) {
            WidgetManager manager = (WidgetManager) connector.manager;
            if (manager.pendingTasks != null) {
                // Tasks are popped from a stack, so the most recently queued task runs first.
                // References whose targets have been cleared are skipped.
                while (!manager.pendingTasks.empty()) {
                    WeakReference reference = manager.pendingTasks.pop();
                    if (reference != null) {
                        Runnable task = (Runnable) reference.get();
                        if (task != null) {
                            // Each task runs synchronously on the thread that delivers
                            // onServiceConnected.
                            task.run();
                        }
                    }
                }
            }
        }

        try {
            ComponentEventProcess process = connector.eventProcess;
            String packageName = WidgetManager.getInstance().context.getPackageName();
            ComponentEventCallbackStub callbackStub = connector.callbackStub;
            // This cast assumes a proxy. A local interface, or a null one, makes the registration
            // throw, and the failure is only logged.
            ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) process;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Transaction 1 carries the token, this app's package name and the callback stub
                // as a strong binder, which the remote side can call back through.
                data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                data.writeString(packageName);
                data.writeStrongBinder(callbackStub);
                proxy.remote.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceDisconnected " + name);
        ProtocolConnector connector = this.owner;
        // Clearing this makes onCommandToLauncher drop commands until the next connect.
        connector.eventProcess = null;
        if (connector.manager != null) {
            WidgetManager manager = (WidgetManager) connector.manager;
            if (manager.pendingTasks != null) {
                manager.pendingTasks.clear();
            }
        }
    }
}
