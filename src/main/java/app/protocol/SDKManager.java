package app.protocol;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * The protocol side of the widget SDK's manager: the connector to the launcher and the tasks that
 * wait for its connection (ProtocolServiceConnection runs them once connected).
 */
public abstract class SDKManager {
    public ProtocolConnector protocolConnector;
    public Stack<WeakReference<Runnable>> pendingTasks;

    public final boolean isConnected() {
        return protocolConnector != null && protocolConnector.eventProcess != null;
    }
}
