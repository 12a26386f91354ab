package com.vivo.game.tgp.biz.tgp.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The "detail" object of a Match: the signed-in player's own figures in that match.
 */
data class Detail(
    @SerializedName("currentUserDetail")
    var currentUserDetail: CurrentUserDetail? = null
) : Serializable
