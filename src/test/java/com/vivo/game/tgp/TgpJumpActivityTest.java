/*
 * Drives TgpJumpActivity under Robolectric and checks what each card tap starts. The helpers build
 * the launch intent with the card and tmgp statuses, create the activity, assert that it finishes
 * during create, and take the next started activity from the shadow application. link() also
 * checks for a deep-link VIEW intent. The game center's presence and its SUPPORT_JUMP_WITH_BG
 * meta-data, installed through the shadow package manager, decide between openjump, openjumpwithbg
 * and the store's detail page. The report and token tests point their clients at local servers
 * through system properties, which are cleared in finally blocks.
 */
package com.vivo.game.tgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import appcontext.AppContextHolder;

import com.bumptech.glide.ReportHelpers;
import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.core.report.ReportManager;
import com.vivo.game.card.R;
import com.vivo.libnetwork.NetWorkEngineTest;
import com.vivo.libnetwork.NetworkHolder;

import gamedata.GameDataServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class TgpJumpActivityTest {
    /**
     * The t_from query part that the deep links end with, in raw form; the list-detail link
     * carries it percent-encoded instead.
     */
    private static final String T_FROM = "t_from=app#(*)#com.vivo.game.card#(^)#page_model#(*)#161|002|001";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The game center (another app), with its SUPPORT_JUMP_WITH_BG meta-data. */
    private void installGameCenter(Integer supportJumpWithBg) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.vivo.game";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        // Null leaves metaData unset, so the meta-data is absent rather than zero.
        if (supportJumpWithBg != null) {
            pkg.applicationInfo.metaData = new Bundle();
            pkg.applicationInfo.metaData.putInt("SUPPORT_JUMP_WITH_BG", supportJumpWithBg);
        }
        shadowOf(app.getPackageManager()).installPackage(pkg);
    }

    /** Taps the card with this click type (null: none) and string extras. */
    private Intent click(String type, String... extras) {
        // putExtra with a null String stores null, so the activity reads the click type as null,
        // just as with no extra.
        Intent intent = new Intent().putExtra("tgp_click_type", type);
        // Extras come as name-value pairs: extras[0] is a name and extras[1] its value, so an odd
        // count would throw ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return tap(intent);
    }

    /** The tap's activity finishes at once; returns what it started, or null. */
    private Intent tap(Intent extras) {
        // Card status 3 and tmgp status 1 are put before the caller's extras, so putExtras can
        // override them; the report test reads these same values back from the uploaded event.
        Intent intent = new Intent(app, TgpJumpActivity.class).putExtra("tmgp_card_status", 3).putExtra("tmgp_status", 1).putExtras(extras);
        // Only create() runs, so the activity must call finish() from onCreate for isFinishing()
        // to hold.
        assertTrue(Robolectric.buildActivity(TgpJumpActivity.class, intent).create().get().isFinishing());
        // getNextStartedActivity pops the queue, so each call sees only what was started since the
        // last pop; null means the tap started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Asserts that the tap opened a VIEW intent and returns its URI.
     */
    private String link(String type, String... extras) {
        Intent started = click(type, extras);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // assertEquals on getFlags demands exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        return started.getDataString();
    }

    @Test
    public void eachClickTypeOpensItsDeepLinkInTheGameCenter() {
        installGameCenter(null);
        String center = "appcenter://app.example/openjump?j_type=104&" + T_FROM;
        assertEquals(center, link("type_to_game_center"));
        assertEquals("appcenter://app.example/openjump?j_type=104&atmoic=1&noPrivacy=1&" + T_FROM, link("type_to_game_center_no_privacy"));
        assertEquals("appcenter://app.example/openjump?j_type=104&tab=4&subTag=com.tencent.tmgp.sgame&" + T_FROM, link("type_to_service_page"));
        assertEquals("appcenter://app.example/openjump?j_type=126&sGamePermissionDialog=1&" + T_FROM, link("type_to_setting_grant_dialog"));
        // Without role or match extras, roleId and matchId stay empty.
        assertEquals("appcenter://app.example/openjump?j_type=128&roleId=&id=41328&pkgName=com.tencent.tmgp.sgame&matchId=&t_from="
                + "app%23%28*%29%23com.vivo.game.card%23%28%5E%29%23page_model%23%28*%29%23161%7C002%7C001", link("type_to_list_detail"));
        // Unknown and absent click types both fall back to the plain game-center link.
        assertEquals(center, link("something_new"));
        assertEquals(center, link(null));
    }

    @Test
    public void theGameCenterThatJumpsWithBackgroundGetsOpenJumpWithBg() {
        // Meta-data 1 switches the path to openjumpwithbg, and the appRoleId and tgpMatchId extras
        // fill roleId and matchId.
        installGameCenter(1);
        assertEquals("appcenter://app.example/openjumpwithbg?j_type=104&" + T_FROM, link("type_to_game_center"));
        assertTrue(link("type_to_list_detail", "appRoleId", "r7", "tgpMatchId", "m9")
                .startsWith("appcenter://app.example/openjumpwithbg?j_type=128&roleId=r7&id=41328&pkgName=com.tencent.tmgp.sgame&matchId=m9&t_from=app%23"));
        // The second install for the same package name replaces the meta-data; value 2 gives
        // openjump, just as no meta-data does.
        installGameCenter(2);
        assertEquals("appcenter://app.example/openjump?j_type=104&" + T_FROM, link(null));
    }

    @Test
    public void launchTgpOpensTheGameWhenItIsInstalled() {
        // Before the game has a launcher activity, the launch tap starts nothing.
        assertNull(click("type_to_launch_tgp"));
        ComponentName game = new ComponentName("com.tencent.tmgp.sgame", "com.tencent.tmgp.sgame.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        // The MAIN/LAUNCHER filter makes the component resolvable as the game's launch intent, so
        // the second tap starts it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
        assertEquals(game, click("type_to_launch_tgp").getComponent());
    }

    @Test
    public void theCardStatusIsReportedAlsoWhenNothingIsOpened() throws Exception {
        installGameCenter(1);
        try (ReportServer server = new ReportServer()) {
            // The property is set before the report SDK's init, and reporting is enabled before
            // the tap, so the event the tap logs goes to this server.
            System.setProperty(ReportManager.BASE_URL_PROPERTY, server.baseUrl());
            VivoDataReport.getInstance().init(app);
            VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setReportEnable(true).build());
            ReportHelpers.traceId = "1234567890";
            assertNull(click("type_not_jump"));
            // The upload arrives asynchronously: poll waits up to 10 seconds, and a timeout yields
            // null, which fails the test here. Only the first event of the upload is checked.
            JSONObject event = new JSONObject(server.uploads.poll(10, TimeUnit.SECONDS)).getJSONArray("events").getJSONObject(0);
            assertEquals("161|002|01|001", event.getString("eventId"));
            assertEquals("3", event.getJSONObject("params").getString("tmgp_card_status"));
            assertEquals("1", event.getJSONObject("params").getString("tmgp_status"));
        } finally {
            // Cleared even on failure, so the property does not carry over into later tests in the
            // same JVM.
            System.clearProperty(ReportManager.BASE_URL_PROPERTY);
        }
    }

    /** The store's detail page of the game center, with the map of its "param" extra. */
    private Map<?, ?> storeParam(Intent started) {
        // The store intent is addressed by package rather than by component, and it carries only
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals("com.evmerel.appstore", started.getPackage());
        assertEquals("market://details?id=com.vivo.game", started.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // The param extra must be a serialized Map; anything else fails the cast.
        Map<?, ?> param = (Map<?, ?>) started.getSerializableExtra("param");
        assertEquals("com.vivo.game.tgp", param.get("th_name"));
        return param;
    }

    @Test
    public void withoutTheGameCenterTheStoreOpensItsPage() {
        // isCenterInstalled=false forces the store path without the package manager being asked,
        // and the tap also shows the no-center toast.
        Map<?, ?> param = storeParam(tap(new Intent().putExtra("isCenterInstalled", false)));
        assertEquals(app.getString(R.string.game_normal_no_center), ShadowToast.getTextOfLatestToast());
        // With no id or param extras, is_auto_down is the string "false".
        assertEquals("false", param.get("is_auto_down"));

        // An id and a param extra switch on auto-download: the long 77 is passed as the text "77",
        // and the param string passes as third_param unchanged.
        param = storeParam(tap(new Intent().putExtra("isCenterInstalled", false).putExtra("id", 77L).putExtra("param", "{\"k\":\"v\"}")));
        assertEquals("true", param.get("is_auto_down"));
        assertEquals("77", param.get("id"));
        assertEquals("{\"k\":\"v\"}", param.get("third_param"));
    }

    @Test
    public void aJumpWithTheGameCenterGoneFetchesTheTokenAndTheReceiverOpensTheStore() throws Exception {
        // The network layer is reached through these static holders, so both must be set before
        // the tap asks the server for the token.
        AppContextHolder.appContext = app;
        NetworkHolder.instance.delegate = new NetWorkEngineTest.TestNetworkConfig();
        try (GameDataServer server = new GameDataServer()) {
            System.setProperty(GameDataServer.BASE_URL_PROPERTY, server.baseUrl());
            Path token = Files.createTempFile("storeDownloadParam", ".json");
            // gameCenterAppId 77 and the third_param object reach the store intent as id "77" and
            // as the JSON text of that object.
            Files.writeString(token, "{\"code\":0,\"data\":{\"gameCenterAppId\":77,\"third_param\":{\"k\":\"v\"}}}");
            server.serve("/clientRequest/desktop/storeDownloadParam", token);
            // With the game center not installed, this tap starts nothing at once; the store opens
            // only after the token request has answered.
            assertNull(click("type_to_game_center"));
            assertEquals(app.getString(R.string.game_normal_no_center), ShadowToast.getTextOfLatestToast());
            // The answer comes back off the test thread, so the started activity has to be
            // awaited.
            Map<?, ?> param = storeParam(awaitStartedActivity());
            assertEquals("true", param.get("is_auto_down"));
            assertEquals("77", param.get("id"));
            assertEquals("{\"k\":\"v\"}", param.get("third_param"));
            // A store_auto_download broadcast was also sent; it is the first in the shadow
            // application's list.
            Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
            assertEquals("store_auto_download", broadcast.getAction());

            // an answer without parameters: the broadcast carries no token, the store opens without auto-download
            Files.writeString(token, "{\"code\":0}");
            // A null click type takes the same token path as the game-center type.
            assertNull(click(null));
            assertEquals("false", storeParam(awaitStartedActivity()).get("is_auto_down"));
        } finally {
            System.clearProperty(GameDataServer.BASE_URL_PROPERTY);
        }
    }

    private Intent awaitStartedActivity() throws InterruptedException {
        // Polls for up to 20 seconds, idling the main looper every 5 ms so that work posted by the
        // background request can run.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        throw new AssertionError("nothing started");
    }
}
