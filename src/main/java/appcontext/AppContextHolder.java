package appcontext;

import android.app.Application;

/**
 * The application, as WidgetApplication records it when the host attaches it.
 */
public final class AppContextHolder {
    public static Application appContext;

    private AppContextHolder() {
    }

    public static Application getContext() {
        return appContext;
    }

    public static Application getApplication() {
        return appContext;
    }
}
