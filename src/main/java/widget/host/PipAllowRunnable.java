package widget.host;

import android.os.Bundle;

import com.evmerel.widget.common.WidgetCmdHandle;

/**
 * When run, passes the allow flag, widget id and extras unchanged to onAllowEnterPip on the shared
 * command handler.
 */
public final class PipAllowRunnable implements Runnable {
    public final int mode;
    public final boolean allow;
    public final int widgetId;
    public final Bundle extras;

    public PipAllowRunnable(boolean allowed, int widgetId, Bundle bundle, int mode) {
        this.mode = mode;
        this.allow = allowed;
        this.widgetId = widgetId;
        this.extras = bundle;
    }

    @Override
    public final void run() {
        // Mode does not change the call; every value makes the same one.
        switch (mode) {
            case 0: {
                WidgetCmdHandle.getInstance().onAllowEnterPip(allow, widgetId, extras);
                break;
            }
            default: {
                WidgetCmdHandle.getInstance().onAllowEnterPip(allow, widgetId, extras);
            }
        }
    }
}
