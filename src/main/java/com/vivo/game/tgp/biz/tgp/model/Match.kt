/*
 * Carries one match record that Gson fills from JSON and that can travel as a Java Serializable
 * object. Each SerializedName key equals its property name, so a property can be renamed only if
 * its key stays the same.
 */
package com.vivo.game.tgp.biz.tgp.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use, and
 * keys missing from the JSON stay null or 0. Counts such as killCnt are strings and must be parsed
 * before arithmetic. Serializing throws NotSerializableException if detail is non-null and Detail
 * is not Serializable.
 */
data class Match(
    @SerializedName("acntCamp")
    var acntCamp: String? = null,
    @SerializedName("assistCnt")
    var assistCnt: String? = null,
    @SerializedName("battleType")
    var battleType: Int = 0,
    @SerializedName("branchEvaluate")
    var branchEvaluate: Int = 0,
    @SerializedName("branchEvaluateV2")
    var branchEvaluateV2: Int = 0,
    @SerializedName("branchEvaluateName")
    var branchEvaluateName: String? = null,
    @SerializedName("deadCnt")
    var deadCnt: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("detail")
    var detail: Detail? = null,
    @SerializedName("detailFlag")
    var detailFlag: Int = 0,
    @SerializedName("gameResult")
    var gameResult: String? = null,
    @SerializedName("gameTime")
    var gameTime: String? = null,
    @SerializedName("heroIcon")
    var heroIcon: String? = null,
    @SerializedName("heroId")
    var heroId: String? = null,
    @SerializedName("killCnt")
    var killCnt: String? = null,
    @SerializedName("loseMvp")
    var loseMvp: String? = null,
    @SerializedName("mapName")
    var mapName: String? = null,
    @SerializedName("mvpCnt")
    var mvpCnt: String? = null,
    @SerializedName("tgpmatchid")
    var tgpmatchid: String? = null,
    @SerializedName("winCamp")
    var winCamp: String? = null
) : Serializable
