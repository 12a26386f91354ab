package androidx.activity;

import com.vivo.game.card.core.ipc.DeathHandle;

import java.lang.ref.WeakReference;

import app.protocol.ProtocolConnector;
import widget.host.WidgetManager;

/**
 * The app's runnable that binds a protocol connector to the launcher again after its binder died
 * (not part of androidx.activity); DeathHandle in mode 1 posts it with id 14, the one id it runs.
 */
public final class RebindRunnable implements Runnable {
    public final Object owner;
    public final int id;

    public RebindRunnable(Object owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        if (id == 14) {
            ProtocolConnector connector = (ProtocolConnector) ((WeakReference<?>) ((DeathHandle) owner).target).get();
            if (connector != null) {
                connector.bindService(WidgetManager.getInstance().context);
            }
        }
    }
}
