package com.vivo.game.tgp.biz.tgp.model

import java.io.Serializable

/**
 * Every parameter has a default, so on the JVM Kotlin also emits a no-argument constructor for
 * this class.
 */
data class RoleInfo(
    @z0.b_2("allStar")
    var allStar: Int = 0,
    @z0.b_2("appRoleId")
    var appRoleId: Long = 0,
    @z0.b_2("avgPoint")
    var avgPoint: String? = null,
    @z0.b_2("disGradeIcon")
    var disGradeIcon: String? = null,
    @z0.b_2("fightPower")
    var fightPower: Int = 0,
    @z0.b_2("gameOnline")
    var gameOnline: String? = null,
    @z0.b_2("heroInfo")
    var heroInfo: String? = null,
    @z0.b_2("job")
    var job: String? = null,
    @z0.b_2("jobName")
    var jobName: String? = null,
    @z0.b_2("level")
    var level: String? = null,
    @z0.b_2("mvpNum")
    var mvpNum: Int = 0,
    @z0.b_2("nobilityLevel")
    var nobilityLevel: String? = null,
    @z0.b_2("rankingStar")
    var rankingStar: String? = null,
    @z0.b_2("roleIcon")
    var roleIcon: String? = null,
    @z0.b_2("roleName")
    var roleName: String? = null,
    @z0.b_2("serverId")
    var serverId: Int = 0,
    @z0.b_2("serverName")
    var serverName: String? = null,
    @z0.b_2("skinInfo")
    var skinInfo: String? = null,
    @z0.b_2("starUrl")
    var starUrl: String? = null,
    @z0.b_2("totalCount")
    var totalCount: Int = 0,
    @z0.b_2("winRate")
    var winRate: String? = null
) : Serializable {
    // The role name is a placeholder ("unauthorized game info") when the game data isn't authorized.
    fun nameValid(): Boolean {
        // A null roleName is unequal to the placeholder and so counts as valid. Only an exact
        // match is rejected; text with extra spaces or other wording passes.
        return roleName != "未授权游戏信息"
    }
}
