package tasks;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

import widget.host.AnimWidgetHostView;

/**
 * Reports the launcher's animation state (command 33) to the widget views on the UI thread, under
 * the key it came with. Only mode 2 is used.
 */
public final class AnimStatusRunnable implements Runnable {
    public final int animStatus;
    public final int mode;
    public final VivoComponentActivity activity;

    public AnimStatusRunnable(int animStatus, int mode, VivoComponentActivity activity) {
        this.animStatus = animStatus;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        AnimWidgetHostView hostView = VivoComponentActivity.getWidgetHostView(activity);
        if (hostView != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("keyLauncherAnimStatus", animStatus);
            hostView.notifyWidgetState(33, bundle);
        }
    }
}
