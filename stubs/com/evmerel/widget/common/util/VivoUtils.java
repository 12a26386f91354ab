package com.evmerel.widget.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

/**
 * Stand-in for the launcher widget SDK's window helper (com.evmerel.widget.common.util.VivoUtils),
 * which no registry serves: it makes a full-screen widget activity's system bars transparent.
 */
public final class VivoUtils {
    private VivoUtils() {
    }

    public static void setSystemBarsTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
