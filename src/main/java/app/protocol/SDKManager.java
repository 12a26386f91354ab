package app.protocol;

import android.content.ComponentCallbacks2;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The protocol side of the widget SDK's manager: the connector to the launcher and the tasks that
 * wait for its connection (ProtocolServiceConnection runs them once connected).
 */
public abstract class SDKManager {
    public ProtocolConnector protocolConnector;
    public Stack<WeakReference<Runnable>> pendingTasks;
    /** The SDK's memory-trim listeners that WidgetApplication.onTrimMemory walks; the app adds none. */
    public static final CopyOnWriteArrayList<ComponentCallbacks2> listeners = new CopyOnWriteArrayList<>();

    public final boolean isConnected() {
        return protocolConnector != null && protocolConnector.eventProcess != null;
    }
}
