package actions;

import android.os.Bundle;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.VivoComponentActivity;

import widget.host.AnimWidgetHostView;

/**
 * Hands a colour change from the launcher to the widget views of the activity's host view. Only
 * mode 4 (colour change) is used.
 */
public final class WidgetColorRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final int mode;
    public final String colorType;
    public final Bundle colors;

    public WidgetColorRunnable(VivoComponentActivity activity, int mode, String colorType, Bundle colors) {
        this.activity = activity;
        this.mode = mode;
        this.colorType = colorType;
        this.colors = colors;
    }

    @Override
    public void run() {
        AnimWidgetHostView hostView = VivoComponentActivity.getWidgetHostView(activity);
        if (hostView == null) {
            return;
        }
        for (Object view : hostView.animViews) {
            ((IVivoWidgetBase) view).onWidgetColorChange(colorType, colors);
        }
    }
}
