/*
 * Binder death recipient whose behaviour is chosen by which constructor is used. The no-argument
 * form backs CommunicateManager.DEATH_HANDLE: when the launcher service dies, it re-sends visible
 * widget data versions and reconnects, but only while providers are registered. The
 * ProtocolConnector form holds the connector weakly and, on death, posts a RebindRunnable built
 * from this handle to the WidgetManager handler with a 10000 ms delay.
 */
package com.vivo.game.card.core.ipc;

import android.os.IBinder;

import com.evmerel.widget.common.util.VivoLog;

import app.protocol.ProtocolConnector;
import app.util.vlog.AppLog;
import widget.host.WidgetManager;

import java.lang.ref.WeakReference;

// mode 0 watches the widget launcher service, mode 1 a protocol connector
public final class DeathHandle implements IBinder.DeathRecipient {
    public final int mode;

    /**
     * Mode 0 gets the CommunicateManager instance from that class's static block. Mode 1 gets a
     * WeakReference to the owner.
     */
    public Object target;

    public DeathHandle() {
        mode = 0;
    }

    public DeathHandle(ProtocolConnector owner) {
        mode = 1;
        target = new WeakReference<>(owner);
    }

    @Override
    public final void binderDied() {
        switch (mode) {
            case 0:
                AppLog.d("CommunicateManager", "DeathHandle binderDied...");
                try {
                    // With no providers registered, nothing is re-sent and no reconnect happens;
                    // the next send call binds instead.
                    if (target != null && CommunicateManager.VIEW_STATUS_PROVIDER.size() > 0) {
                        CommunicateManager owner = (CommunicateManager) target;
                        if (owner != null) {
                            CommunicateManager.checkWidgetViewStatus(owner);
                        }
                        if (target != null) {
                            CommunicateManager.connectWidgetLauncherService(null);
                        }
                    }
                } catch (Throwable e) {
                    AppLog.e("CommunicateManager", "binderDied", e);
                }
                return;
            default:
                VivoLog.d("ProtocolConnectorImpl", "binderDied");
                WidgetManager.getInstance().handler.postDelayed(new androidx.activity.RebindRunnable(this, 14), 10000L);
                return;
        }
    }
}
