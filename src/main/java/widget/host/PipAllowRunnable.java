package widget.host;

import android.os.Bundle;

import com.evmerel.widget.common.WidgetCmdHandle;

/**
 * When run, passes the allow flag, type and extras unchanged to onAllowEnterPip on the shared
 * command handler.
 */
public final class PipAllowRunnable implements Runnable {
    public final int mode;
    public final boolean allow;
    public final int type;
    public final Bundle extras;

    public PipAllowRunnable(boolean allowed, int type, Bundle bundle, int mode) {
        this.mode = mode;
        this.allow = allowed;
        this.type = type;
        this.extras = bundle;
    }

    @Override
    public final void run() {
        // Mode does not change the call; every value makes the same one.
        switch (mode) {
            case 0: {
                WidgetCmdHandle.getInstance().onAllowEnterPip(allow, type, extras);
                break;
            }
            default: {
                WidgetCmdHandle.getInstance().onAllowEnterPip(allow, type, extras);
            }
        }
    }
}
