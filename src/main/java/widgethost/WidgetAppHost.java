package widgethost;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import widget.host.AnimWidgetHostView;

/**
 * The app widget host of the component activities: every widget it shows is an AnimWidgetHostView.
 */
public final class WidgetAppHost extends AppWidgetHost {
    public static final int HOST_ID = 1;

    public WidgetAppHost(Context context) {
        super(context, HOST_ID);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        AnimWidgetHostView view = new AnimWidgetHostView(context);
        view.widgetId = appWidgetId;
        return view;
    }
}
