/*
 * Tests AIDLManager's binding to the account app's AIDL service. setUpAccountApp clears the
 * singleton by reflection, gives the app one signing certificate and routes binds of
 * ACCOUNT_SERVICE to a RecordingService. That service keeps the intent and callback registration
 * it receives and passes both on to its base class. RecordingListener writes each callback as a
 * string and reports a settable size. A bind connects only when the main looper runs, so tests
 * idle it before checking, and the manager's delayed work is driven by advancing that looper's
 * clock.
 */
package com.evmerel.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.RemoteException;

import com.evmerel.account.AccountAidlService;
import com.evmerel.account.aidl.IAccountCallBack;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.AccountBaseLib;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The account SDK on a plain application, so that no boot binds the account service first (WidgetApplication does once privacy is agreed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AIDLManagerTest {
    /**
     * Robolectric hands the recording service only to a bind whose intent matches this action and
     * package.
     */
    static final Intent ACCOUNT_SERVICE = new Intent("com.evmerel.account.aidlService").setPackage("com.evmerel.account");

    /** The account app's service as the stand-in answers, recording what the app sent it. */
    static class RecordingService extends AccountAidlService {
        /**
         * The last values the app sent, read after the main looper has run. The callback is how
         * tests push results back to the app.
         */
        Intent intent;
        String packageName;
        String signKey;
        IAccountCallBack callBack;

        @Override
        public void updateIntent(Intent intent) {
            this.intent = intent;
            super.updateIntent(intent);
        }

        @Override
        public void registerCallBack(String packageName, String signKey, IAccountCallBack callBack) throws RemoteException {
            this.packageName = packageName;
            this.signKey = signKey;
            this.callBack = callBack;
            super.registerCallBack(packageName, signKey, callBack);
        }
    }

    static class RecordingListener implements AidlListener {
        final List<String> calls = new ArrayList<>();
        /**
         * Returned from getListenerSize. As unbindsOnlyWhenNoListenerWaits shows, a listener
         * reporting 1 keeps the connection and one reporting 0 does not.
         */
        int size = 1;

        public void onAccountInfoResult(String infoName, String accountInfo, String packageName, boolean isSuccess) {
            calls.add("info " + infoName + " " + accountInfo + " " + packageName + " " + isSuccess);
        }

        public void onAccountVerifyResult(int verifyResp, String token, String packageName) {
            calls.add("verify " + verifyResp + " " + token + " " + packageName);
        }

        public void onAccountsChange(int accountCount, String packageName, String checkType) {
            calls.add("accounts " + accountCount + " " + packageName + " " + checkType);
        }

        public void onServiceDisConnected() {
            calls.add("disconnected");
        }

        public int getListenerSize() {
            return size;
        }
    }

    Application app;
    RecordingService service;
    AIDLManager manager;
    RecordingListener listener = new RecordingListener();

    /** A fresh AIDLManager, the app signed with one certificate, the account app's service bindable. */
    static AIDLManager setUpAccountApp(Application app, RecordingService service) throws Exception {
        // Clears the singleton so each test gets a new manager instead of listeners and connection
        // state left over from the one before.
        Field instance = AIDLManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // One certificate with the bytes 0a 0b 0c. The manager derives the signKey it sends from
        // this certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b0c")};
        // Unbinding then does not call onServiceDisconnected, so an unbind is not reported to
        // listeners as a lost service.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Binds of ACCOUNT_SERVICE connect to the recording service under the account app's
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ACCOUNT_SERVICE,
                new ComponentName("com.evmerel.account", AccountAidlService.class.getName()), service);
        return AIDLManager.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The library's context is set before the manager is created.
        AccountBaseLib.setContext(app);
        service = new RecordingService();
        manager = setUpAccountApp(app, service);
    }

    @Test
    public void bindServiceRegistersCallbackAndFansResultsOutToEachListenerOnce() throws Exception {
        // The same listener is added twice and null once. Each listener still receives every
        // result exactly once, and the null is ignored.
        RecordingListener other = new RecordingListener();
        manager.addListener(listener);
        manager.addListener(other);
        manager.addListener(listener);
        manager.addListener(null);
        manager.bindService();
        // Binding is asynchronous: the manager counts as connected only after the main looper
        // delivers the connection.
        assertFalse(manager.isConnected());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isConnected());
        // Lower-case hex of the SHA-256 of the certificate bytes. The manager must send this value
        // as signKey both in the intent and in registerCallBack.
        StringBuilder key = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(new byte[] {0x0a, 0x0b, 0x0c})) {
            key.append(String.format("%02x", b));
        }
        assertEquals("com.evmerel.account.aidlService", service.intent.getAction());
        assertEquals(key.toString(), service.intent.getStringExtra("signKey"));
        assertEquals("com.vivo.game.tgp", service.intent.getStringExtra("PackageName"));
        assertEquals("com.vivo.game.tgp", service.packageName);
        assertEquals(key.toString(), service.signKey);

        // Results pushed through the registered callback reach listeners after the accounts-change
        // call, with count 0 and a null check type, that connecting already produced.
        service.callBack.onAccountVerifyResult(1, "token", "com.vivo.game.tgp");
        service.callBack.onAccountInfoResult("name", "info", "com.vivo.game.tgp", true);
        List<String> expected = List.of("accounts 0 com.vivo.game.tgp null", "verify 1 token com.vivo.game.tgp",
                "info name info com.vivo.game.tgp true");
        assertEquals(expected, listener.calls);
        assertEquals(expected, other.calls);
    }

    @Test
    public void accountInfoWhileConnectedPushesTheIntentLaterWithoutBindingAgain() {
        manager.addListener(listener);
        manager.tryBindService();
        shadowOf(Looper.getMainLooper()).idle();
        // A second try while connected must not bind again, as the single bound connection checked
        // below shows.
        manager.tryBindService();
        manager.bindServiceForAccountInfo();
        // The account-info request goes to the connected service 100 ms later. At 99 ms only the
        // connect callback exists; one more millisecond brings the intent with
        // aidlService=accountinforemote and a failed info result with null info.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(List.of("accounts 0 com.vivo.game.tgp null"), listener.calls);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals("accountinforemote", service.intent.getStringExtra("aidlService"));
        assertEquals("info accountinforemote null com.vivo.game.tgp false", listener.calls.get(1));
    }

    @Test
    public void accountInfoWhileNotConnectedBindsWithTheRequest() {
        manager.addListener(listener);
        // Without a connection the request goes with the bind itself. The expected list holds only
        // the info result, with no accounts-change call.
        manager.bindServiceForAccountInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("info accountinforemote null com.vivo.game.tgp false"), listener.calls);
    }

    @Test
    public void unbindsOnlyWhenNoListenerWaits() {
        // A size-0 listener does not count as waiting. Unbinding is refused while the size-1
        // listener is registered, happens once only the size-0 one remains, and also happens with
        // no listeners at all.
        RecordingListener idle = new RecordingListener();
        idle.size = 0;
        manager.addListener(listener);
        manager.addListener(idle);
        manager.bindService();
        shadowOf(Looper.getMainLooper()).idle();

        manager.tryUnBindServiceWhenNeed();
        assertTrue(manager.isConnected());
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());

        manager.removeListener(listener);
        manager.tryUnBindServiceWhenNeed();
        assertFalse(manager.isConnected());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        manager.removeListener(idle);
        manager.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isConnected());
        manager.tryUnBindServiceWhenNeed();
        assertFalse(manager.isConnected());
    }

    @Test
    public void lostServiceTellsListenersAndRebindsOnNextTry() {
        manager.addListener(listener);
        manager.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        // Simulates the account app's service going away. The manager drops its connection, and
        // listeners get the disconnect after the earlier connect callback.
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName("com.evmerel.account", AccountAidlService.class.getName()));
        assertFalse(manager.isConnected());
        assertEquals("disconnected", listener.calls.get(1));

        manager.tryBindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isConnected());
        // The first connection was never unbound, so Robolectric still lists it and the rebind
        // makes two.
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void accountAppMissingLeavesItUnbound() {
        ShadowApplication shadowApp = shadowOf(app);
        // Makes binds with the account action fail, as when the account app is absent. This yields
        // no connection and no callback.
        shadowApp.declareActionUnbindable("com.evmerel.account.aidlService");
        manager.addListener(listener);
        manager.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isConnected());
        assertTrue(listener.calls.isEmpty());
    }

    @Test
    public void startServiceRunnableStartsTheBoundIntentAndSwallowsFailure() {
        // Before any bind the runnable has no intent to start, and running it neither starts a
        // service nor throws.
        new StartServiceRunnable(manager).run();
        assertNull(shadowOf(app).getNextStartedService());

        manager.bindService();
        // The bind itself appears among started services, so that list is cleared first. The
        // runnable then starts the intent used for binding, with the account package and the
        // PackageName extra.
        shadowOf(app).clearStartedServices();
        new StartServiceRunnable(manager).run();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.evmerel.account", started.getPackage());
        assertEquals("com.vivo.game.tgp", started.getStringExtra("PackageName"));
    }
}
