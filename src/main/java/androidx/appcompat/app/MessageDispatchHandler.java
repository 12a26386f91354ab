package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.game.card.core.ipc.MessageProcess;
import com.vivo.game.card.core.ipc.WidgetLauncherService;

/**
 * The app's handler behind WidgetLauncherService's Messenger (not part of appcompat): with id 2,
 * the one id it serves, it hands each message to the service's processes, in order, until one
 * takes it.
 */
public final class MessageDispatchHandler extends Handler {
    public final Object owner;
    public final int id;

    public MessageDispatchHandler(Object owner, Looper looper, int id) {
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
