package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.game.card.core.ipc.MessageProcess;
import com.vivo.game.card.core.ipc.WidgetLauncherService;

/**
 * The app's handlers that the optimizer merged under this name (not part of appcompat); the id
 * picks the body: 2 hands each message that reaches WidgetLauncherService's Messenger to its
 * processes, in order, until one takes it.
 */
public final class c_2 extends Handler {
    public final Object owner;
    public final int id;

    public c_2(Object owner, Looper looper, int id) {
        super(looper);
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void handleMessage(Message msg) {
        if (id == 2) {
            WidgetLauncherService service = (WidgetLauncherService) owner;
            for (MessageProcess process : service.messageProcessors) {
                if (process.handleMessage(service, msg)) {
                    return;
                }
            }
        }
    }
}
