/*
 * Boots WidgetApplication through the Start driver and checks what start-up leaves in shared
 * static state. That includes the context holders, log prefix, network cipher, report helpers,
 * privacy flags, account manager and crash handler. The application loads lazily and this state is
 * static, so newProcess waits for background tasks from the previous test and then resets the
 * privacy flags and passport state. Start.boot takes the user's privacy answer (REFUSED, AGREED or
 * null). Work that start-up does off the test's thread is checked with Start.waitFor, which the
 * asserts treat as true once its condition holds.
 */
package com.vivo.game.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.constraintlayout.solver.widgets.analyzer.q_2;

import com.bumptech.glide.ReportHelpers;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.vivo.analytics.VivoTracker;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.game.card.utils.crash.CrashHandler;
import com.vivo.libnetwork.NetworkHolder;

import java.util.ArrayList;
import java.util.List;

import app.font.VariableFontHelper;
import app.glide.AppNetworkConfig;
import app.util.vlog.AppLog;
import appcontext.AppContextHolder;
import proxy.EventProcessProxy;
import start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WidgetApplicationTest {

    /** The state of a new process: the gate has not asked yet and the account manager is not set up. */
    @Before
    public void newProcess() throws Exception {
        // Waits first so a task left over from the previous test cannot set these flags again
        // after they are reset.
        Start.awaitBackgroundTasks();
        PrivacyDataHelper.requestSent = false;
        PrivacyDataHelper.privacyAgreed = false;
        PrivacyDataHelper.needTakeUpCenter = false;
        PrivacyDataHelper.identifiersSet = false;
        BBKAccountManager.getInstance().mPassportInited.set(false);
    }

    @Test
    public void bootSetsUpEachPartAndAsksTheGameCenter() throws Exception {
        // These are cleared so the asserts below can only pass on values this boot sets.
        AppLog.TAG_PREFIX = "";
        ReportHelpers.a = null;
        VariableFontHelper.typefaceCache.clear();
        WidgetApplication app = Start.boot(Start.REFUSED);

        assertSame(app, AppContextHolder.appContext);
        assertSame(app.getBaseContext(), EventProcessProxy.INSTANCE.baseContext);
        assertSame(app, EventProcessProxy.INSTANCE.application);
        assertEquals("VGAME_WIDGET", AppLog.TAG_PREFIX);
        assertEquals(8192, app.securityCipher.maxUrlLength);
        assertSame(app.securityCipher, ((AppNetworkConfig) NetworkHolder.instance.delegate).getSecurityCipher());
        assertTrue(ReportHelpers.a instanceof q_2);
        assertTrue(ReportHelpers.c instanceof q_2);
        // The trace id must be exactly ten digits. It is also passed as the failure message so a
        // bad value shows up.
        assertTrue(ReportHelpers.traceId, ReportHelpers.traceId.matches("[0-9]{10}"));
        // The privacy request is sent even though the answer is a refusal.
        assertTrue(PrivacyDataHelper.requestSent);
        // the user refused: no reporting, no account manager
        assertFalse(VivoTracker.getGlobalConfig().isReportEnable());
        assertFalse(BBKAccountManager.getInstance().mPassportInited.get());
        // The crash handler is installed in the background, hence the wait.
        assertTrue(Start.waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler));
        assertFalse(PrivacyDataHelper.privacyAgreed);
        assertFalse(PrivacyDataHelper.identifiersSet);
        // StartupTask(8): the variable text views' default face
        assertTrue(Start.waitFor(() -> VariableFontHelper.typefaceCache.containsKey("system/fonts/DroidSansFallbackMonster.ttf'wght' 550")));
    }

    @Test
    public void privacyAgreedBeforeTurnsReportingOnAndSetsUpTheAccountManager() throws Exception {
        // Marks the privacy question as already asked and agreed, as a process would find it after
        // an earlier agreement.
        PrivacyDataHelper.requestSent = true;
        PrivacyDataHelper.privacyAgreed = true;
        WidgetApplication app = Start.boot(Start.AGREED);

        assertTrue(VivoTracker.getGlobalConfig().isReportEnable());
        assertTrue(BBKAccountManager.getInstance().mPassportInited.get());
        assertSame(app, AccountBaseLib.getContext());
        // Identifiers are set in the background once privacy is agreed, so this is waited for.
        assertTrue(Start.waitFor(() -> PrivacyDataHelper.identifiersSet));
    }

    @Test
    public void crashHandlerHandsOtherProcessesCrashesToThePreviousHandler() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        // Installed before boot, so this recording handler is the default handler in place when
        // CrashHandler arrives.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        Start.boot(null);
        assertTrue(Start.waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler));

        // With the process named as another package, CrashHandler hands this crash to the earlier
        // handler, which must receive exactly this one exception.
        ShadowApplication.setProcessName("com.evmerel.launcher2");
        IllegalStateException crash = new IllegalStateException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), previous);
    }
}
