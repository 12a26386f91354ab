/*
 * Holds one game role's profile and match statistics as Gson fills them from JSON, each property
 * bound to its JSON key through SerializedName. Implementing Serializable lets the object go
 * through Java serialization, and nameValid tells callers whether the role name is real.
 */
package com.vivo.game.tgp.biz.tgp.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and absent JSON
 * keys leave 0 or null; several stats such as winRate, avgPoint and level arrive as strings, not
 * numbers.
 */
data class RoleInfo(
    @SerializedName("allStar")
    var allStar: Int = 0,
    @SerializedName("appRoleId")
    var appRoleId: Long = 0,
    @SerializedName("avgPoint")
    var avgPoint: String? = null,
    @SerializedName("disGradeIcon")
    var disGradeIcon: String? = null,
    @SerializedName("fightPower")
    var fightPower: Int = 0,
    @SerializedName("gameOnline")
    var gameOnline: String? = null,
    @SerializedName("heroInfo")
    var heroInfo: String? = null,
    @SerializedName("job")
    var job: String? = null,
    @SerializedName("jobName")
    var jobName: String? = null,
    @SerializedName("level")
    var level: String? = null,
    @SerializedName("mvpNum")
    var mvpNum: Int = 0,
    @SerializedName("nobilityLevel")
    var nobilityLevel: String? = null,
    @SerializedName("rankingStar")
    var rankingStar: String? = null,
    @SerializedName("roleIcon")
    var roleIcon: String? = null,
    @SerializedName("roleName")
    var roleName: String? = null,
    @SerializedName("serverId")
    var serverId: Int = 0,
    @SerializedName("serverName")
    var serverName: String? = null,
    @SerializedName("skinInfo")
    var skinInfo: String? = null,
    @SerializedName("starUrl")
    var starUrl: String? = null,
    @SerializedName("totalCount")
    var totalCount: Int = 0,
    @SerializedName("winRate")
    var winRate: String? = null
) : Serializable {
    // The role name is a placeholder ("unauthorized game info") when the game data isn't authorized.
    fun nameValid(): Boolean {
        // This is exact string equality, so a null roleName counts as valid and returns true.
        return roleName != "未授权游戏信息"
    }
}
