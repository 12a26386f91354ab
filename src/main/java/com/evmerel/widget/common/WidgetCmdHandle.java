package com.evmerel.widget.common;

import android.app.PictureInPictureParams;
import android.os.Bundle;

import com.evmerel.widget.common.util.VivoLog;

import widget.host.WidgetManager;

/**
 * Carries out the launcher's widget commands. When the launcher allows picture-in-picture (or its
 * expanded form) for a widget, the activity showing that widget enters it.
 */
public final class WidgetCmdHandle {
    private static final WidgetCmdHandle INSTANCE = new WidgetCmdHandle();

    public static WidgetCmdHandle getInstance() {
        return INSTANCE;
    }

    public void onAllowEnterPip(boolean allow, int widgetId, Bundle extras) {
        VivoLog.d("WidgetCmdHandle", "onAllowEnterPip " + allow + "; " + widgetId);
        VivoComponentActivity activity = WidgetManager.getInstance().getComponentActivity(widgetId);
        if (allow && activity != null) {
            activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }
}
