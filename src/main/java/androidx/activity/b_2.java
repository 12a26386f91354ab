package androidx.activity;

import com.vivo.game.card.core.ipc.DeathHandle;

import java.lang.ref.WeakReference;

import app.protocol.ProtocolConnector;
import widget.host.WidgetManager;

/**
 * The app's small runnables that the optimizer merged under this name (not part of
 * androidx.activity); the id picks the body: 14 binds a protocol connector to the launcher again
 * after its binder died (DeathHandle in mode 1).
 */
public final class b_2 implements Runnable {
    public final Object owner;
    public final int id;

    public b_2(Object owner, int id) {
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
