package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.util.AppHelper;
import app.util.vlog.AppLog;

/**
 * The connectivity receiver ("NetworkChangeReceiver" in the logs) that StartupTask(6) registers
 * while a widget is enabled: on each connectivity change with a connected network, every listener
 * hears onNetworkAvailable.
 */
public final class NetworkMonitor extends BroadcastReceiver {
    public static final Set<NetworkListener> listeners = new CopyOnWriteArraySet<>();

    public static final NetworkMonitor receiver = new NetworkMonitor();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = AppHelper.isNetworkConnected();
        AppLog.debugTagged("NetworkChangeReceiver", "onReceive connected " + connected);
        if (connected) {
            for (NetworkListener listener : listeners) {
                listener.onNetworkAvailable();
            }
        }
    }
}
