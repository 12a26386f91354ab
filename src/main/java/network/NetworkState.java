package network;

/** Whether NetworkMonitor is registered for connectivity changes (StartupTask 6 sets it, 5 clears it). */
public abstract class NetworkState {
    public static volatile boolean receiverRegistered;
}
