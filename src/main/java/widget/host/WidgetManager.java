package widget.host;

import android.app.Application;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import app.protocol.SDKManager;
import widgethost.WidgetAppHost;

/**
 * The widget host's singleton: the app widget host and manager every component activity shares,
 * the live activities that launcher calls are routed to by widget id, and the protocol connector.
 */
public final class WidgetManager extends SDKManager {
    public static WidgetManager instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    // Read from binder threads while activities come and go on the main thread.
    public final List<VivoComponentActivity> activities = new CopyOnWriteArrayList<>();
    public final List<FullScreenActivity> fullScreenActivities = new CopyOnWriteArrayList<>();
    public Context context;
    public AppWidgetManager appWidgetManager;
    public WidgetAppHost appWidgetHost;
    public KeyguardManager keyguardManager;

    public static synchronized WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }
        return instance;
    }

    /** Every activity calls this in onCreate; only the first call sets the manager up. */
    public void init(Application application) {
        if (context != null) {
            return;
        }
        context = application;
        appWidgetManager = AppWidgetManager.getInstance(application);
        appWidgetHost = new WidgetAppHost(application);
        keyguardManager = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public VivoComponentActivity getComponentActivity(int widgetId) {
        for (VivoComponentActivity activity : activities) {
            if (activity.getWidgetId() == widgetId) {
                return activity;
            }
        }
        return null;
    }

    public VivoComponentActivity findComponentActivity(int widgetId, ComponentName provider) {
        for (VivoComponentActivity activity : activities) {
            if (activity.getWidgetId() == widgetId && Objects.equals(activity.getProvider(), provider)) {
                return activity;
            }
        }
        return null;
    }

    public FullScreenActivity findFullScreenActivity(int widgetId, ComponentName provider) {
        for (FullScreenActivity activity : fullScreenActivities) {
            if (activity.widgetId == widgetId && Objects.equals(activity.provider, provider)) {
                return activity;
            }
        }
        return null;
    }
}
