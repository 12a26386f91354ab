package expose;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.vivo.game.card.core.ipc.CommunicateManager;

/**
 * How long a card is shown: started when it becomes visible, and on stop the duration goes to the
 * app's WidgetLauncherService as message 450 ("dur"), which reports it.
 */
public class ExposeRecord {
    public volatile boolean isExposing;
    public volatile long exposeStartTime;

    public void onExposeStart() {
        if (!isExposing) {
            exposeStartTime = System.currentTimeMillis();
            isExposing = true;
        }
    }

    public void onExposeStop() {
        if (!isExposing) {
            return;
        }
        isExposing = false;
        Context context = CommunicateManager.getSavedContext();
        if (context != null) {
            Message msg = Message.obtain();
            msg.what = 450;
            Bundle data = new Bundle();
            data.putLong("dur", System.currentTimeMillis() - exposeStartTime);
            msg.setData(data);
            CommunicateManager.sendMessageToWidgetProvider(context, msg);
        }
    }
}
