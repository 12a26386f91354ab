package messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.game.card.core.ipc.CommunicateManager;

/**
 * The handler behind CommunicateManager's reply messenger, on the looper it is given. Message 1,
 * sent when the service connects, sends the state of every visible card view to it.
 */
public final class ReplyHandler extends Handler {
    public ReplyHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            CommunicateManager.checkWidgetViewStatus(CommunicateManager.INSTANCE);
        }
    }
}
