/*
 * Tests how AnimWidgetHostView dispatches to two kinds of child widget. RecordingWidget is called
 * directly, while OldAnimWidget is reached only through the methods that setUp plants in
 * BBKAnimWidgetReflect. Each test gets a fresh WidgetManager and a host holding both widgets in
 * one container. tearDown clears the reflection singleton so that the planted methods do not carry
 * over to other tests. The tests cover id and motion dispatch, the keyguard check on activation,
 * and freezing, which holds back drawing, layout and RemoteViews updates.
 */
package widget.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import app.widget.reflect.BBKAnimWidgetReflect;

import com.evmerel.widget.common.VivoComponentActivityTest.RecordingWidget;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimWidgetHostViewTest {
    /** A view of the kind the host reaches only by reflection. */
    public static class OldAnimWidget extends View {
        public final List<String> calls = new ArrayList<>();

        public OldAnimWidget(Context context) {
            super(context);
        }

        public void onActive(int motion, int direction) {
            calls.add("active " + motion + " " + direction);
        }

        public void onInactive(int motion) {
            calls.add("inactive " + motion);
        }

        public String getWidgetDeepShortcutsData() {
            return "old shortcut";
        }

        public void onCommandLauncherToWidget(int command, Bundle extra) {
            // Records both ids from the extra, showing that the host passed the id map along.
            calls.add("command " + command + " " + extra.getInt("old_widget_id") + ">" + extra.getInt("new_widget_id"));
        }
    }

    Application app;
    AnimWidgetHostView host;
    RecordingWidget widget;
    OldAnimWidget oldWidget;

    @Before
    public void setUp() throws Exception {
        // Cleared so that getInstance builds a manager bound to this test's application.
        WidgetManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        WidgetManager.getInstance().init(app);
        BBKAnimWidgetReflect reflect = BBKAnimWidgetReflect.getInstance();
        // Filling the reflection fields directly makes the host treat OldAnimWidget as the base
        // class it looks for.
        reflect.mBBkAnimWidgetBase = OldAnimWidget.class;
        reflect.mOnActiveMethod = OldAnimWidget.class.getMethod("onActive", int.class, int.class);
        reflect.mOnInActiveMethod = OldAnimWidget.class.getMethod("onInactive", int.class);
        reflect.mGetWidgetDeepShortcutsMethod = OldAnimWidget.class.getMethod("getWidgetDeepShortcutsData");
        reflect.mOnCommandLauncherToWidgetMethod =
                OldAnimWidget.class.getMethod("onCommandLauncherToWidget", int.class, Bundle.class);

        host = new AnimWidgetHostView(app);
        FrameLayout container = new FrameLayout(app);
        widget = new RecordingWidget(app);
        oldWidget = new OldAnimWidget(app);
        container.addView(widget);
        container.addView(oldWidget);
        // The widgets sit one level down inside a container, so the host must search below its
        // direct children to find them.
        host.addView(container);
    }

    @After
    public void tearDown() {
        BBKAnimWidgetReflect.instance = null;
    }

    @Test
    public void motionsReachBothKindsOfWidgetView() {
        host.widgetId = 9;
        Bundle ids = new Bundle();
        ids.putInt("old_widget_id", 3);
        ids.putInt("new_widget_id", 9);
        host.setOldNewWidgetIdMap(ids);
        // Sends each found widget its id and the id map, which produces the first two recorded
        // calls on the direct widget and the command call on the old one.
        host.initAnimViews();
        // True becomes state 10 and onActive; false becomes state 11 and onInactive, which drops
        // the direction.
        host.setAnimWidgetActive(2, 1, true);
        host.setAnimWidgetActive(6, -1, false);

        assertEquals(List.of("id 9", "state 4 Bundle[{new_widget_id=9, old_widget_id=3}]",
                "state 10 Bundle[{motion=2, direction=1}]", "state 11 Bundle[{motion=6, direction=-1}]"), widget.calls);
        assertEquals(List.of("command 4 3>9", "active 2 1", "inactive 6"), oldWidget.calls);
        // Shortcut data is collected from both widgets in child order, the direct widget first.
        assertEquals(List.of("shortcut", "old shortcut"), host.getDeepShortcutData());
    }

    @Test
    public void aLockedKeyguardRefusesOnlyTheWindowResume() {
        host.initAnimViews();
        // The keyguard is locked only after initAnimViews, so only the activation calls see it.
        shadowOf(WidgetManager.getInstance().keyguardManager).setKeyguardLocked(true);
        // Motion 4 is refused while the keyguard is locked, while motion 1 with the same flags
        // still reaches the old widget.
        host.setAnimWidgetActive(4, -1, true);
        host.setAnimWidgetActive(1, -1, true);
        assertEquals(List.of("active 1 -1"), oldWidget.calls);
    }

    @Test
    public void freezingStopsDrawingLayoutAndUpdates() {
        // An array so the anonymous view can count its draws.
        int[] draws = {0};
        host.addView(new View(app) {
            @Override
            protected void onDraw(Canvas canvas) {
                draws[0]++;
            }
        });
        // setAppWidget needs provider info with an application behind it, so this minimal info
        // points at the test app.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, "Provider");
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        host.setAppWidget(9, info);
        // A raw 100 is a MeasureSpec in UNSPECIFIED mode; the layout call fixes the bounds used
        // for drawing.
        host.measure(100, 100);
        host.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        RemoteViews content = new RemoteViews(app.getPackageName(), com.evmerel.widget.common.R.layout.layout);

        // While frozen, requestLayout leaves nothing pending, draw never reaches the children, and
        // updateAppWidget adds no view.
        host.setFrozen(true);
        host.requestLayout();
        host.draw(canvas);
        host.updateAppWidget(content);
        assertFalse(host.isLayoutRequested());
        assertEquals(0, draws[0]);
        // The two children are the container from setUp and the counting view.
        assertEquals(2, host.getChildCount());

        host.setFrozen(false);
        host.requestLayout();
        host.draw(canvas);
        assertTrue(host.isLayoutRequested());
        // After unfreezing, exactly one draw reaches the counting view.
        assertEquals(1, draws[0]);
        host.updateAppWidget(content);
        // The update has now inflated the RemoteViews layout as a third child, at index 2.
        assertEquals(com.evmerel.widget.common.R.id.root_layout, host.getChildAt(2).getId());
    }
}
