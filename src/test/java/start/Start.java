package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import com.evmerel.account.AccountAidlService;
import com.evmerel.account.base.BBKAccountManager;
import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.report.ReportManager;
import com.vivo.game.card.WidgetApplication;
import com.vivo.game.card.core.model.GameCenterHost;
import com.vivo.game.card.widget.LauncherHost;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.game.card.utils.crash.CrashHandler;
import com.vivo.game.privacy.UnionProtocolProvider;
import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider;
import com.vivo.game.tgp.biz.tgp.model.TgpDataManager;
import com.vivo.libnetwork.NetworkHolder;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.nio.file.Path;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.font.VariableFontHelper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import gamedata.GameDataServer;
import keyserver.KeyServer;
import reportserver.ReportServer;
import threading.ExecutorHolder;

/**
 * The start command: Robolectric is the app's Android host. It builds the app from the manifest
 * with the hosts around it (see registerHosts), launches the launcher activity as a launcher
 * would, and prints what each step did. Then it adds the game-record widget to the home screen as
 * a launcher would, lets it load the record file given on the command line (example/kingHonor.json
 * when none is) from the game-data server, prints what each visible view of the widget shows and
 * writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = LauncherHost.Widgets.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the boot (start) before the widget
public class Start {
    /** The game center's protocol row once the user agreed to the privacy terms. */
    public static final String AGREED = "{\"cpt\":1700000000000,\"cut\":1700000100000,\"npt\":1700000000000,\"nut\":1700000100000}";
    /** The row of a user who turned the current terms down. */
    public static final String REFUSED = "{\"cpt\":1700000000000,\"cut\":0,\"npt\":1700000000000,\"nut\":0}";
    private static ReportServer reportServer;
    /** The record file of the start command; a property, as the tests run in Robolectric's own class loader. */
    private static final String RECORD_PROPERTY = "start.record";

    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty(RECORD_PROPERTY, args[0]);
        }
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

    @Test
    public void widget() throws Exception {
        WidgetApplication app = boot(AGREED);
        // the game center, installed at the version that the card needs, with record sync allowed
        GameCenterHost.register(62380, "start-device-1").answers.put("checkTgp", "{\"show_tgp\":1,\"enable_tgp\":1}");
        String recordFile = System.getProperty(RECORD_PROPERTY, "example/kingHonor.json");
        try (GameDataServer server = new GameDataServer()) {
            server.serve("/clientRequest/desktop/kingHonor", Path.of(recordFile));
            System.setProperty(GameDataServer.BASE_URL_PROPERTY, server.baseUrl());
            int id = LauncherHost.addWidget(TgpWidgetProvider.class);
            System.out.println("widget " + id + " added, game record from " + recordFile);
            // the app's threads and its main thread run until the card is drawn from the record
            LauncherHost.settleUntil(() -> TgpWidgetProvider.model != null && TgpWidgetProvider.model.cardStatus != 0
                    && !TgpWidgetProvider.model.requesting && !TgpDataManager.INSTANCE.getActive());
            System.out.println("card status " + TgpWidgetProvider.model.cardStatus + ", record status " + TgpWidgetProvider.model.tgpStatus);
            View card = shadowOf(android.appwidget.AppWidgetManager.getInstance(app)).getViewFor(id);
            System.out.println("card view: " + card.getClass().getName());
            card.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            card.layout(0, 0, 480, 480);
            print(card, app.getResources());
            Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
            card.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/widget.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("rendered widget written to target/widget.png");
        }
    }

    /** Each visible view with an id: its text, or the size of its image. */
    private static void print(View view, Resources resources) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? resources.getResourceEntryName(view.getId()) : null;
        if (name != null && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + name + ": \"" + ((TextView) view).getText() + "\"");
        } else if (name != null && view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  " + name + ": image " + ((ImageView) view).getDrawable().getIntrinsicWidth()
                    + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), resources);
            }
        }
    }
}
