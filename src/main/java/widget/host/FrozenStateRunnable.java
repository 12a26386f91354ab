/*
 * When run, reads the boolean "frozen" from the bundle and applies it to the activity's widget
 * host view through setFrozen. If the host view or the bundle is null, nothing happens. Every mode
 * takes the same path. A bundle without the key unfreezes the view, since the default is false.
 */
package widget.host;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

public final class FrozenStateRunnable implements Runnable {
    public final int mode;
    public final VivoComponentActivity activity;
    public final Bundle bundle;
    
    public FrozenStateRunnable(VivoComponentActivity activity, Bundle bundle, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.bundle = bundle;
    }
    
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                if (VivoComponentActivity.getWidgetHostView(activity) != null && bundle != null) {
                    boolean frozen = bundle.getBoolean("frozen", false);
                    VivoComponentActivity.getWidgetHostView(activity).setFrozen(frozen);
                }
                break;
            }
            default: {
                if (VivoComponentActivity.getWidgetHostView(activity) != null && bundle != null) {
                    boolean frozen = bundle.getBoolean("frozen", false);
                    VivoComponentActivity.getWidgetHostView(activity).setFrozen(frozen);
                }
            }
        }
    }
}
