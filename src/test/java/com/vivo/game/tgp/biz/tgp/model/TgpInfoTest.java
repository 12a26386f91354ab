/*
 * Checks which card TgpInfo.init() picks from a record parsed with JsonUtils, using lenient JSON
 * with unquoted keys and single-quoted strings. card() builds the role's jobName and a match list
 * and runs init(), and match() builds a camp-1 match with the player's figures and optional extra
 * keys. The cases cover the promotion, kill-count, MVP and branch-evaluation rules, their priority
 * within one match, list order across matches, and the default card.
 */
package com.vivo.game.tgp.biz.tgp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import util.JsonUtils;

/** The card rules of TgpInfo.init() on matches read from the server's JSON keys. */
public class TgpInfoTest {
    /** A card from the role's jobName and the matches, newest first; init() has run. */
    private static TgpInfo card(String jobName, String... matches) {
        // Matches are joined into the array in the order given, so the first argument is the
        // newest match.
        TgpInfo info = JsonUtils.instance.fromJson(TgpInfo.class,
                "{roleInfo:{jobName:'" + jobName + "'},matchList:[" + String.join(",", matches) + "]}");
        // Parsing does not run init(); getCardType and getSelectMatch read only what init() sets.
        info.init();
        return info;
    }

    /** A match of camp 1 won by winCamp, with the player's own figures. */
    private static String match(String winCamp, String detail, String extra) {
        // extra is spliced in right after winCamp and must begin with a comma; acntCamp is fixed
        // at 1, so winCamp 1 is a win and 2 a loss.
        return "{acntCamp:'1',winCamp:'" + winCamp + "'" + extra + ",detail:{currentUserDetail:{" + detail + "}}}";
    }

    @Test
    public void promotionComparesRealGradesOfAWonMatch() {
        // 最强王者 (21) ranks above 至尊星耀Ⅰ (26) once both go through REAL_GRADE_LEVEL_ID.
        TgpInfo info = card("最强王者", match("1", "gradeLevelId:'26'", ""));
        assertEquals(TgpInfo.CARD_PROMOTION, info.getCardType());
        assertEquals("最强王者", info.getGradeLevel());
        assertSame(info.getMatchList().get(0), info.getSelectMatch());

        assertEquals("a lost match is no promotion", TgpInfo.CARD_DEFAULT,
                card("最强王者", match("2", "gradeLevelId:'26'", "")).getCardType());
        assertEquals("a grade outside the maps is skipped", TgpInfo.CARD_DEFAULT,
                card("新段位", match("1", "gradeLevelId:'3'", "")).getCardType());

        // A later match is compared with the grade of the match before it, not with jobName.
        info = card("倔强青铜Ⅲ", match("1", "gradeLevel:'秩序白银Ⅰ',gradeLevelId:'6'", ""),
                match("1", "gradeLevelId:'5'", ""));
        assertEquals(TgpInfo.CARD_PROMOTION, info.getCardType());
        assertEquals("秩序白银Ⅰ", info.getGradeLevel());
        assertSame(info.getMatchList().get(1), info.getSelectMatch());
    }

    @Test
    public void killCountsRankRampageThenUltraKillThenGodLike() {
        // With all three counts set, rampage wins within one match.
        String all = "hero1RampageCnt:'1',hero1UltraKillCnt:'2',godLikeCnt:'3'";
        assertEquals(TgpInfo.CARD_RAMPAGE, card("", match("1", all, "")).getCardType());
        assertEquals(TgpInfo.CARD_ULTRAKILL,
                card("", match("1", "hero1RampageCnt:'0',hero1UltraKillCnt:'2',godLikeCnt:'3'", "")).getCardType());
        // 'x' and empty text are not numbers, so only godLikeCnt 3 counts and god-like is chosen.
        TgpInfo info = card("", match("1", "hero1RampageCnt:'x',hero1UltraKillCnt:'',godLikeCnt:'3'", ""));
        assertEquals("text that is no number counts as none", TgpInfo.CARD_GOD_LIKE, info.getCardType());
        assertFalse(info.shouldShowCache());
        assertTrue(info.niceCardButPromotion());
    }

    @Test
    public void mvpOfEitherSideComesBeforeBranchEvaluation() {
        // MVP beats branchEvaluateV2 in the same match, and a lost match gives MVP through loseMvp
        // even when mvpCnt is 0.
        assertEquals(TgpInfo.CARD_MVP, card("", match("1", "", ",mvpCnt:'1',branchEvaluateV2:2")).getCardType());
        assertEquals(TgpInfo.CARD_MVP, card("", match("2", "", ",mvpCnt:'0',loseMvp:'1'")).getCardType());
        // branchEvaluateV2 1 on a lost match gives the gold-silver card; 0 gives nothing, as shown
        // below.
        assertEquals(TgpInfo.CARD_GOLD_SILVER, card("", match("2", "", ",branchEvaluateV2:1")).getCardType());
    }

    @Test
    public void firstQualifyingMatchWinsAndNoneGivesTheDefaultCard() {
        // The first match already qualifies for gold-silver, so the second match's rampage is
        // never reached.
        TgpInfo info = card("", match("1", "", ",branchEvaluateV2:1"), match("1", "hero1RampageCnt:'1'", ""));
        assertEquals("list order beats rule priority", TgpInfo.CARD_GOLD_SILVER, info.getCardType());

        // A won match with no figures and a lost one with evaluation 0 each fail every rule.
        info = card("", match("1", "", ""), match("2", "", ",branchEvaluateV2:0"));
        assertEquals(TgpInfo.CARD_DEFAULT, info.getCardType());
        assertNull(info.getSelectMatch());
        assertTrue("only a default card may come from the cache", info.shouldShowCache());

        // A repeat init() after the matches are gone forgets the earlier card.
        info = card("", match("1", "", ",mvpCnt:'1'"));
        info.setMatchList(null);
        info.init();
        assertEquals(TgpInfo.CARD_DEFAULT, info.getCardType());
        assertNull(info.getSelectMatch());
    }
}
