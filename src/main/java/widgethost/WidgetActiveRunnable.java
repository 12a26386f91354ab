/*
 * Each runnable captures one launcher state change when it is built and, when run, forwards it
 * once to the activity's host view. An activity with no host view ignores the change.
 */
package widgethost;

import com.evmerel.widget.common.VivoComponentActivity;

import widget.host.AnimWidgetHostView;

/**
 * Passes the launcher's active state and motion to the activity's host view on the UI thread.
 */
public final class WidgetActiveRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean active;
    public final int motion;
    public final int direction;

    public WidgetActiveRunnable(VivoComponentActivity activity, boolean active, int motion, int direction) {
        this.activity = activity;
        this.active = active;
        this.motion = motion;
        this.direction = direction;
    }

    @Override
    public void run() {
        AnimWidgetHostView hostView = VivoComponentActivity.getWidgetHostView(activity);
        if (hostView != null) {
            // The host view takes motion and direction before the active flag, the reverse of the
            // constructor's order.
            hostView.setAnimWidgetActive(motion, direction, active);
        }
    }
}
