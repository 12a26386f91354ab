package network;

/** Told by NetworkMonitor when the network is connected again. */
public interface NetworkListener {
    void onNetworkAvailable();
}
