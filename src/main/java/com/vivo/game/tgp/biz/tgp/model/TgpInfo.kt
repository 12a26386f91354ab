/*
 * Holds match results and role info read through Gson field names, and picks one match to feature
 * as a card. init walks matchList in order, comparing each match's grade with the one before it
 * through the two rank tables, and stops at the first match that earns a card, setting cardType,
 * selectMatch and, for a promotion, gradeLevel. shouldShowCache and niceCardButPromotion only read
 * cardType, so they reflect init's choice only after it has run.
 */
package com.vivo.game.tgp.biz.tgp.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.Transient

@Suppress("NestedLambdaShadowedImplicitParameter")
data class TgpInfo(
    @field:SerializedName("matchList") var matchList: List<Match>? = null,
    @field:SerializedName("tgpMatchCardDesc") var tgpMatchCardDesc: String? = null,
    @field:SerializedName("roleInfo") var roleInfo: RoleInfo? = null,
    @field:SerializedName("encouragementCardBgImage") var encouragementCardBgImage: String? = null,
    @Transient
    var enableCache: Boolean = true
) : Serializable {

    /**
     * NAME_LEVEL accepts both the Roman-numeral-character and ASCII-letter spellings of each rank.
     * Its ids are not in rank order, so REAL_GRADE_LEVEL_ID remaps them before comparing: id 21
     * becomes 26, above ids 22 to 26, which become 21 to 25.
     */
    companion object {
        // 段位名称 -> 段位等级
        val NAME_LEVEL = hashMapOf(
            // 低端段位
            "未定级" to 0,
            "倔强青铜Ⅲ" to 1,
            "倔强青铜III" to 1,
            "倔强青铜Ⅱ" to 2,
            "倔强青铜II" to 2,
            "倔强青铜Ⅰ" to 3,
            "倔强青铜I" to 3,
            "秩序白银Ⅲ" to 4,
            "秩序白银III" to 4,
            "秩序白银Ⅱ" to 5,
            "秩序白银II" to 5,
            "秩序白银Ⅰ" to 6,
            "秩序白银I" to 6,
            "荣耀黄金Ⅳ" to 7,
            "荣耀黄金IV" to 7,
            "荣耀黄金Ⅲ" to 8,
            "荣耀黄金III" to 8,
            "荣耀黄金Ⅱ" to 9,
            "荣耀黄金II" to 9,
            "荣耀黄金Ⅰ" to 10,
            "荣耀黄金I" to 10,
            "尊贵铂金Ⅴ" to 11,
            "尊贵铂金V" to 11,
            "尊贵铂金Ⅳ" to 12,
            "尊贵铂金IV" to 12,
            "尊贵铂金Ⅲ" to 13,
            "尊贵铂金III" to 13,
            "尊贵铂金Ⅱ" to 14,
            "尊贵铂金II" to 14,
            "尊贵铂金Ⅰ" to 15,
            "尊贵铂金I" to 15,
            "永恒钻石Ⅴ" to 16,
            "永恒钻石V" to 16,
            "永恒钻石Ⅳ" to 17,
            "永恒钻石IV" to 17,
            "永恒钻石Ⅲ" to 18,
            "永恒钻石III" to 18,
            "永恒钻石Ⅱ" to 19,
            "永恒钻石II" to 19,
            "永恒钻石Ⅰ" to 20,
            "永恒钻石I" to 20,
            "最强王者" to 21,
            "至尊星耀Ⅴ" to 22,
            "至尊星耀V" to 22,
            "至尊星耀Ⅳ" to 23,
            "至尊星耀IV" to 23,
            "至尊星耀Ⅲ" to 24,
            "至尊星耀III" to 24,
            "至尊星耀Ⅱ" to 25,
            "至尊星耀II" to 25,
            "至尊星耀Ⅰ" to 26,
            "至尊星耀I" to 26,
            // 高端段位
            "荣耀王者" to 30,
            "非凡王者" to 104,
            "无双王者" to 101,
            "绝世王者" to 105,
            "至圣王者" to 103,
            "传奇王者" to 102
        )

        // NAME_LEVEL 的 value 可以转换成真实的升级对比所用级别
        val REAL_GRADE_LEVEL_ID = hashMapOf(
            0 to 0,
            1 to 1,
            2 to 2,
            3 to 3,
            4 to 4,
            5 to 5,
            6 to 6,
            7 to 7,
            8 to 8,
            9 to 9,
            10 to 10,
            11 to 11,
            12 to 12,
            13 to 13,
            14 to 14,
            15 to 15,
            16 to 16,
            17 to 17,
            18 to 18,
            19 to 19,
            20 to 20,
            22 to 21,
            23 to 22,
            24 to 23,
            25 to 24,
            26 to 25,
            21 to 26,
            104 to 27,
            101 to 28,
            105 to 29,
            103 to 30,
            30 to 31,
            102 to 32
        )

        /**
         * init assigns these codes as bare literals, so changing a value here also means changing
         * the matching literal in init.
         */
        const val CARD_DEFAULT = 0
        const val CARD_PROMOTION = 1
        const val CARD_RAMPAGE = 10
        const val CARD_ULTRAKILL = 11
        const val CARD_MVP = 20
        const val CARD_GOLD_SILVER = 21
        const val CARD_GOD_LIKE = 22
    }

    /**
     * Null or unparsable text becomes -1, so a missing count fails every > 0 test below, while "3"
     * gives 3.
     */
    private fun String?.formatInt(): Int {
        return this?.run { runCatching { this.toInt() }.getOrDefault(-1) } ?: -1
    }

    /**
     * Set only when init picks a promotion card, and then holds the grade name from before the
     * jump.
     */
    var gradeLevel: String? = null
    var cardType = CARD_DEFAULT

    var selectMatch: Match? = null


    /**
     * The cached result is shown only when caching is on and no special card was chosen.
     */
    fun shouldShowCache(): Boolean = enableCache && cardType == CARD_DEFAULT

    fun init() {
        // With no matches, the card resets to default, and gradeLevel keeps whatever value it had.
        if (matchList.isNullOrEmpty()) {
            cardType = 0
            selectMatch = null
            return
        }
        cardType = 0
        selectMatch = null
        gradeLevel = null
        matchList?.forEachIndexed { i, it ->
            var preGradeName: String = roleInfo?.jobName ?: ""
            // The first match is compared with the role's jobName looked up by name, and later
            // matches are compared with the previous entry's gradeLevelId. An unknown name or id
            // becomes -1.
            var preGradeLevel = NAME_LEVEL[preGradeName] ?: -1
            if (i > 0) {
                val preMatch = matchList?.getOrNull(i - 1)
                preGradeName = preMatch?.detail?.currentUserDetail?.gradeLevel ?: ""
                preGradeLevel = preMatch?.detail?.currentUserDetail?.gradeLevelId.formatInt()
            }
            val curGradeLevel = matchList?.getOrNull(i)?.let {
                it.detail?.currentUserDetail?.gradeLevelId.formatInt()
            } ?: -1
            // For example, a previous id "22" maps to 21 and a current "20" maps to 20. Since 21 >
            // 20, a win for the player's camp selects the promotion card. A -1 on either side
            // skips this test.
            val realPreGradeId = REAL_GRADE_LEVEL_ID[preGradeLevel] ?: -1
            val realCurGradeId = REAL_GRADE_LEVEL_ID[curGradeLevel] ?: -1
            val isWinningAtHome = it.winCamp == it.acntCamp
            // 1、跳级 2、自己队赢
            if (realPreGradeId > -1 && realCurGradeId > -1 && realPreGradeId > realCurGradeId && isWinningAtHome) {
                cardType = 1
                selectMatch = it
                gradeLevel = preGradeName
                return
            }
            // Within one match the priority is promotion, rampage, ultra kill, god-like, MVP, then
            // branchEvaluateV2. Each hit returns from init, so later matches are never examined.
            if ((it.detail?.currentUserDetail?.hero1RampageCnt.formatInt()) > 0) {
                cardType = 10
                selectMatch = it
                return
            }
            if ((it.detail?.currentUserDetail?.hero1UltraKillCnt.formatInt()) > 0) {
                cardType = 11
                selectMatch = it
                return
            }
            if ((it.detail?.currentUserDetail?.godLikeCnt.formatInt()) > 0) {
                cardType = 22
                selectMatch = it
                return
            }
            if (it.mvpCnt.formatInt() > 0 || it.loseMvp.formatInt() > 0) {
                cardType = 20
                selectMatch = it
                return
            }
            if (it.branchEvaluateV2 > 0) {
                cardType = 21
                selectMatch = it
                return
            }
        }
    }

    /**
     * Returns true whenever cardType equals any of the seven listed codes, the default and
     * promotion codes included, and false for any other value.
     */
    fun niceCardButPromotion(): Boolean {
        val niceCards = intArrayOf(
            CARD_DEFAULT,
            CARD_PROMOTION,
            CARD_RAMPAGE,
            CARD_ULTRAKILL,
            CARD_MVP,
            CARD_GOLD_SILVER,
            CARD_GOD_LIKE
        )
        for (i in niceCards.indices) {
            if (cardType == niceCards[i]) {
                return i >= 0
            }
        }
        return false
    }

}
