package com.vivo.game.tgp.biz.tgp.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor, and any subset can
 * be set by name. There is no serialVersionUID, so Java serialization derives one from the class
 * shape. Adding, removing or retyping a property makes previously serialized copies fail to load.
 * Whatever list is stored in finalEquipmentList must itself be Serializable, or writing the object
 * throws. Counts, ratios and grades are held as nullable strings, so callers must handle null and
 * non-numeric text before doing arithmetic. isSelf is the one non-null field and defaults to 0.
 * Because every property is a var and feeds equals and hashCode, changing one while the object
 * sits in a hash-based collection makes it unfindable there.
 */
data class CurrentUserDetail(
    @field:b_2("acntcamp")
    var acntcamp: String? = null,
    @field:b_2("appRoleId")
    var appRoleId: String? = null,
    @field:b_2("assistCnt")
    var assistCnt: String? = null,
    @field:b_2("avgMvpScore")
    var avgMvpScore: String? = null,
    @field:b_2("branchEvaluate")
    var branchEvaluate: String? = null,
    @field:b_2("deadCnt")
    var deadCnt: String? = null,
    @field:b_2("defeatAcntRatio")
    var defeatAcntRatio: String? = null,
    @field:b_2("eightKill")
    var eightKill: String? = null,
    @field:b_2("finalEquipmentList")
    var finalEquipmentList: List<Int>? = null,
    @field:b_2("godLikeCnt")
    var godLikeCnt: String? = null,
    @field:b_2("gradeGame")
    var gradeGame: String? = null,
    @field:b_2("gradeLevel")
    var gradeLevel: String? = null,
    @field:b_2("gradeLevelId")
    var gradeLevelId: String? = null,
    @field:b_2("hero1GhostLevel")
    var hero1GhostLevel: String? = null,
    @field:b_2("hero1RampageCnt")
    var hero1RampageCnt: String? = null,
    @field:b_2("hero1TripleKillCnt")
    var hero1TripleKillCnt: String? = null,
    @field:b_2("hero1UltraKillCnt")
    var hero1UltraKillCnt: String? = null,
    @field:b_2("heroIcon")
    var heroIcon: String? = null,
    @field:b_2("heroId")
    var heroId: String? = null,
    @field:b_2("heroName")
    var heroName: String? = null,
    @field:b_2("heroSkillID")
    var heroSkillID: String? = null,
    @field:b_2("heroSkillIcon")
    var heroSkillIcon: String? = null,
    @field:b_2("isSelf")
    var isSelf: Int = 0,
    @field:b_2("joinGamePercent")
    var joinGamePercent: String? = null,
    @field:b_2("killCnt")
    var killCnt: String? = null,
    @field:b_2("loseMvp")
    var loseMvp: String? = null,
    @field:b_2("matchCardBackgroundImage")
    var matchCardBackgroundImage: String? = null,
    @field:b_2("maxAssist")
    var maxAssist: String? = null,
    @field:b_2("maxBeHurt")
    var maxBeHurt: String? = null,
    @field:b_2("maxHurt")
    var maxHurt: String? = null,
    @field:b_2("maxKill")
    var maxKill: String? = null,
    @field:b_2("maxTower")
    var maxTower: String? = null,
    @field:b_2("newBattle")
    var newBattle: String? = null,
    @field:b_2("newGrow")
    var newGrow: String? = null,
    @field:b_2("newHurtHero")
    var newHurtHero: String? = null,
    @field:b_2("newKDA")
    var newKDA: String? = null,
    @field:b_2("newSurvive")
    var newSurvive: String? = null,
    @field:b_2("roleName")
    var roleName: String? = null,
    @field:b_2("sabcBattle")
    var sabcBattle: String? = null,
    @field:b_2("sabcGrow")
    var sabcGrow: String? = null,
    @field:b_2("sabcHurtHero")
    var sabcHurtHero: String? = null,
    @field:b_2("sabcKDA")
    var sabcKDA: String? = null,
    @field:b_2("sabcSurvive")
    var sabcSurvive: String? = null,
    @field:b_2("sevenKill")
    var sevenKill: String? = null,
    @field:b_2("sixKill")
    var sixKill: String? = null,
    @field:b_2("totalBeHurtedCntPerMin")
    var totalBeHurtedCntPerMin: String? = null,
    @field:b_2("totalBeHurtedCntPercent")
    var totalBeHurtedCntPercent: String? = null,
    @field:b_2("totalHurtHeroCntPerMin")
    var totalHurtHeroCntPerMin: String? = null,
    @field:b_2("totalHurtHeroCntPercent")
    var totalHurtHeroCntPercent: String? = null,
    @field:b_2("totalLostNum")
    var totalLostNum: String? = null,
    @field:b_2("totalOutputPerMin")
    var totalOutputPerMin: String? = null,
    @field:b_2("totalWinNum")
    var totalWinNum: String? = null,
    @field:b_2("winMvp")
    var winMvp: String? = null
) : Serializable
