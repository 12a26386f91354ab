package com.vivo.game.card.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.vivo.game.card.core.ipc.CommunicateManager;
import com.vivo.game.card.core.ipc.MessageProcess;
import com.vivo.game.card.core.ipc.WidgetLauncherService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import threading.ExecutorHolder;

/**
 * Test stand-in for the launcher: its widget host view (with the onCommandToLauncherExtra that the
 * card finds by reflection), and the binding of the app's WidgetLauncherService that the system
 * would make, with a process that sees every message the service gets; and the home screen's
 * widgets (addWidget, with the Widgets shadow of the system's widget service).
 */
public class LauncherHost extends AppWidgetHostView {
    private static int nextWidgetId = 1;

    public final List<Bundle> commands = new ArrayList<>();

    public LauncherHost(Context context, int widgetId) {
        super(context);
        setAppWidget(widgetId, null);
    }

    public void onCommandToLauncherExtra(int command, Bundle extra) {
        if (command == 200) {
            commands.add(extra);
        }
    }

    /** Every message that reaches the service, before its own processes take it. */
    public static class Recorder implements MessageProcess {
        public final List<Message> messages = new ArrayList<>();
        public boolean released;

        @Override
        public boolean handleMessage(WidgetLauncherService context, Message msg) {
            Message copy = Message.obtain(msg);
            copy.setData(new Bundle(msg.getData()));
            messages.add(copy);
            return false;
        }

        @Override
        public void release() {
            released = true;
        }
    }

    /** Fresh manager state, and the service bound as the system would for the connect code. */
    public static Recorder bindService() {
        CommunicateManager.isBound = false;
        CommunicateManager.isBinding = false;
        CommunicateManager.service = null;
        CommunicateManager.serviceMessenger = null;
        CommunicateManager.replyMessenger = null;
        CommunicateManager.contextRef = null;
        CommunicateManager.VIEW_STATUS_PROVIDER.clear();
        CommunicateManager.ACTIVE_PACKAGES.clear();
        CommunicateManager.INACTIVE_PACKAGES.clear();
        WidgetLauncherService service = Robolectric.setupService(WidgetLauncherService.class);
        Recorder recorder = new Recorder();
        service.messageProcessors.add(0, recorder);
        Intent intent = new Intent("com.vivo.game.card.widget.bind").putExtra("connent_code", 1234685765L);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.vivo.game.tgp", WidgetLauncherService.class.getName()), service.onBind(intent));
        return recorder;
    }

    /** A game-record card (widget 7) in a host view, attached to the activity's window. */
    public static TgpModuleLayout attachCard(Activity activity) throws InterruptedException {
        LauncherHost host = new LauncherHost(activity, 7);
        TgpModuleLayout card = new TgpModuleLayout(activity);
        host.addView(card);
        activity.setContentView(host);
        settle();
        return card;
    }

    /** Settles the app's threads again and again until done holds, for up to 20 s. */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        do {
            settle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Lets the shared executor finish, then runs what it posted to the main thread. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorHolder.EXECUTOR;
        long tasks;
        do {
            // a task handed to an idle worker is counted only once the worker starts it: wait a little first
            do {
                Thread.sleep(20);
            } while (pool.getCompletedTaskCount() < pool.getTaskCount());
            tasks = pool.getTaskCount();
            // what the main thread runs may hand the pool more work
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (pool.getTaskCount() != tasks);
    }

    /**
     * The system's widget service as the launcher sees it: an update for a provider reaches every
     * widget bound to it (Robolectric's AppWidgetManager updates widgets by id only).
     */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Adds a widget of the provider to the home screen as the launcher and the system do: binds a
     * new id, then sends the provider APPWIDGET_ENABLED (for its first widget) and APPWIDGET_UPDATE
     * with the id, and runs the main thread until they are delivered.
     */
    public static int addWidget(Class<? extends AppWidgetProvider> provider) {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ComponentName component = new ComponentName(app, provider);
        boolean first = manager.getAppWidgetIds(component).length == 0;
        int id = nextWidgetId++;
        shadowOf(manager).bindAppWidgetId(id, component);
        if (first) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component));
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }
}
