/*
 * Tests TgpDataManager.queryTgpInfo end to end. The request goes through the app's network config
 * to a local game-data server, which answers from a temp file that each test rewrites. setUp wires
 * the app context, network delegate, key server and device id, points the base URL property at the
 * server, clears the cached and in-memory records, and registers a widget provider as a listener;
 * tearDown undoes this. query() starts one or more queries, waits while the manager is active, and
 * checks that the listener was told. The cases cover the request's contents, the cache fallbacks
 * with their load statuses, and what happens without a device id.
 */
package com.vivo.game.tgp.biz.tgp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.vivo.game.card.WidgetApplication;
import com.vivo.game.card.core.model.GameCenterHost;
import com.vivo.game.card.widget.LauncherHost;
import com.vivo.gamewatch.common.GameWatchManager;
import com.vivo.identifier.IdentifierManager;
import com.vivo.libnetwork.NetworkConfig;
import com.vivo.libnetwork.NetworkHolder;
import com.vivo.seckeysdk.SecurityKeyCipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import app.glide.AppNetworkConfig;
import app.tgp.widget.TgpWidgetActualProvider;
import appcontext.AppContextHolder;
import gamedata.GameDataServer;
import keyserver.KeyServer;
import okhttp3.HttpUrl;
import prefs.TgpPrefs;

/** queryTgpInfo against the game-data server stand-in, for the device id "ab-12:C" (key ab12C). */
@RunWith(RobolectricTestRunner.class)
public class TgpDataManagerTest {
    /**
     * Prefs key of the cached record: tgpinfo_ followed by the sanitized id that the request also
     * sends as deviceId.
     */
    private static final String CACHE_KEY = "tgpinfo_ab12C";
    private final TgpDataManager manager = TgpDataManager.INSTANCE;
    private final TgpWidgetActualProvider listener = new TgpWidgetActualProvider();
    /**
     * The delegate found at construction is kept and restored in tearDown, because setUp replaces
     * the shared holder's delegate.
     */
    private final NetworkConfig delegate = NetworkHolder.instance.delegate;
    private GameDataServer server;
    private Path answer;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        NetworkHolder.instance.delegate = new AppNetworkConfig(new WidgetApplication());
        KeyServer.start();
        // Registers the device id that both the request and the cache key derive from.
        GameCenterHost.register(-1, "ab-12:C");
        server = new GameDataServer();
        answer = Files.createTempFile("kingHonor", ".json");
        server.serve("/clientRequest/desktop/kingHonor", answer);
        System.setProperty(GameDataServer.BASE_URL_PROPERTY, server.baseUrl());
        // Both records are cleared, so no earlier test's record can come back as a fallback.
        TgpPrefs.remove(CACHE_KEY);
        TgpDataManager.tgpInfo = null;
        // The listener gets a fresh, empty widget id set for each test.
        listener.widgetIds = new HashSet<>();
        manager.listeners.add(listener);
    }

    @After
    public void tearDown() throws Exception {
        // The listener is removed first, because the manager is a singleton that outlives the
        // test.
        manager.listeners.remove(listener);
        NetworkHolder.instance.delegate = delegate;
        System.clearProperty(GameDataServer.BASE_URL_PROPERTY);
        server.close();
        Files.delete(answer);
    }

    /** The record the server answers with: role 5, one match that init() turns into a rampage card. */
    private void answerRampage() throws Exception {
        Files.writeString(answer, "{code:0,data:{roleInfo:{appRoleId:5},matchList:[{detail:{currentUserDetail:"
                + "{hero1RampageCnt:'1'}}}]}}");
    }

    /** Runs calls overlapping queries to their end; the listener must have been told. */
    private TgpInfo query(int calls) throws Exception {
        // requesting is set true here and must be false at the end; its turning false is taken as
        // the sign that the listener got the result.
        listener.requesting = true;
        // The calls fire back to back, so the later ones arrive while the first is still active.
        for (int i = 0; i < calls; i++) {
            manager.queryTgpInfo();
        }
        long end = System.currentTimeMillis() + 20_000;
        // Waits up to 20 seconds, idling the main looper every 5 ms so that main-thread callbacks
        // run; a timeout is caught by the assertion below, not here.
        while (manager.getActive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        LauncherHost.settle();
        assertFalse("the listener got the result", listener.requesting);
        return TgpDataManager.tgpInfo;
    }

    /** The record queries that reached the server (the listener's render may ask for other paths). */
    private List<String> queries() {
        return server.requests.stream().filter(r -> r.startsWith("/clientRequest/desktop/kingHonor")).collect(Collectors.toList());
    }

    @Test
    public void loadedCardIsChosenCachedAndDispatchedOnce() throws Exception {
        answerRampage();
        // Two calls, one request: the second call arrives while the first is active.
        TgpInfo info = query(2);
        // Status 1 follows a successful load.
        assertEquals(1, manager.getLoadStatus());
        assertEquals(TgpInfo.CARD_RAMPAGE, info.getCardType());
        assertSame(info.getMatchList().get(0), info.getSelectMatch());
        List<String> queries = queries();
        assertEquals("overlapping queries are ignored", 1, queries.size());
        // The first line of the recorded request holds the path and query, and jvq_param is read
        // from it.
        String sealed = HttpUrl.get(server.baseUrl() + queries.get(0).split("\n")[0]).queryParameter("jvq_param");
        // The parameter is URL-safe Base64 of AES output; decrypting it with the app key gives
        // back the plain query string.
        String request = new String(SecurityKeyCipher.getInstance(AppContextHolder.appContext, NetworkHolder.instance.getAppKey())
                .aesDecrypt(Base64.decode(sealed, Base64.URL_SAFE)));
        assertTrue(request, request.contains("deviceId=ab12C") && request.contains("oaid=" + IdentifierManager.oaid));
        // The cache holds the record as JSON, so parsing it yields role 5 again.
        TgpInfo cached = util.JsonUtils.instance.fromJson(TgpInfo.class, TgpPrefs.get(CACHE_KEY));
        assertEquals(5, cached.getRoleInfo().getAppRoleId());
    }

    @Test
    public void failedRequestsFallBackToTheCache() throws Exception {
        answerRampage();
        // A first good answer fills the cache with role 5.
        query(1);
        // code 1 makes the next request fail; with the network up, it ends at -2, and the cached
        // record comes back with its rampage card.
        Files.writeString(answer, "{code:1}");
        TgpInfo info = query(1);
        assertEquals("online", -2, manager.getLoadStatus());
        assertEquals(5, info.getRoleInfo().getAppRoleId());
        assertEquals(TgpInfo.CARD_RAMPAGE, info.getCardType());

        // Offline and with the cache removed, nothing is left: the result is null and the status
        // -1.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TgpPrefs.remove(CACHE_KEY);
        assertNull(query(1));
        assertEquals("offline", -1, manager.getLoadStatus());
    }

    @Test
    public void noDeviceIdKeepsTheCardAndNotShowCacheBlanksIt() throws Exception {
        // Without a device id, the earlier record stays, the status is -3, and no request reaches
        // the server.
        TgpInfo previous = new TgpInfo();
        TgpDataManager.tgpInfo = previous;
        GameWatchManager.deviceId = null;
        assertSame(previous, query(1));
        assertEquals(-3, manager.getLoadStatus());
        assertEquals("no request without a device id", 0, queries().size());

        GameWatchManager.deviceId = "ab-12:C";
        answerRampage();
        query(1);
        // Empty data after a real answer replaces the record instead of falling back: role id 0,
        // no matches and no cache entry.
        Files.writeString(answer, "{code:0,data:{}}");
        TgpInfo blank = query(1);
        assertNotNull(blank.getRoleInfo());
        assertEquals(0, blank.getRoleInfo().getAppRoleId());
        assertNull(blank.getMatchList());
        assertNull("the cache entry is removed", TgpPrefs.get(CACHE_KEY));
    }
}
