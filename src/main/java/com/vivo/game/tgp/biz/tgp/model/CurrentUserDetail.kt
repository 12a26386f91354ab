/*
 * Holds one player's per-match and summary statistics, filled from JSON by Gson. Every property is
 * a var with a default, so Kotlin also emits a no-argument constructor, which Gson can use to
 * build the object before setting fields. Keys absent from the JSON therefore keep their defaults:
 * null for the String and list properties, and 0 for isSelf. Each @field:SerializedName key equals
 * its property's name, so renaming a property does not change the JSON key it reads. Implementing
 * Serializable lets a whole instance go through Java serialization in one piece.
 */
package com.vivo.game.tgp.biz.tgp.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Because this is a data class, equals, hashCode, toString and copy cover all properties,
 * including finalEquipmentList, which compares by element order. Most numeric-looking statistics
 * are typed String, so callers must parse them before doing arithmetic and must handle null. Gson
 * stores a JSON number given for one of these fields as its text, so 12 is read as "12". isSelf is
 * the only non-null primitive, so a JSON null or a missing key leaves it at 0, while a present 1
 * sets it to 1.
 */
data class CurrentUserDetail(
    @field:SerializedName("acntcamp")
    var acntcamp: String? = null,
    @field:SerializedName("appRoleId")
    var appRoleId: String? = null,
    @field:SerializedName("assistCnt")
    var assistCnt: String? = null,
    @field:SerializedName("avgMvpScore")
    var avgMvpScore: String? = null,
    @field:SerializedName("branchEvaluate")
    var branchEvaluate: String? = null,
    @field:SerializedName("deadCnt")
    var deadCnt: String? = null,
    @field:SerializedName("defeatAcntRatio")
    var defeatAcntRatio: String? = null,
    @field:SerializedName("eightKill")
    var eightKill: String? = null,
    @field:SerializedName("finalEquipmentList")
    var finalEquipmentList: List<Int>? = null,
    @field:SerializedName("godLikeCnt")
    var godLikeCnt: String? = null,
    @field:SerializedName("gradeGame")
    var gradeGame: String? = null,
    @field:SerializedName("gradeLevel")
    var gradeLevel: String? = null,
    @field:SerializedName("gradeLevelId")
    var gradeLevelId: String? = null,
    @field:SerializedName("hero1GhostLevel")
    var hero1GhostLevel: String? = null,
    @field:SerializedName("hero1RampageCnt")
    var hero1RampageCnt: String? = null,
    @field:SerializedName("hero1TripleKillCnt")
    var hero1TripleKillCnt: String? = null,
    @field:SerializedName("hero1UltraKillCnt")
    var hero1UltraKillCnt: String? = null,
    @field:SerializedName("heroIcon")
    var heroIcon: String? = null,
    @field:SerializedName("heroId")
    var heroId: String? = null,
    @field:SerializedName("heroName")
    var heroName: String? = null,
    @field:SerializedName("heroSkillID")
    var heroSkillID: String? = null,
    @field:SerializedName("heroSkillIcon")
    var heroSkillIcon: String? = null,
    @field:SerializedName("isSelf")
    var isSelf: Int = 0,
    @field:SerializedName("joinGamePercent")
    var joinGamePercent: String? = null,
    @field:SerializedName("killCnt")
    var killCnt: String? = null,
    @field:SerializedName("loseMvp")
    var loseMvp: String? = null,
    @field:SerializedName("matchCardBackgroundImage")
    var matchCardBackgroundImage: String? = null,
    @field:SerializedName("maxAssist")
    var maxAssist: String? = null,
    @field:SerializedName("maxBeHurt")
    var maxBeHurt: String? = null,
    @field:SerializedName("maxHurt")
    var maxHurt: String? = null,
    @field:SerializedName("maxKill")
    var maxKill: String? = null,
    @field:SerializedName("maxTower")
    var maxTower: String? = null,
    @field:SerializedName("newBattle")
    var newBattle: String? = null,
    @field:SerializedName("newGrow")
    var newGrow: String? = null,
    @field:SerializedName("newHurtHero")
    var newHurtHero: String? = null,
    @field:SerializedName("newKDA")
    var newKDA: String? = null,
    @field:SerializedName("newSurvive")
    var newSurvive: String? = null,
    @field:SerializedName("roleName")
    var roleName: String? = null,
    @field:SerializedName("sabcBattle")
    var sabcBattle: String? = null,
    @field:SerializedName("sabcGrow")
    var sabcGrow: String? = null,
    @field:SerializedName("sabcHurtHero")
    var sabcHurtHero: String? = null,
    @field:SerializedName("sabcKDA")
    var sabcKDA: String? = null,
    @field:SerializedName("sabcSurvive")
    var sabcSurvive: String? = null,
    @field:SerializedName("sevenKill")
    var sevenKill: String? = null,
    @field:SerializedName("sixKill")
    var sixKill: String? = null,
    @field:SerializedName("totalBeHurtedCntPerMin")
    var totalBeHurtedCntPerMin: String? = null,
    @field:SerializedName("totalBeHurtedCntPercent")
    var totalBeHurtedCntPercent: String? = null,
    @field:SerializedName("totalHurtHeroCntPerMin")
    var totalHurtHeroCntPerMin: String? = null,
    @field:SerializedName("totalHurtHeroCntPercent")
    var totalHurtHeroCntPercent: String? = null,
    @field:SerializedName("totalLostNum")
    var totalLostNum: String? = null,
    @field:SerializedName("totalOutputPerMin")
    var totalOutputPerMin: String? = null,
    @field:SerializedName("totalWinNum")
    var totalWinNum: String? = null,
    @field:SerializedName("winMvp")
    var winMvp: String? = null
) : Serializable
