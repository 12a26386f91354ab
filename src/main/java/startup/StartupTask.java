package startup;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.vivo.game.card.core.model.QueryParamManager;

import app.font.VariableFontHelper;
import app.util.vlog.AppLog;
import appcontext.AppContextHolder;
import network.NetworkMonitor;
import network.NetworkState;
import worker.WorkerCounter;

/**
 * The app's argument-free background jobs, one class whose int picks the body: 1 to 4 fill
 * QueryParamManager's caches from the game center when it is first used (query params, network
 * use, the record flags, the new-function flag); 5 lets go of NetworkMonitor and unregisters it when
 * no one holds it; 6 registers NetworkMonitor; 8 builds the variable text views' default face
 * (weight 55) into VariableFontHelper's cache at start.
 */
public final class StartupTask implements Runnable {
    public final int id;

    public StartupTask(int id) {
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 1:
                QueryParamManager.INSTANCE.initQueryParams();
                return;
            case 2:
                QueryParamManager.checkCanUseNet();
                return;
            case 3:
                QueryParamManager.fetchTgpInfo();
                return;
            case 4:
                QueryParamManager.INSTANCE.getNewFunctionFlag();
                return;
            case 5:
                synchronized (NetworkMonitor.class) {
                    WorkerCounter.currentWorkers = Math.max(0, WorkerCounter.currentWorkers - 1);
                    if (WorkerCounter.currentWorkers == 0 && NetworkState.receiverRegistered) {
                        try {
                            AppContextHolder.getContext().unregisterReceiver(NetworkMonitor.receiver);
                        } catch (Throwable e) {
                            AppLog.errorWithThrowable("NetworkChangeReceiver", "unregister", e);
                        }
                        NetworkState.receiverRegistered = false;
                    }
                }
                return;
            case 6:
                synchronized (NetworkMonitor.class) {
                    WorkerCounter.currentWorkers++;
                    WorkerCounter.totalWorkers++;
                    if (!NetworkState.receiverRegistered) {
                        Context context = AppContextHolder.getContext();
                        ContextCompat.registerReceiver(context, NetworkMonitor.receiver,
                                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
                        NetworkState.receiverRegistered = true;
                    }
                }
                return;
            case 8:
                VariableFontHelper.createVariableTypeface(55, 0);
                return;
            default:
        }
    }
}
