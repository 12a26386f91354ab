/*
 * Checks that BBKAccountManager initialises once and then binds and starts the account service. It
 * reuses AIDLManagerTest's setup to get a new AIDLManager routed to a RecordingService. The init
 * flag and the library context are reset first, because the manager is a singleton that an earlier
 * test may already have initialised.
 */
package com.evmerel.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Looper;

import com.evmerel.account.base.utils.AccountBaseLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account SDK on a plain application, so that no boot binds the account service first (WidgetApplication does once privacy is agreed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBKAccountManagerTest {

    @Test
    public void initialisesOnceThenBindsAndStartsTheAccountService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AIDLManagerTest.RecordingService service = new AIDLManagerTest.RecordingService();
        AIDLManager aidlManager = AIDLManagerTest.setUpAccountApp(app, service);
        BBKAccountManager manager = BBKAccountManager.getInstance();
        manager.mPassportInited.set(false);
        AccountBaseLib.setContext(null);

        manager.init(app);
        // A second init, even with another context, leaves the flag set and the first context in
        // place.
        manager.init(new ContextWrapper(null));
        assertTrue(manager.mPassportInited.get());
        assertSame(app, AccountBaseLib.getContext());

        // With false, init binds and registers the app. With true, once connected, it starts the
        // account service without binding again and without an account-info request in the intent.
        manager.init(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(aidlManager.isConnected());
        assertEquals("com.vivo.game.tgp", service.packageName);
        assertEquals(1, shadowOf(app).getAllStartedServices().size()); // Robolectric records the bind

        shadowOf(app).clearStartedServices();
        manager.init(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals("com.evmerel.account.aidlService", shadowOf(app).getNextStartedService().getAction());
        assertFalse(service.intent.hasExtra("aidlService"));
    }
}
