/*
 * Drives the game-record widget under Robolectric, with the launcher's widget views shadowed. One
 * test adds a widget and lets the app load the record from a local game-data server. The other
 * tests call TgpWidgetUpdater directly with a record and a privacy answer, then read widget 1's
 * view. Helpers check which of the four card views is visible, read texts, spans and labels, and
 * tap views to read the extras of the TgpJumpActivity intent started. setUp boots an agreed app,
 * points the server property at a fresh server and registers a game center that answers checkTgp
 * with both flags on.
 */
package app.tgp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.game.card.R;
import com.vivo.game.card.WidgetApplication;
import com.vivo.game.card.core.model.GameCenterHost;
import com.vivo.game.card.core.model.QueryParamManager;
import com.vivo.game.card.widget.LauncherHost;
import com.vivo.game.tgp.TgpJumpActivity;
import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider;
import com.vivo.game.tgp.biz.tgp.model.CurrentUserDetail;
import com.vivo.game.tgp.biz.tgp.model.Detail;
import com.vivo.game.tgp.biz.tgp.model.Match;
import com.vivo.game.tgp.biz.tgp.model.RoleInfo;
import com.vivo.game.tgp.biz.tgp.model.TgpInfo;
import com.vivo.game.tgp.util.CardUtilsTest;
import com.vivo.game.tgp.util.TgpCardClickUtils;
import com.vivo.identifier.IdentifierManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import gamedata.GameDataServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import start.Start;

/** The game-record widget as the launcher shows it: loaded by the program, and each state that kind 0 renders. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = LauncherHost.Widgets.class)
public class TgpWidgetUpdaterTest {
    /**
     * The two checkTgp answers: ON sets both flags to 1, while OFF clears only show_tgp, which
     * with privacy agreed leads to the sync-off card 5.
     */
    private static final String ON = "{\"show_tgp\":1,\"enable_tgp\":1}";
    private static final String OFF = "{\"show_tgp\":0,\"enable_tgp\":1}";
    /**
     * A model of its own that render hands to TgpWidgetUpdater, so cardStatus and tgpStatus are
     * read here rather than from TgpWidgetProvider.model.
     */
    private final TgpWidgetActualProvider model = new TgpWidgetActualProvider();
    private WidgetApplication app;
    private AppWidgetManager manager;
    private GameDataServer server;
    /**
     * The OAID found at setUp, put back in tearDown because tests overwrite the static field.
     */
    private String oaid;

    @Before
    public void setUp() throws Exception {
        app = Start.boot(Start.AGREED);
        // Boot work is settled first; the flags and provider model are reset afterwards, so each
        // test starts from the same state.
        LauncherHost.settle();
        manager = AppWidgetManager.getInstance(app);
        server = new GameDataServer();
        // The app takes the game-data base URL from this property, which sends the record request
        // to this test's server.
        System.setProperty(GameDataServer.BASE_URL_PROPERTY, server.baseUrl());
        QueryParamManager.showTgp = false;
        QueryParamManager.enableTgp = false;
        TgpWidgetProvider.model = null;
        gameCenter(62380, ON);
        oaid = IdentifierManager.oaid;
        // This value passes the OAID check, so only the tests that change it reach the OAID cards.
        IdentifierManager.oaid = "5f3c9a7e01b2";
    }

    @After
    public void tearDown() throws Exception {
        IdentifierManager.oaid = oaid;
        System.clearProperty(GameDataServer.BASE_URL_PROPERTY);
        server.close();
        // Drops the Glide singleton so that the next test's app builds a new one.
        Glide.tearDown();
    }

    /** Added to the home screen, the widget loads the game-data server's record and shows its normal card. */
    @Test
    public void anAddedWidgetShowsTheServersRecord() throws Exception {
        server.serve("/clientRequest/desktop/kingHonor", Path.of("example/kingHonor.json"));
        int id = LauncherHost.addWidget(TgpWidgetProvider.class);
        // Card status 3 is the loaded card, as the normal-card tests also assert; waiting for it
        // lets the load and render finish before the view is read.
        LauncherHost.settleUntil(() -> TgpWidgetProvider.model.cardStatus == 3);
        View card = shadowOf(manager).getViewFor(id);
        assertShown(card, R.id.normal_view);
        // Name, kills/deaths/assists and label all come from example/kingHonor.json; the label is
        // the grade followed by 分, as in theLabelFollowsTheRecord.
        assertEquals("NightOwl 11 / 2 / 7 12.8分", text(card, R.id.normal_name) + " " + text(card, R.id.normal_content)
                + " " + text(card, R.id.normal_label));
    }

    private void bind(int... ids) {
        for (int id : ids) {
            // Binds each id to the provider in the shadowed manager, so updates for that id
            // produce a view that getViewFor can return.
            shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, TgpWidgetProvider.class));
        }
    }

    /** The game center at this version (-1: not installed), answering checkTgp with the flags. */
    private static void gameCenter(long version, String flags) {
        // Calling this again within a test changes the game center that later renders see; the
        // first test steps through versions this way.
        GameCenterHost.register(version, "dev-7").answers.put("checkTgp", flags);
    }

    /** Renders the record (kind 0) with the privacy answer; widget 1's view. */
    private View render(TgpInfo info, boolean privacyAgreed) {
        // Goes straight through TgpWidgetUpdater without the provider's own request; bind(1) must
        // have run first, or there is no view for widget 1.
        new TgpWidgetUpdater(model, info).invoke(privacyAgreed);
        return shadowOf(manager).getViewFor(1);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The colour span of the OAID tip, as "start-end colour". */
    private static String tipSpan(View card) {
        Spanned tip = (Spanned) ((TextView) card.findViewById(R.id.text_only)).getText();
        // Indexing [0] fails if the tip has no colour span, so a missing span shows up as an error
        // rather than a wrong string.
        ForegroundColorSpan span = tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        // For "3-31 ff068bff", the span runs from character 3 to 31 and the colour is the int in
        // hex, alpha first.
        return tip.getSpanStart(span) + "-" + tip.getSpanEnd(span) + " " + Integer.toHexString(span.getForegroundColor());
    }

    /** Of the card's four views, only this one is visible. */
    private static void assertShown(View card, int shown) {
        // Every view except the shown one must be GONE, not just INVISIBLE.
        for (int id : new int[]{R.id.no_net_view, R.id.abnormal_view, R.id.normal_view, R.id.incentive_view}) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, card.findViewById(id).getVisibility());
        }
    }

    /** The abnormal card with its texts ("line / line / button"), and the card status. */
    private void assertAbnormal(View card, int cardStatus, String texts) {
        assertShown(card, R.id.abnormal_view);
        // Abnormal cards with two lines and a button hide text_only; the OAID cards show text_only
        // instead.
        assertEquals(View.GONE, card.findViewById(R.id.text_only).getVisibility());
        assertEquals(texts, text(card, R.id.text_one) + " / " + text(card, R.id.text_two) + " / " + text(card, R.id.btn));
        assertEquals(cardStatus, model.cardStatus);
        assertEquals(5, model.tgpStatus);
        // The status must also reach the static copy in TgpCardClickUtils, which the tap reports;
        // every abnormal card has tgpStatus 5.
        assertEquals(cardStatus, TgpCardClickUtils.cardStatus);
    }

    /** Taps the view as the launcher does: the extras of the TgpJumpActivity intent it starts. */
    private String tap(View card, int id) {
        // performClick returns true only when a click listener is set.
        assertTrue(card.findViewById(id).performClick());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TgpJumpActivity.class.getName(), started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        // A TreeMap lists the extras in key order, so toString gives a stable string to compare.
        Map<String, Object> sorted = new TreeMap<>();
        extras.keySet().forEach(key -> sorted.put(key, extras.get(key)));
        return sorted.toString();
    }

    /** With every check failing, the first decides: game center missing, then too old, privacy refused, sync off. */
    @Test
    public void theFirstFailingCheckPicksTheAbnormalCard() throws Exception {
        // Every check fails at once: the game center is removed and reported as not installed, the
        // OAID is empty, there is no network and privacy is refused.
        bind(1);
        shadowOf(app.getPackageManager()).removePackage("com.vivo.game");
        gameCenter(-1, OFF);
        IdentifierManager.oaid = "";
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View card = render(null, false);
        assertAbnormal(card, 4, "Install the game center / to sync your game record / Install");
        // the tap is set once the store's download token is asked for
        assertTrue(Start.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return card.findViewById(R.id.abnormal_view).hasOnClickListeners();
        }));
        // Only this missing-game-center tap carries isCenterInstalled and param; the later taps
        // are checked by substring.
        assertEquals("{id=0, isCenterInstalled=false, param=, tgp_click_type=type_to_game_center, tmgp_card_status=4, tmgp_status=5}",
                tap(card, R.id.abnormal_view));

        // The game center is installed but one version below the 62380 registered in setUp, so the
        // too-old check is now the first to fail.
        gameCenter(62379, OFF);
        render(null, false);
        assertAbnormal(card, 1, "Update the game center / to keep your game record in sync / Update");
        assertTrue(tap(card, R.id.abnormal_view).contains("tgp_click_type=type_to_game_center, tmgp_card_status=1"));

        // At 62380 the version check passes, and refused privacy decides.
        gameCenter(62380, OFF);
        render(null, false);
        assertAbnormal(card, 2, "Agree to the game center privacy terms / to use the game record card / Agree");
        assertTrue(tap(card, R.id.abnormal_view).contains("tgp_click_type=type_to_game_center_no_privacy"));

        // With privacy agreed, the OFF flags decide, even though the OAID and network checks still
        // fail; those come later in the order.
        render(null, true);
        assertAbnormal(card, 5, "Allow the game center to sync your record / to use the game record card / Allow");
        assertTrue(tap(card, R.id.abnormal_view).contains("tgp_click_type=type_to_setting_grant_dialog"));
    }

    /** Past the sync flags: an empty or all-zero OAID gives its tip, then no network, then no record. */
    @Test
    public void oaidNetworkAndRecordCards() throws Exception {
        // The flags are ON and privacy is agreed, so the OAID check is reached first; the network
        // is also cut to show that the OAID check outranks the no-network card.
        bind(1);
        IdentifierManager.oaid = "";
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The real NetworkInfo is kept so it can be restored for the record cards below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View card = render(null, true);
        assertShown(card, R.id.abnormal_view);
        assertEquals(View.VISIBLE, card.findViewById(R.id.text_only).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.text_one).getVisibility());
        assertEquals(app.getString(R.string.game_tgp_close_oaid_tips), text(card, R.id.text_only));
        // Each tip string colours a different range: 3-31 here and 3-16 for the other tip.
        assertEquals("3-31 ff068bff", tipSpan(card));
        assertEquals(8, model.cardStatus);
        assertTrue(tap(card, R.id.abnormal_view).contains("tgp_click_type=type_not_jump"));

        IdentifierManager.oaid = "0000000000000000";
        // With this property reporting 1, the updater picks the game_tgp_close_oaid_att_tips text
        // instead.
        ShadowSystemProperties.override("persist.sys.identifierid.oaid.att.supported", "1");
        render(null, true);
        assertEquals(app.getString(R.string.game_tgp_close_oaid_att_tips), text(card, R.id.text_only));
        assertEquals("3-16 ff068bff", tipSpan(card));

        // This value passes the OAID check, so the still-missing network decides, giving card 7.
        IdentifierManager.oaid = "00a0";
        render(null, true);
        assertShown(card, R.id.no_net_view);
        assertEquals(app.getString(R.string.game_acc_no_net), text(card, R.id.no_net_title));
        assertEquals(7, model.cardStatus);
        // The no-network card changes model.cardStatus but not TgpCardClickUtils.cardStatus, yet
        // its tap still reports 7.
        assertEquals("the tap status stays", 8, TgpCardClickUtils.cardStatus);
        assertEquals("{tgp_click_type=type_to_game_center, tmgp_card_status=7, tmgp_status=5}", tap(card, R.id.no_net_view));

        // With the network restored, a null record gives the no-record card 6.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        render(null, true);
        assertAbnormal(card, 6, "No game record yet / Get it in the game center / Get it");
        assertTrue(tap(card, R.id.abnormal_view).contains("tgp_click_type=type_to_service_page"));

        // A record whose match list is empty also counts as no record and gives the same card 6.
        TgpInfo noMatches = record(0);
        noMatches.setMatchList(List.of());
        render(noMatches, true);
        assertAbnormal(card, 6, "No game record yet / Get it in the game center / Get it");
    }

    /** A record of one match (m-7) of this card type, for role 42 "Owl". */
    private static TgpInfo record(int cardType) {
        // Match numbers are strings. The single match is both the whole list and the selected
        // match, which the card reads for its date, kills/deaths/assists and hero image.
        Match match = new Match();
        match.setTgpmatchid("m-7");
        match.setGameTime("2026-03-04 21:30:00");
        match.setKillCnt("5");
        match.setDeadCnt("2");
        match.setAssistCnt("9");
        // An empty CurrentUserDetail is placed here so that user() can reach it, and tests fill in
        // the grade, godlike count or image URL.
        match.setDetail(new Detail(new CurrentUserDetail()));
        RoleInfo role = new RoleInfo();
        role.setAppRoleId(42);
        role.setRoleName("Owl");
        TgpInfo info = new TgpInfo();
        info.setMatchList(List.of(match));
        info.setSelectMatch(match);
        info.setCardType(cardType);
        info.setRoleInfo(role);
        return info;
    }

    private static CurrentUserDetail user(TgpInfo info) {
        return info.getSelectMatch().getDetail().getCurrentUserDetail();
    }

    /** Card type 0 with a role: the incentive card, today's date, the role name; taps to the service page and the game. */
    @Test
    public void typeZeroShowsTheIncentiveCard() throws Exception {
        bind(1);
        // Type 0 with a role gives the incentive card: cardStatus 3 as on the normal card, but
        // tgpStatus 4.
        View card = render(record(0), true);
        assertShown(card, R.id.incentive_view);
        assertEquals(3, model.cardStatus);
        assertEquals(4, model.tgpStatus);
        // The incentive date is today's month and day, not the match's game time.
        assertEquals(new SimpleDateFormat("MM.dd").format(new Date()), text(card, R.id.incentive_date));
        assertEquals("Owl", text(card, R.id.incentive_name));
        assertEquals("{tgp_click_type=type_to_service_page, tmgp_card_status=3, tmgp_status=4}", tap(card, R.id.incentive_view));
        // The button inside the card has its own tap, which launches instead of opening the
        // service page.
        assertEquals("{tgp_click_type=type_to_launch_tgp, tmgp_card_status=3, tmgp_status=4}", tap(card, R.id.incentive_btn));
    }

    /** The normal card on every widget: date, role name (or a fixed text), k/d/a, hero image, tap to the match. */
    @Test
    public void theNormalCardReachesEveryWidget() throws Exception {
        // Two widgets are bound so the loop below can check that both get the same card.
        bind(1, 2);
        TgpInfo info = record(20);
        try (MockWebServer images = new MockWebServer()) {
            // The image server answers with one 40x30 PNG, and the hero URL points there.
            images.enqueue(new MockResponse().setBody(new Buffer().write(CardUtilsTest.png(40, 30))));
            user(info).setMatchCardBackgroundImage(images.url("/hero.png").toString());
            render(info, true);
            assertEquals(3, model.cardStatus);
            assertEquals(3, model.tgpStatus);
            for (int id : new int[]{1, 2}) {
                View card = shadowOf(manager).getViewFor(id);
                assertShown(card, R.id.normal_view);
                assertEquals("2026-03-04", text(card, R.id.normal_date));
                assertEquals("Owl", text(card, R.id.normal_name));
                assertEquals("5 / 2 / 9", text(card, R.id.normal_content));
            }
            ImageView hero = shadowOf(manager).getViewFor(2).findViewById(R.id.normal_hero);
            // The hero image arrives asynchronously, so the test waits for the drawable; a width
            // of 40 shows that the served PNG was used.
            assertTrue(Start.waitFor(() -> hero.getDrawable() != null));
            assertEquals(40, ((BitmapDrawable) hero.getDrawable()).getBitmap().getWidth());
        }
        // The normal card's tap carries the role id and the match id.
        assertEquals("{appRoleId=42, tgpMatchId=m-7, tgp_click_type=type_to_list_detail, tmgp_card_status=3, tmgp_status=3}",
                tap(shadowOf(manager).getViewFor(1), R.id.normal_view));
        info = record(20);
        // With this role name, the card shows the fixed text 高光时刻 instead of the name.
        info.getRoleInfo().setRoleName("未授权游戏信息");
        assertEquals("高光时刻", text(render(info, true), R.id.normal_name));
    }

    /** Title, tips, record status and the tap's font level follow the card type. */
    @Test
    public void titleAndTipsFollowTheCardType() {
        bind(1);
        // Each entry reads "type: title; tips; tgpStatus; value of the tap's last extra in key
        // order"; the last two match for every type. Type 1 puts the grade in its tips, types 10
        // and 11 use fixed texts, and types 20-22 quote the match card description.
        String[] cards = {"1: Promoted!; 恭喜段位达到  “永恒钻石Ⅱ”; 1; 1", "10: Penta kill; Rampage! Five kills in a row; 2; 2",
                "11: Quadra kill; Ultra kill! Four kills in a row; 2; 2", "20: MVP; \"Won\"; 3; 3", "21: Ace; \"Won\"; 3; 3",
                "22: Godlike！; \"Won\"; 3; 3", "5: ; \"Won\"; 4; 4"}; // any other type: no title, status 4
        for (String expected : cards) {
            TgpInfo info = record(Integer.parseInt(expected.split(":")[0]));
            info.setGradeLevel("永恒钻石Ⅱ");
            info.setTgpMatchCardDesc("Won");
            info.getSelectMatch().setBranchEvaluateName("Ace");
            View card = render(info, true);
            String tap = tap(card, R.id.normal_view);
            assertEquals(expected, info.getCardType() + ": " + text(card, R.id.normal_title) + "; " + text(card, R.id.normal_tips)
                    + "; " + model.tgpStatus + "; " + tap.substring(tap.lastIndexOf('=') + 1, tap.length() - 1));
        }
    }

    /** From SDK 31, which refuses a PendingIntent without a mutability flag, the card's taps are immutable. */
    @Test
    public void tapsAreImmutableFromSdk31() {
        bind(1);
        // SDK_INT is swapped only around the render and restored in finally, so a failing render
        // cannot leave later tests on 31.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 31);
        try {
            render(record(20), true);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // FLAG_NO_CREATE makes getActivity return null unless a matching PendingIntent already
        // exists, so a non-null result proves the render created one for each of request codes 1,
        // 2, 4 and 5.
        for (int code : new int[]{1, 2, 4, 5}) {
            assertNotNull("immutable tap " + code, PendingIntent.getActivity(app, code, new Intent(app, TgpJumpActivity.class),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /** Renders the record: its label as "text colour background", or "gone". */
    private String label(TgpInfo info) {
        TextView label = render(info, true).findViewById(R.id.normal_label);
        // The background is named by the drawable resource it was created from, so each case can
        // check a resource name rather than pixels.
        return label.getVisibility() != View.VISIBLE ? "gone" : label.getText() + " " + Integer.toHexString(label.getCurrentTextColor())
                + " " + app.getResources().getResourceEntryName(shadowOf(label.getBackground()).getCreatedFromResId());
    }

    /** The label: grade on gold for types 20-22, else godlike, then MVP on red, then the evaluation's level, or none. */
    @Test
    public void theLabelFollowsTheRecord() {
        bind(1);
        // Type 21 with both a grade and a godlike count shows the grade, with 分 appended, on the
        // gold background.
        TgpInfo info = record(21);
        user(info).setGradeGame("12.8");
        user(info).setGodLikeCnt("1");
        assertEquals("12.8分 ff000000 tgp_gold_label_bg", label(info));
        // Type 10 with no grade, godlike count, MVP count or evaluation shows no label.
        assertEquals("gone", label(record(10)));
        info = record(10);
        user(info).setGodLikeCnt("1");
        info.getSelectMatch().setMvpCnt("1");
        // Godlike outranks MVP; once the godlike count is cleared MVP shows, and loseMvp counts as
        // MVP as well.
        assertEquals("Godlike ffffffff tgp_red_label_bg", label(info));
        user(info).setGodLikeCnt(null);
        assertEquals("MVP ffffffff tgp_red_label_bg", label(info));
        info.getSelectMatch().setMvpCnt(null);
        info.getSelectMatch().setLoseMvp("1");
        assertEquals("MVP ffffffff tgp_red_label_bg", label(info));
        // The evaluation level picks the background (3 top, 8 gold, 13 silver, 18 bronze) and the
        // text colour: white on top and bronze, black on gold and silver. The label text is the
        // evaluation name.
        for (String level : new String[]{"3 ffffffff tgp_top_label_bg", "8 ff000000 tgp_gold_label_bg",
                "13 ff000000 tgp_silver_label_bg", "18 ffffffff tgp_bronze_label_bg"}) {
            info = record(10);
            String lv = level.split(" ")[0];
            info.getSelectMatch().setBranchEvaluateV2(Integer.parseInt(lv));
            info.getSelectMatch().setBranchEvaluateName("Lv" + lv);
            assertEquals("Lv" + level, label(info));
        }
    }
}
