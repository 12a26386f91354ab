package widgethost;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Shows the activity's widget once the launcher is connected: mode 0 runs delayed on the manager's
 * handler, mode 1 waits in the manager's pending tasks. A destroyed activity shows nothing.
 */
public final class WidgetShowRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean isFirst;
    public final int mode;

    public WidgetShowRunnable(VivoComponentActivity activity, boolean isFirst, int mode) {
        this.activity = activity;
        this.isFirst = isFirst;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (!activity.isDestroyed() && VivoComponentActivity.getWidgetHostView(activity) == null) {
            VivoComponentActivity.showWidget(activity);
        }
    }
}
