/*
 * Runs TgpWidgetProvider in a lazily loaded Robolectric application and checks its effects on
 * shared static state. Before each test, newProcess() resets those statics to how a new process
 * starts. boot() starts the app with a privacy answer, and send() addresses a broadcast to the
 * provider and then lets LauncherHost settle. The tests then read the provider's static model,
 * TgpDataManager's listeners and load status, NetworkMonitor's listeners and whether its
 * connectivity receiver is registered. Because all this state is static, each test relies on the
 * reset to avoid seeing what an earlier one left.
 */
package com.vivo.game.tgp.biz.tgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.game.card.WidgetApplication;
import com.vivo.game.card.core.model.NetworkHelper;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.game.card.widget.LauncherHost;
import com.vivo.game.tgp.TgpEmptyActivity;
import com.vivo.game.tgp.biz.tgp.model.TgpDataManager;
import com.vivo.game.tgp.biz.tgp.model.TgpInfo;
import com.vivo.gamewatch.common.GameWatchManager;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.tgp.widget.TgpWidgetActualProvider;
import network.NetworkMonitor;
import network.NetworkState;
import prefs.TgpPrefs;
import start.Start;
import worker.WorkerCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The widget's receiver as the launcher and the system drive it: enable, update, disable, network changes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TgpWidgetProviderTest {
    private WidgetApplication app;

    /** No widget yet: no model, NetworkMonitor not registered, no device id (a query ends at once). */
    @Before
    public void newProcess() throws Exception {
        // Waits first for background work left by an earlier test, so none of it writes the
        // statics again after they are reset.
        Start.awaitBackgroundTasks();
        TgpWidgetProvider.model = null;
        NetworkState.receiverRegistered = false;
        WorkerCounter.currentWorkers = 0;
        NetworkMonitor.listeners.clear();
        TgpDataManager.INSTANCE.listeners.clear();
        TgpDataManager.tgpInfo = null;
        GameWatchManager.deviceId = null;
    }

    private void boot(String protocol) throws Exception {
        // Start.boot takes the privacy answer (REFUSED or AGREED) and returns the application; its
        // background tasks are awaited before the preference is touched.
        app = Start.boot(protocol);
        Start.awaitBackgroundTasks();
        // Removing the flag makes the next update count as the first; commit() writes it
        // synchronously, before any broadcast is sent.
        TgpPrefs.preferences.edit().remove("SP_HAS_LAUNCH_ACTIVITY").commit();
    }

    private void send(Intent intent) throws Exception {
        app.sendBroadcast(intent.setComponent(new ComponentName(app, TgpWidgetProvider.class)));
        LauncherHost.settle();
    }

    private boolean monitorRegistered() {
        // The monitor counts as registered when its receiver is among those the shadow application
        // would deliver CONNECTIVITY_ACTION to.
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .contains(NetworkMonitor.receiver);
    }

    /**
     * Enabling drops ids and privacy answers left from before, registers the model and NetworkMonitor;
     * disabling the last widget clears and unregisters them all and lets go of the model.
     */
    @Test
    public void enableRegistersTheModelAndDisableReleasesIt() throws Exception {
        boot(Start.REFUSED);
        // The shared instance is taken before any widget exists, and a stale id 99 and stale
        // privacy flags are planted so the assertions can show that enable clears them.
        TgpWidgetActualProvider model = NetworkHelper.getSharedInstance();
        model.widgetIds.add(99);
        PrivacyDataHelper.requestSent = true;
        PrivacyDataHelper.privacyAgreed = true;
        int id = LauncherHost.addWidget(TgpWidgetProvider.class);
        LauncherHost.settle();
        // Enable uses that same shared instance as the provider's model.
        assertSame(model, TgpWidgetProvider.model);
        // Only the new widget's id is left; 99 was dropped.
        assertEquals(Set.of(id), model.widgetIds);
        assertFalse("the game center is asked again", PrivacyDataHelper.privacyAgreed);
        assertTrue(model.initialized);
        assertTrue(TgpDataManager.INSTANCE.listeners.contains(model));
        assertTrue(NetworkMonitor.listeners.contains(model));
        assertTrue(NetworkState.receiverRegistered);
        assertTrue(monitorRegistered());

        // The flags are set again just before disable, so the assertions below show that disable
        // itself clears them.
        model.requesting = true;
        PrivacyDataHelper.requestSent = true;
        PrivacyDataHelper.privacyAgreed = true;
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(TgpWidgetProvider.model);
        // A single check: all four flags must be false.
        assertFalse(model.requesting || model.initialized || PrivacyDataHelper.requestSent || PrivacyDataHelper.privacyAgreed);
        assertTrue(model.widgetIds.isEmpty());
        assertFalse(TgpDataManager.INSTANCE.listeners.contains(model));
        assertFalse(NetworkMonitor.listeners.contains(model));
        assertFalse(NetworkState.receiverRegistered);
        assertFalse(monitorRegistered());
    }

    /**
     * The first update opens TgpEmptyActivity, later ones do not; a status-change update reaches
     * onUpdate with its ids, and one with no ids is dropped.
     */
    @Test
    public void firstUpdateOpensTheEmptyActivityOnceAndStatusChangesReachOnUpdate() throws Exception {
        boot(Start.AGREED);
        Intent statusChange = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra("WIDGET_STATUS_CHANGE", true);
        // An empty id array: the launch activity opens and the preference is written, but onUpdate
        // is skipped, so no model is made.
        send(new Intent(statusChange).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[0]));
        assertEquals(TgpEmptyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The default here is true, so the assertion passes only if the flag was written as false.
        assertFalse(TgpPrefs.preferences.getBoolean("SP_HAS_LAUNCH_ACTIVITY", true));
        assertNull("no onUpdate", TgpWidgetProvider.model);

        // The same status-change update, now with ids 41 and 42: onUpdate runs and builds the
        // model with exactly those ids.
        send(new Intent(statusChange).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{41, 42}));
        assertNull("opened once", shadowOf(app).getNextStartedActivity());
        assertEquals(Set.of(41, 42), TgpWidgetProvider.model.widgetIds);
        assertTrue(TgpWidgetProvider.model.initialized);
    }

    /**
     * NetworkMonitor, registered by the widget's enable, tells its listeners of a connectivity
     * change only while connected; the model queries the record only when the network comes back
     * and none is cached.
     */
    @Test
    public void networkComingBackQueriesTheRecordWhenNoneIsCached() throws Exception {
        boot(Start.AGREED);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The connected network info is kept so it can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline before the widget is added, so the model starts with networkAvailable false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LauncherHost.addWidget(TgpWidgetProvider.class);
        LauncherHost.settle();
        TgpWidgetActualProvider model = TgpWidgetProvider.model;
        assertFalse(model.networkAvailable);
        AtomicInteger told = new AtomicInteger();
        // An extra listener counts how often NetworkMonitor notifies.
        NetworkMonitor.listeners.add(told::incrementAndGet);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        TgpDataManager manager = TgpDataManager.INSTANCE;
        // Status 0 marks no query yet; a query ends at -3 here because newProcess cleared the
        // device id.
        manager.setLoadStatus(0);

        // Offline broadcast: no listener is told, and the status stays 0.
        app.sendBroadcast(change);
        LauncherHost.settle();
        assertEquals("offline: nobody is told", 0, told.get());
        assertEquals(0, manager.getLoadStatus());

        // The network comes back: listeners are told once, and since the model was offline with no
        // record cached, it queries.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(change);
        LauncherHost.settle();
        assertEquals(1, told.get());
        assertEquals("queried (no device id)", -3, manager.getLoadStatus());
        assertTrue(model.networkAvailable);

        // A second online broadcast after the status is reset: listeners are told again, but the
        // model was already available, so there is no query.
        manager.setLoadStatus(0);
        app.sendBroadcast(change);
        LauncherHost.settle();
        assertEquals(2, told.get());
        assertEquals("still available: no query", 0, manager.getLoadStatus());

        // The model is forced offline with a record cached: the network comes back and
        // networkAvailable turns true, yet no query runs.
        model.networkAvailable = false;
        TgpDataManager.tgpInfo = new TgpInfo();
        app.sendBroadcast(change);
        LauncherHost.settle();
        assertEquals("a record is cached: no query", 0, manager.getLoadStatus());
        assertTrue(model.networkAvailable);
    }
}
