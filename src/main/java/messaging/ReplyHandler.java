package messaging;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler behind CommunicateManager's reply messenger, on the looper it is given.
 */
public final class ReplyHandler extends Handler {
    public ReplyHandler(Looper looper) {
        super(looper);
    }
}
