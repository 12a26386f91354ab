/*
 * Drives VivoComponentActivity, which shows one app widget and talks to the launcher's
 * ComponentServerService over a bound binder. setUp maps the launcher's bind intent to that
 * service and has binds connect at once. It also registers WIDGET_ID with the app's provider, so
 * any other id is unknown. The launcher records each notice and the callback binder the app
 * registers. Tests check notice codes across the lifecycle and send calls back through that binder
 * with call, writing each parcel in the field order the receiver reads.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evmerel.launcher2.ComponentServerService;
import com.evmerel.launcher2.event.WidgetColorParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import widget.host.AnimWidgetHostView;
import widget.host.WidgetManager;

@RunWith(RobolectricTestRunner.class)
public class VivoComponentActivityTest {
    /**
     * Interface descriptor written at the start of every parcel sent to the app's callback binder.
     */
    static final String CALLBACK = "com.evmerel.launcher2.event.IComponentEventProcessCallback";
    /**
     * The only id bound in AppWidgetManager. Launching with any other id, such as 5, takes the
     * stale-id path.
     */
    static final int WIDGET_ID = 42;

    Application app;
    ComponentName provider;
    ComponentServerService launcher;

    /** A widget view that records what the host view hands it. */
    public static class RecordingWidget extends View implements IVivoWidgetBase {
        public final List<String> calls = new ArrayList<>();

        public RecordingWidget(android.content.Context context) {
            super(context);
        }

        @Override
        public void updateWidgetId(int widgetId) {
            calls.add("id " + widgetId);
        }

        @Override
        public void onWidgetStateChange(int command, Bundle extra) {
            // keySet() unpacks a bundle that arrived parcelled, so its toString lists the entries
            // instead of only the parcel size, giving strings like "Bundle[{value=x}]".
            calls.add("state " + command + " " + (extra == null || extra.keySet() == null ? null : extra));
        }

        @Override
        public void onWidgetColorChange(String colorType, Bundle colors) {
            calls.add("color " + colorType + " " + (colors == null || colors.keySet() == null ? null : colors));
        }

        @Override
        public String getWidgetDeepShortcutsData() {
            return "shortcut";
        }
    }

    @Before
    public void setUp() {
        // Cleared so that a manager, its activities and its launcher connection from an earlier
        // test are not reused.
        WidgetManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        provider = new ComponentName(app, "com.vivo.game.tgp.biz.tgp.TgpWidgetProvider");
        launcher = Robolectric.setupService(ComponentServerService.class);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("vivo.intent.component.server.action").setPackage("com.evmerel.launcher2"),
                new ComponentName("com.evmerel.launcher2", ComponentServerService.class.getName()), launcher.binder);
        // The connection is reported during bindService itself, so the activity has the launcher
        // binder before setup() returns.
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        // Registers WIDGET_ID as a widget bound to the app's provider.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(WIDGET_ID, info);
    }

    /**
     * A complete launch intent. With the widget id alone the activity finishes at once, as
     * anIntentWithoutTheWidgetExtrasFinishesAtOnce shows.
     */
    Intent launch(int widgetId) {
        return new Intent(app, VivoComponentActivity.class)
                .putExtra("widgetId", widgetId).putExtra("requestCode", 7).putExtra("provider", provider);
    }

    /**
     * Notice codes in the order the launcher received them.
     */
    List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (ComponentServerService.Notice notice : launcher.notices) {
            codes.add(notice.code);
        }
        return codes;
    }

    /**
     * Sends a raw transaction to the callback the app registered, as an AIDL proxy would: the
     * interface token, then the arguments, with flag 0 for a call that waits for its reply. The
     * reply is rewound so the caller reads the exception header and results from the start.
     */
    Parcel call(int code, Consumer<Parcel> args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(CALLBACK);
        args.accept(data);
        launcher.callback.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        return reply;
    }

    /**
     * AIDL's layout for a non-null parcelable argument: a 1 marker, then the object's fields. A 0
     * marker would mean null.
     */
    static void writeOptional(Parcel data, android.os.Parcelable value) {
        data.writeInt(1);
        value.writeToParcel(data, 0);
    }

    /**
     * Adds a recording view to the host view and lets the host view set it up. Calls made during
     * that setup are cleared, so tests see only what later launcher calls cause.
     */
    RecordingWidget addWidgetView(VivoComponentActivity activity) {
        RecordingWidget widget = new RecordingWidget(activity);
        activity.widgetHostView.addView(widget);
        activity.widgetHostView.initAnimViews();
        widget.calls.clear();
        return widget;
    }

    @Test
    public void lifecycleIsReportedToTheLauncherAndTheWidgetIsShown() {
        // setup() takes the activity through create, start and resume, so by then it has
        // registered its callback and shown the widget.
        ActivityController<VivoComponentActivity> controller =
                Robolectric.buildActivity(VivoComponentActivity.class, launch(WIDGET_ID)).setup();
        VivoComponentActivity activity = controller.get();

        assertEquals(app.getPackageName(), launcher.callbackPackage);
        assertNotNull(launcher.callback);
        assertSame(activity.widgetHostView, activity.rootLayout.getChildAt(0));
        assertEquals(WIDGET_ID, activity.widgetHostView.getAppWidgetId());
        // The third notice, code 10, announces the shown widget with the activity's component, the
        // widget id and the provider.
        ComponentServerService.Notice shown = launcher.notices.get(2);
        assertEquals(10, shown.code);
        assertEquals(activity.getComponentName(), shown.component);
        assertEquals(WIDGET_ID, shown.widgetId);
        assertEquals(provider, shown.provider);

        controller.pause().stop().destroy();
        // Starting sends 1, 3 and 10; pausing, stopping and destroying send 5 through 9. Destroy
        // also removes the activity from WidgetManager.
        assertEquals(List.of(1, 3, 10, 5, 6, 7, 8, 9), codes());
        assertTrue(WidgetManager.getInstance().activities.isEmpty());
    }

    @Test
    public void aStaleWidgetIdIsReplacedAndShownAfterTheDelay() {
        VivoComponentActivity activity =
                Robolectric.buildActivity(VivoComponentActivity.class, launch(5)).setup().get();
        // Id 5 is not bound, so at first there is no host view and no code 10. After 500 ms the
        // host view exists, and the last notice is code 10 carrying the id the activity now holds.
        assertNull(activity.widgetHostView);
        assertFalse(codes().contains(10));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(activity.widgetHostView);
        assertEquals(activity.widgetId, launcher.notices.get(launcher.notices.size() - 1).widgetId);
        assertEquals(10, launcher.notices.get(launcher.notices.size() - 1).code);
    }

    @Test
    public void withoutTheLauncherTheWidgetWaitsForTheConnection() {
        // With no binder behind the launcher intent, binding does not connect and nothing is sent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("vivo.intent.component.server.action").setPackage("com.evmerel.launcher2"), null, null);
        VivoComponentActivity activity =
                Robolectric.buildActivity(VivoComponentActivity.class, launch(5)).setup().get();
        assertNull(activity.widgetHostView);
        assertTrue(launcher.notices.isEmpty());

        // Delivering the connection by hand builds the waiting widget at once. Here 10 comes
        // before 1, and no 3 is sent.
        WidgetManager.getInstance().protocolConnector.connection.onServiceConnected(null, launcher.binder);
        assertNotNull(activity.widgetHostView);
        assertEquals(List.of(10, 1), codes());
    }

    @Test
    public void aDeadLauncherIsBoundAgainAfterTenSeconds() {
        Robolectric.buildActivity(VivoComponentActivity.class, launch(WIDGET_ID)).setup();
        launcher.notices.clear();
        // After the launcher's binder dies, the rebind waits 10 seconds: nothing has arrived at
        // 9999 ms, and one millisecond later the new connection sends notice 1 again.
        WidgetManager.getInstance().protocolConnector.deathRecipient.binderDied();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertTrue(launcher.notices.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(1), codes());
    }

    @Test
    public void anIntentWithoutTheWidgetExtrasFinishesAtOnce() {
        // Without requestCode and provider the activity finishes during create, sends no notice
        // and is not registered with WidgetManager.
        VivoComponentActivity activity = Robolectric.buildActivity(VivoComponentActivity.class,
                new Intent(app, VivoComponentActivity.class).putExtra("widgetId", WIDGET_ID)).create().get();
        assertTrue(activity.isFinishing());
        assertTrue(launcher.notices.isEmpty());
        assertTrue(WidgetManager.getInstance().activities.isEmpty());
    }

    /**
     * Runs with VivoWidgetApplication so that its mInstance exists to receive the extra data from
     * call 6.
     */
    @Test
    @Config(application = VivoWidgetApplication.class)
    public void launcherCallsReachTheActivity() throws RemoteException {
        VivoComponentActivity activity =
                Robolectric.buildActivity(VivoComponentActivity.class, launch(WIDGET_ID)).setup().get();
        RecordingWidget widget = addWidgetView(activity);
        List<MotionEvent> touches = new ArrayList<>();
        activity.widgetHostView.setOnTouchListener((v, e) -> touches.add(e));

        // Call 1 carries the provider, widget id and a touch. Its reply holds 1 after the
        // exception header, and the touch reaches the host view's touch listener.
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
        Parcel reply = call(1, p -> {
            writeOptional(p, provider);
            p.writeInt(WIDGET_ID);
            writeOptional(p, touch);
        });
        reply.readException();
        assertEquals(1, reply.readInt());
        // Call 2 with a back key press and release finishes the activity.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            call(2, p -> {
                writeOptional(p, provider);
                p.writeInt(WIDGET_ID);
                writeOptional(p, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }).readException();
        }
        // Call 3, with provider, id array and the ints 0, 2, 1, reaches the widget as state
        // command 11 with motion=2 and direction=1.
        call(3, p -> {
            writeOptional(p, provider);
            p.writeIntArray(new int[] {WIDGET_ID});
            p.writeInt(0);
            p.writeInt(2);
            p.writeInt(1);
        });
        Bundle colors = new Bundle();
        colors.putInt("main", 0xff112233);
        // Call 4 maps each widget id to a colour type. The widget with that id gets the type and
        // the colour bundle.
        call(4, p -> writeOptional(p, new WidgetColorParams(Collections.singletonMap(WIDGET_ID, "dark"), colors)));
        // Call 5 answers with the widget's deep-shortcut data as a one-entry string list.
        reply = call(5, p -> {
            writeOptional(p, provider);
            p.writeInt(WIDGET_ID);
            writeOptional(p, provider);
        });
        reply.readException();
        assertEquals(List.of("shortcut"), reply.createStringArrayList());
        Bundle extra = new Bundle();
        extra.putString("theme", "night");
        // Call 6 stores its bundle as the application's extra data, call 7 freezes the host view,
        // and call 8 hands command 5 and its bundle to the widget.
        call(6, p -> writeOptional(p, extra)).readException();
        Bundle frozen = new Bundle();
        frozen.putBoolean("frozen", true);
        call(7, p -> {
            writeOptional(p, provider);
            p.writeIntArray(new int[] {WIDGET_ID});
            writeOptional(p, frozen);
        }).readException();
        Bundle command = new Bundle();
        command.putString("value", "x");
        call(8, p -> {
            p.writeInt(5);
            writeOptional(p, provider);
            p.writeIntArray(new int[] {WIDGET_ID});
            writeOptional(p, command);
        }).readException();
        // Idling runs any work the calls left queued on the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, touches.size());
        assertTrue(activity.isFinishing());
        assertEquals("state 11 Bundle[{motion=2, direction=1}]", widget.calls.get(0));
        assertEquals("color dark Bundle[{main=" + 0xff112233 + "}]", widget.calls.get(1));
        assertEquals("state 5 Bundle[{value=x}]", widget.calls.get(2));
        assertEquals("night", VivoWidgetApplication.mInstance.extraData.getString("theme"));
        assertTrue(activity.widgetHostView.frozen);
    }

    @Test
    public void widgetCommandsFreezeEnterPictureInPictureAndReportTheAnimation() throws RemoteException {
        VivoComponentActivity activity =
                Robolectric.buildActivity(VivoComponentActivity.class, launch(WIDGET_ID)).setup().get();
        RecordingWidget widget = addWidgetView(activity);
        Bundle bundle = new Bundle();
        bundle.putBoolean("frozen", true);
        bundle.putBoolean("pip", true);
        bundle.putBoolean("expand_pip", false);
        bundle.putInt("keyLauncherAnimStatus", 3);

        // Command 31 freezes the host view; with this bundle, 34 leaves picture-in-picture off and
        // 32 enters it. Only 33 reaches the widget, with its bundle cut down to
        // keyLauncherAnimStatus.
        commandToWidget(31, bundle);
        assertTrue(activity.widgetHostView.frozen);
        commandToWidget(34, bundle);
        assertFalse(activity.isInPictureInPictureMode());
        commandToWidget(32, bundle);
        assertTrue(activity.isInPictureInPictureMode());
        commandToWidget(33, bundle);
        assertEquals(List.of("state 33 Bundle[{keyLauncherAnimStatus=3}]"), widget.calls);
    }

    /**
     * Sends the command through call 8 with the widget's provider and id. It then idles the main
     * looper so the effect is visible to the next check.
     */
    void commandToWidget(int command, Bundle bundle) throws RemoteException {
        call(8, p -> {
            p.writeInt(command);
            writeOptional(p, provider);
            p.writeIntArray(new int[] {WIDGET_ID});
            writeOptional(p, bundle);
        }).readException();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
