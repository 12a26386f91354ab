/*
 * Static client side of the Messenger link to the launcher service in another package.
 * connectWidgetLauncherService binds on demand through a softly held context, and
 * CommunicateConnection fills in the binder and messengers when the bind completes. Each send
 * method first tries to connect, then posts a Message only when a service messenger exists and
 * isBound is true. Registered WidgetViewStatusProvider objects supply the view state, widget id
 * and data version that go into data-version and active-state messages. ACTIVE_PACKAGES and
 * INACTIVE_PACKAGES hold package changes until a send gets through, so a later connection can
 * replay them.
 */
package com.vivo.game.card.core.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;

import messaging.ReplyHandler;
import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

public final class CommunicateManager {

    /**
     * isBound takes bindService's return value and is also set by the connection callbacks.
     * isBinding makes connectWidgetLauncherService return at once while another call is in
     * progress.
     */
    public static volatile boolean isBound;
    public static volatile boolean isBinding;
    public static IBinder service;
    public static Messenger serviceMessenger;
    public static Messenger replyMessenger;
    /**
     * Held softly, so once the context is reclaimed getSavedContext returns null and calls that
     * pass a null context cannot bind.
     */
    public static SoftReference contextRef;
    public static final CommunicateManager INSTANCE = new CommunicateManager();
    /**
     * Copy-on-write, so each loop iterates a snapshot, and a provider added or removed during a
     * loop does not change that loop.
     */
    public static final CopyOnWriteArrayList<WidgetViewStatusProvider> VIEW_STATUS_PROVIDER = new CopyOnWriteArrayList<>();
    public static final DeathHandle DEATH_HANDLE = new DeathHandle();
    public static final ReplyHandler handler;
    /**
     * Packages stay here until triggerActiveState sends for them, so CommunicateConnection can
     * replay them after a reconnect.
     */
    public static final HashSet ACTIVE_PACKAGES;
    public static final HashSet INACTIVE_PACKAGES;
    public static final CommunicateConnection connection;

    static {
        Looper mainLooper = Looper.getMainLooper();
        // Runs on the main looper. Its Messenger is set as replyTo on every outgoing message.
        handler = new ReplyHandler(mainLooper);
        ACTIVE_PACKAGES = new HashSet<>();
        INACTIVE_PACKAGES = new HashSet<>();
        // Mode 0 of DeathHandle acts only when target is non-null, so this assignment is what
        // turns on reconnect after the binder dies.
        DEATH_HANDLE.target = INSTANCE;
        connection = new CommunicateConnection();
    }

    /**
     * Re-sends the data version of each visible widget. Statuses are first copied into a set,
     * skipping providers that return null or a status that is not visible. The copies are new
     * objects with identity equality, so two providers with equal values still send one message
     * each.
     */
    public static final void checkWidgetViewStatus(CommunicateManager communicateManager) {
        if (!VIEW_STATUS_PROVIDER.isEmpty()) {
            try {
                HashSet visibleStatuses = new HashSet<>();
                for (WidgetViewStatusProvider provider : VIEW_STATUS_PROVIDER) {
                    WidgetViewStatus widgetViewStatus = provider.getWidgetViewStatus();
                    if (widgetViewStatus == null) {
                        continue;
                    }
                    boolean visible = widgetViewStatus.visible;
                    if (visible) {
                        WidgetViewStatus status = new WidgetViewStatus();
                        status.viewState = widgetViewStatus.viewState;
                        status.visible = visible;
                        status.enabled = widgetViewStatus.enabled;
                        status.widgetId = widgetViewStatus.widgetId;
                        status.dataVersion = widgetViewStatus.dataVersion;
                        visibleStatuses.add(status);
                    }
                }
                if (!visibleStatuses.isEmpty()) {
                    Iterator iterator = visibleStatuses.iterator();
                    Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                        WidgetViewStatus s = (WidgetViewStatus) next;
                        // Each send may try to bind first. Passing null makes it use the saved
                        // context.
                        sendDataVersion(s.viewState, s.widgetId, s.dataVersion, null);
                    }
                    visibleStatuses.clear();
                }
            } catch (Throwable e) {
                AppLog.e("CommunicateManager", "checkWidgetViewStatus", e);
            }
        }
    }

    public static void connectWidgetLauncherService(Context context) {
        AppLog.d("CommunicateManager", "connectWidgetLauncherService...isBind = " + isBound + " isBinding=" + isBinding + ", " + context + ", " + connection + ", mServiceMessenger = " + serviceMessenger);
        // isBinding is cleared at the end on both the normal path and the logged-exception path.
        // If logging itself throws, it is cleared before the rethrow.
        if (isBinding) {
            return;
        }
        isBinding = true;
        try {
            Context savedContext = getSavedContext();
            // Binds unless already bound with a messenger, and only when some context exists. A
            // bind that was accepted but has not yet connected still has a null serviceMessenger,
            // so a call in that window binds again.
            if ((!isBound || serviceMessenger == null) && (context != null || savedContext != null)) {
                if (context != null) {
                    // A new context replaces the saved one. A null context keeps the earlier one.
                    contextRef = new SoftReference<>(context);
                }
                Intent intent = new Intent();
                intent.setClassName("com.vivo.game.tgp", "com.vivo.game.card.core.ipc.WidgetLauncherService");
                intent.setPackage("com.vivo.game.tgp");
                intent.setAction("com.vivo.game.card.widget.bind");
                // WidgetLauncherService.onBind returns its binder only when this extra equals the
                // same value, so both sides must keep the same key and number.
                intent.putExtra("connent_code", 1234685765L);

                boolean bindCode = false;
                AppLog.d("CommunicateManager", "ctx: " + getSavedContext());
                Context bindContext = getSavedContext();
                if (bindContext != null) {
                    // BIND_AUTO_CREATE starts the service if it is not running. The return value
                    // only says the bind was accepted; the binder arrives later in
                    // onServiceConnected.
                    bindCode = bindContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
                isBound = bindCode;
            }
            AppLog.d("CommunicateManager", "connectWidgetLauncherService end...isBind = " + isBound);
        } catch (Throwable e) {
            try {
                AppLog.e("CommunicateManager", "connectWidgetLauncherService", e);
            } catch (Throwable th) {
                isBinding = false;
                throw th;
            }
        }
        isBinding = false;
    }

    /**
     * Prefers the application context of the saved one, so a saved Activity is not used to bind.
     * It falls back to the saved context if that lookup gives null, and returns null when nothing
     * is saved or the reference was cleared.
     */
    public static Context getSavedContext() {
        SoftReference softReference = contextRef;
        Context savedContext = softReference != null ? (Context) softReference.get() : null;
        Context appContext = savedContext != null ? savedContext.getApplicationContext() : null;
        return appContext != null ? appContext : savedContext;
    }

    /**
     * With no providers it returns before recording pkg, so nothing is kept for replay. Otherwise
     * pkg moves from the inactive set to the active set, and an active-state message goes out for
     * each provider whose status is non-null.
     */
    public static void notifyPackageEnabled(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        if (VIEW_STATUS_PROVIDER.isEmpty()) {
            return;
        }
        try {
            ACTIVE_PACKAGES.add(pkg);
            INACTIVE_PACKAGES.remove(pkg);
            Iterable providers = CollectionsKt.toList(VIEW_STATUS_PROVIDER);
            ArrayList providersWithStatus = new ArrayList<>();
            for (Object item : providers) {
                if (((WidgetViewStatusProvider) item).getWidgetViewStatus() != null) {
                    providersWithStatus.add(item);
                }
            }
            for (WidgetViewStatusProvider provider : (ArrayList<WidgetViewStatusProvider>) providersWithStatus) {
                triggerActiveState(provider.getWidgetViewStatus().viewState, true, pkg, provider.getWidgetViewStatus().widgetId);
            }
        } catch (Throwable e) {
            AppLog.e("CommunicateManager", "checkWidgetViewStatus", e);
        }
    }

    /**
     * Mirror of notifyPackageEnabled: pkg moves to INACTIVE_PACKAGES, and triggerActiveState gets
     * false, which sends code 21 instead of 20.
     */
    public static void notifyPackageDisabled(String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        if (VIEW_STATUS_PROVIDER.isEmpty()) {
            return;
        }
        try {
            INACTIVE_PACKAGES.add(pkg);
            ACTIVE_PACKAGES.remove(pkg);
            Iterable providers = CollectionsKt.toList(VIEW_STATUS_PROVIDER);
            ArrayList providersWithStatus = new ArrayList<>();
            for (Object item : providers) {
                if (((WidgetViewStatusProvider) item).getWidgetViewStatus() != null) {
                    providersWithStatus.add(item);
                }
            }
            for (WidgetViewStatusProvider provider : (ArrayList<WidgetViewStatusProvider>) providersWithStatus) {
                triggerActiveState(provider.getWidgetViewStatus().viewState, false, pkg, provider.getWidgetViewStatus().widgetId);
            }
        } catch (Throwable e) {
            AppLog.e("CommunicateManager", "checkWidgetViewStatus", e);
        }
    }

    /**
     * Sends what=1, with arg1 set to the view state and widgetId and dataVersion in the bundle.
     * Binding is asynchronous, so a call made before the first connect completes finds
     * serviceMessenger null and sends nothing. After a binder death, checkWidgetViewStatus
     * re-sends.
     */
    public static void sendDataVersion(int viewState, int widgetId, long dataVersion, Context context) {
        connectWidgetLauncherService(context);
        Messenger mMessenger = serviceMessenger;
        if (mMessenger != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = viewState;
            Bundle bundle = new Bundle();
            bundle.putInt("widgetId", widgetId);
            bundle.putLong("dataVersion", dataVersion);
            msg.setData(bundle);
            msg.replyTo = replyMessenger;
            if (isBound) {
                try {
                    Messenger mMessenger2 = serviceMessenger;
                    if (mMessenger2 != null) {
                        mMessenger2.send(msg);
                    }
                } catch (Throwable e) {
                    AppLog.e("CommunicateManager", "triggerActive", e);
                }
            }
        }
    }

    /**
     * The caller builds the message, and only replyTo is set here. A RemoteException from send is
     * logged on its own and the message is not retried.
     */
    public static void sendMessageToWidgetProvider(Context context, Message msg) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            connectWidgetLauncherService(context);

            if (serviceMessenger != null) {
                msg.replyTo = replyMessenger;
                if (isBound) {
                    try {
                        AppLog.d("CommunicateManager", "sendMessageToWidgetProvider " + msg);
                        Messenger mMessenger = serviceMessenger;
                        if (mMessenger != null) {
                            mMessenger.send(msg);
                        }
                    } catch (RemoteException e) {
                        AppLog.errorTagged("CommunicateManager", "sendMessageToWidgetProvider " + e.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.e("CommunicateManager", "sendMessageToWidgetProvider", e);
        }
    }

    /**
     * Acts only while isBound. The death recipient is unlinked first, so the service going away
     * after stopService does not reach DeathHandle, which would reconnect.
     */
    public static void stopKeepAliveService() {
        AppLog.d("CommunicateManager", "stopKeepAliveService...isBind = " + isBound);
        if (isBound) {
            IBinder binder = service;
            if (binder != null) {
                try {
                    binder.unlinkToDeath(DEATH_HANDLE, 0);
                } catch (Exception e) {
                    AppLog.w("CommunicateManager", "mService.unlinkToDeath e = " + e.getMessage());
                }
            }
            try {
                Intent intent = new Intent();
                intent.setClassName("com.vivo.game.tgp", "com.vivo.game.card.core.ipc.WidgetLauncherService");
                Context unbindContext = getSavedContext();
                if (unbindContext != null) {
                    unbindContext.unbindService(connection);
                }
                Context stopContext = getSavedContext();
                if (stopContext != null) {
                    stopContext.stopService(intent);
                }
                // After clear(), getSavedContext returns null until connectWidgetLauncherService
                // is given a context again.
                Reference softReference = contextRef;
                if (softReference != null) {
                    softReference.clear();
                }
            } catch (Throwable e) {
                AppLog.e("CommunicateManager", "stopKeepAliveService", e);
            }
            // This state is reset even when unbinding or stopping threw, because that block
            // catches everything.
            isBound = false;
            service = null;
            replyMessenger = null;
            serviceMessenger = null;
        }
    }

    /**
     * what is 20 when the package became active and 21 when it became inactive. pkg leaves its
     * pending set only after the send step finishes without throwing, so a skipped or failed send
     * keeps it for the replay in CommunicateConnection.
     */
    public static void triggerActiveState(int viewState, boolean activeState, String pkg, int widgetId) {
        connectWidgetLauncherService(null);
        Messenger mMessenger = serviceMessenger;
        if (mMessenger != null) {
            Message msg = Message.obtain();
            msg.what = activeState ? 20 : 21;
            msg.arg1 = viewState;
            Bundle bundle = new Bundle();
            bundle.putInt("widgetId", widgetId);
            bundle.putString("changedPkg", pkg);
            msg.setData(bundle);
            msg.replyTo = replyMessenger;
            if (isBound) {
                try {
                    Messenger mMessenger2 = serviceMessenger;
                    if (mMessenger2 != null) {
                        mMessenger2.send(msg);
                    }
                    if (activeState) {
                        ACTIVE_PACKAGES.remove(pkg);
                    } else {
                        INACTIVE_PACKAGES.remove(pkg);
                    }
                } catch (Throwable e) {
                    AppLog.e("CommunicateManager", "triggerActive", e);
                }
            }
        }
    }
}
