/*
 * Drives CommunicateManager through a card view attached in a Robolectric activity and a recording
 * service from LauncherHost. received flattens each message the service got into what:arg1:id,
 * with :package added when present, so whole exchanges compare as strings. The tests follow the
 * binding through card state changes, package broadcasts, the inactivity timeout, detach, the
 * service's death and a dead binding. CommunicateManager's VIEW_STATUS_PROVIDER, isBound,
 * connection and DEATH_HANDLE are static, so the tests read and drive them directly.
 */
package com.vivo.game.card.core.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.vivo.game.card.widget.LauncherHost;
import com.vivo.game.card.widget.TgpModuleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunicateManagerTest {
    private LauncherHost.Recorder service;
    private Activity activity;
    private TgpModuleLayout card;

    @Before
    public void attachCard() throws Exception {
        service = LauncherHost.bindService();
        activity = Robolectric.setupActivity(Activity.class);
        card = LauncherHost.attachCard(activity);
    }

    private List<String> received() {
        List<String> list = new ArrayList<>();
        for (Message msg : service.messages) {
            String pkg = msg.getData().getString("changedPkg");
            // For what 2 the id is arg2; for the others it is the widgetId extra, which getInt
            // reads as 0 when absent. For example, a package-added message becomes
            // 20:0:0:com.tencent.tmgp.sgame.
            list.add(msg.what + ":" + msg.arg1 + ":" + (msg.what == 2 ? msg.arg2 : msg.getData().getInt("widgetId"))
                    + (pkg != null ? ":" + pkg : ""));
        }
        return list;
    }

    private void broadcast(String action) {
        // The package URI supplies the package name that comes back as changedPkg.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:com.tencent.tmgp.sgame")));
        // Idling delivers the broadcast and anything it posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardViewTellsTheServiceItsStatesAndLetsItGo() throws Exception {
        assertTrue(CommunicateManager.VIEW_STATUS_PROVIDER.contains(card));
        assertTrue(CommunicateManager.isBound);

        card.onWidgetStateChange(10, null);
        shadowOf(Looper.getMainLooper()).idle();
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        card.onWidgetStateChange(11, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Trace: state 10 gives 1:0:7, the two broadcasts give 20 and 21, and state 11 gives 2:0:7
        // with its id in arg2. The last message is 450, whose data must hold dur.
        assertEquals(List.of("1:0:7", "20:0:0:com.tencent.tmgp.sgame", "21:0:0:com.tencent.tmgp.sgame", "2:0:7", "450:0:0"),
                received());
        assertTrue(service.messages.get(4).getData().containsKey("dur"));

        // 30 s inactive: dormant, and with every card dormant the service is let go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(CommunicateManager.isBound);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(card.getWidgetViewStatus().isDormant);
        assertFalse(CommunicateManager.isBound);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

        // a detach unregisters 5 s later
        activity.setContentView(new View(activity));
        LauncherHost.settle();
        // The card stays registered 4 seconds after detach and is gone at 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(CommunicateManager.VIEW_STATUS_PROVIDER.contains(card));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(CommunicateManager.VIEW_STATUS_PROVIDER.isEmpty());
    }

    @Test
    public void aDeadServiceIsBoundAgainWhileCardsAreRegistered() throws Exception {
        card.onWidgetStateChange(10, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so only messages sent after the rebind are seen.
        service.messages.clear();
        ComponentName name = new ComponentName("com.vivo.game.tgp", WidgetLauncherService.class.getName());
        // The disconnect is reported first, then the death notice, which rebinds while a card is
        // still registered.
        CommunicateManager.connection.onServiceDisconnected(name);

        CommunicateManager.DEATH_HANDLE.binderDied();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommunicateManager.isBound);
        // the view's status carries no widget id (the card gives its id only to the messages of its states)
        assertTrue("the visible card tells the new service its state", received().contains("1:0:0"));

        // with no card left there is nothing to bind for
        CommunicateManager.VIEW_STATUS_PROVIDER.clear();
        CommunicateManager.connection.onServiceDisconnected(name);
        // The bound-connection count is taken before the death notice, so the assert can show that
        // no new bind followed.
        int binds = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        CommunicateManager.DEATH_HANDLE.binderDied();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CommunicateManager.isBound);
        assertEquals(binds, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void aDeadBindingIsLetGoBeforeTheServiceIsBoundAgain() throws Exception {
        ComponentName name = new ComponentName("com.vivo.game.tgp", WidgetLauncherService.class.getName());
        CommunicateManager.connection.onServiceDisconnected(name);
        // A dead binding after a disconnect rebinds. The connection appears only once among the
        // bound connections, so the dead binding was let go before binding again.
        CommunicateManager.connection.onBindingDied(name);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommunicateManager.isBound);
        assertEquals(1, Collections.frequency(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections(),
                CommunicateManager.connection));
    }
}
