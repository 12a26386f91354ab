package app.tgp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.vivo.game.card.WidgetApplication;
import com.vivo.game.card.core.model.GameCenterHost;
import com.vivo.game.card.core.model.QueryParamManager;
import com.vivo.game.card.widget.LauncherHost;
import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider;
import com.vivo.game.tgp.biz.tgp.model.TgpDataManager;

import java.nio.file.Path;

import gamedata.GameDataServer;
import network.NetworkState;
import prefs.TgpPrefs;
import start.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * When a widget update asks the game-data server stand-in for the record: the game center is
 * installed, agreed and lets the record show, so each request the task makes reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TgpUpdateTaskTest {
    private final TgpDataManager manager = TgpDataManager.INSTANCE;
    private WidgetApplication app;
    private GameDataServer server;

    @Before
    public void setUp() throws Exception {
        Start.awaitBackgroundTasks();
        TgpWidgetProvider.model = null;
        NetworkState.receiverRegistered = false;
        manager.listeners.clear();
        app = Start.boot(Start.AGREED);
        QueryParamManager.showTgp = false;
        QueryParamManager.enableTgp = false;
        Start.awaitBackgroundTasks();
        GameCenterHost.register(62380, "update-1").answers.put("checkTgp", "{\"show_tgp\":1,\"enable_tgp\":1}");
        server = new GameDataServer();
        server.serve("/clientRequest/desktop/kingHonor", Path.of("example/kingHonor.json"));
        System.setProperty(GameDataServer.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(GameDataServer.BASE_URL_PROPERTY);
        server.close();
    }

    /** Runs the app's threads until the load that an update may have started is over; the requests so far. */
    private long requests() throws Exception {
        LauncherHost.settleUntil(() -> !TgpWidgetProvider.model.requesting && !manager.getActive());
        return server.requests.stream().filter(r -> r.startsWith("/clientRequest/desktop/kingHonor")).count();
    }

    /** The system's periodic update of the widget. */
    private long update(int id) throws Exception {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, TgpWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return requests();
    }

    /** The game played for the given time since the last request. */
    private void play(long millis) {
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.tencent.tmgp.sgame")
                        .setFirstTimeStamp(now).setLastTimeStamp(now).setTotalTimeInForeground(millis).build());
    }

    /** A new widget's id is registered and its record requested, however fresh the data is. */
    @Test
    public void aNewIdRequestsAtOnce() throws Exception {
        manager.lastEventTime = 1;
        manager.requestSucceeded = true;
        TgpPrefs.preferences.edit().putLong("sp_tgp_request_time", System.currentTimeMillis()).commit();
        int id = LauncherHost.addWidget(TgpWidgetProvider.class);
        assertEquals(1, requests());
        assertTrue(TgpWidgetProvider.model.widgetIds.contains(id));
    }

    /**
     * A known id keeps its record while it exists, the last request succeeded, it is under 2 h old
     * and the game was played at most 10 min more; each failed condition requests it again.
     */
    @Test
    public void aKnownIdRequestsOnlyWhenItsRecordIsMissingFailedOldOrPlayedOver() throws Exception {
        int id = LauncherHost.addWidget(TgpWidgetProvider.class);
        assertEquals(1, requests());
        assertEquals("fresh", 1, update(id));
        TgpPrefs.preferences.edit().putLong("sp_tgp_request_time", System.currentTimeMillis() - 7_200_000).commit();
        assertEquals("2 h old", 2, update(id));
        play(600_000);
        assertEquals("played 10 min", 2, update(id));
        play(1);
        assertEquals("played longer", 3, update(id));

        manager.requestSucceeded = false;
        assertEquals("last request failed", 4, update(id));
        manager.lastEventTime = 0;
        assertEquals("no data", 5, update(id));
    }
}
