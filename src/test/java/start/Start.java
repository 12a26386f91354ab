package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import com.evmerel.account.AccountAidlService;
import com.evmerel.account.base.BBKAccountManager;
import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.report.ReportManager;
import com.vivo.game.card.WidgetApplication;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.game.card.utils.crash.CrashHandler;
import com.vivo.game.privacy.UnionProtocolProvider;
import com.vivo.libnetwork.NetworkHolder;
import com.vivo.seckeysdk.KeyServer;

import java.lang.ref.Reference;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.font.VariableFontHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import reportserver.ReportServer;
import threading.ExecutorHolder;

/**
 * The start command: Robolectric is the app's Android host. It builds the app from the manifest
 * with the hosts around it (see registerHosts), launches the launcher activity as a launcher
 * would, and prints what each step did.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    /** The game center's protocol row once the user agreed to the privacy terms. */
    public static final String AGREED = "{\"cpt\":1700000000000,\"cut\":1700000100000,\"npt\":1700000000000,\"nut\":1700000100000}";
    /** The row of a user who turned the current terms down. */
    public static final String REFUSED = "{\"cpt\":1700000000000,\"cut\":0,\"npt\":1700000000000,\"nut\":0}";
    private static ReportServer reportServer;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Boots the application that Robolectric builds from the manifest, as a phone starts it: the
     * hosts are there (the game center answering privacy with the given protocol row, or not
     * installed when it is null) and the native library folder is set before onCreate. The test
     * class runs with @LazyApplication(LazyLoad.ON), and nothing before this asks for the app.
     */
    public static WidgetApplication boot(String protocol) {
        ApplicationLifecycleCallback phone = (app, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                app.getApplicationInfo().nativeLibraryDir = app.getApplicationInfo().dataDir + "/lib";
                registerHosts(app, protocol);
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(phone);
        Application app = RuntimeEnvironment.getApplication();
        Reference.reachabilityFence(phone); // the monitor holds its callbacks weakly
        return (WidgetApplication) app;
    }

    /**
     * The hosts that the app talks to: the game center's privacy provider (when protocol is not
     * null), the account app's service, the key server and the analytics report server.
     */
    public static void registerHosts(Application app, String protocol) {
        if (protocol != null) {
            Robolectric.setupContentProvider(UnionProtocolProvider.class, UnionProtocolProvider.AUTHORITY).protocol = protocol;
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.evmerel.account.aidlService").setPackage("com.evmerel.account"),
                new ComponentName("com.evmerel.account", AccountAidlService.class.getName()), new AccountAidlService());
        try {
            KeyServer.start();
            if (reportServer == null) {
                reportServer = new ReportServer();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(ReportManager.BASE_URL_PROPERTY, reportServer.baseUrl());
    }

    /** Waits up to 10 s for work on the app's background threads; true once done holds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Waits until the app's shared pool runs no task, such as those that an earlier boot left. */
    public static boolean awaitBackgroundTasks() throws InterruptedException {
        return waitFor(() -> ((ThreadPoolExecutor) ExecutorHolder.EXECUTOR).getActiveCount() == 0);
    }

    @Test
    public void start() throws Exception {
        WidgetApplication app = boot(AGREED);
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("security: " + (app.securityCipher == null ? "not ready"
                : "ready, URLs encrypted up to " + app.securityCipher.maxUrlLength + " characters"));
        System.out.println("network delegate: " + NetworkHolder.instance.delegate.getClass().getName());
        System.out.println("privacy at onCreate: " + (VivoTracker.getGlobalConfig().isReportEnable()
                ? "agreed, analytics reporting on" : "no answer yet, analytics reporting off")
                + "; account manager started: " + BBKAccountManager.getInstance().mPassportInited.get());
        waitFor(() -> PrivacyDataHelper.identifiersSet);
        System.out.println("privacy answer from the game center: agreed " + PrivacyDataHelper.privacyAgreed
                + ", widget takes up the center " + PrivacyDataHelper.needTakeUpCenter
                + ", report identifiers set " + PrivacyDataHelper.identifiersSet);
        waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        System.out.println("crash handler installed: " + (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler));
        System.out.println("default variable face built: " + waitFor(() -> !VariableFontHelper.typefaceCache.isEmpty()));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher activity: " + launch.getComponent().getClassName());
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        Activity activity = controller.get();
        System.out.println("activity created: " + activity.getClass().getSimpleName()
                + ", title \"" + activity.getTitle() + "\"");
        System.out.println("activity finished: " + activity.isFinishing());
    }
}
