/*
 * Holds one game record that Gson fills through the SerializedName keys, plus a local install
 * status derived on the device. checkStatus compares the remote versionCode with an installed
 * version code and sets status to one of the STATUS_ constants. onPackageAdd reads the installed
 * package's version code and passes it to checkStatus, and onPackageRemove passes -1. canOpen and
 * needDownload then read status. The class also serves as an expose item through its own
 * ExposeAppData instance.
 */
package com.vivo.game.card.core.model

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import app.util.vlog.AppLog
import com.google.gson.annotations.SerializedName
import com.vivo.expose.model.ExposeAppData
import com.vivo.expose.model.ExposeItemInterface
import com.vivo.game.card.utils.PrivacyDataHelper
import com.vivo.game.track.dataConstant.TraceConstantsOld.TraceData
import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy cover only constructor properties, so installTime,
 * launchTime, exposeAppData and isFromCache never affect equality and are not carried over by
 * copy.
 */
data class GameEntity(
    @SerializedName("activity") var activity: String? = null,
    @SerializedName("additionalImages") var additionalImages: AdditionalImages? = null,
    @SerializedName("apkurl") var apkurl: String? = null,
    @SerializedName("appId") var appId: Long = 0L,
    @SerializedName("arCore") var arCore: Int = 0,
    @SerializedName("burst") var burst: Int = 0,
    @SerializedName("burstInfo") var burstInfo: BurstInfo? = null,
    @SerializedName("categoryId") var categoryId: Int = 0,
    @SerializedName("comment") var comment: Double? = null,
    @SerializedName("commentNum") var commentNum: Int = 0,
    @SerializedName("commonFlag") var commonFlag: Int = 0,
    @SerializedName("curPrice") var curPrice: Int = 0,
    @SerializedName("download") var download: Long = 0L,
    @SerializedName("editor") var editor: String? = null,
    @SerializedName("fastGame") var fastGame: Int = 0,
    @SerializedName("first_pub") var firstPub: String? = null,
    @SerializedName("fitModel") var fitModel: Boolean = false,
    @SerializedName("gameTag") var gameTag: String? = null,
    @SerializedName("gift") var gift: Int = 0,
    @SerializedName("gift_size") var giftSize: Int = 0,
    @SerializedName("hasVisualEffect") var hasVisualEffect: Boolean = false,
    @SerializedName("icon") var icon: String? = null,
    @SerializedName("id") var id: Long = 0L,
    @SerializedName("input_pkg") var inputPkg: String? = null,
    @SerializedName("gameId") var gameId: Long = 0L,
    @SerializedName("minSdkVersion") var minSdkVersion: Int = 0,
    @SerializedName("name") var name: String? = null,
    @SerializedName("net_game") var netGame: String? = null,
    @SerializedName("newJumpUrl") var newJumpUrl: String? = null,
    @SerializedName("official") var official: Int = 0,
    @SerializedName("patch") var patch: String? = null,
    @SerializedName("payType") var payType: Int = 0,
    @SerializedName("pkgName") var pkgName: String? = null,
    @SerializedName("price") var price: Int = 0,
    @SerializedName("recommend_desc") var recommendDesc: String? = null,
    @SerializedName("recommendReason") var recommendReason: String? = null,
    @SerializedName("size") var size: Long = 0L,
    @SerializedName("tagList") var tagList: List<String>? = null,
    @SerializedName("threeDimension") var threeDimension: String? = null,
    @SerializedName("title") var rawTitle: String? = null,
    @SerializedName("traceData") var traceData: TraceData? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("versionCode") var versionCode: Long = 0L,
    @SerializedName("versionName") var versionName: String? = null,
    @SerializedName("versonCode") var versonCode: String? = null,
    @SerializedName("versonName") var versonName: String? = null,
    @SerializedName("onlineDateShow") var onlineDateShow: String? = null,
    @SerializedName("firstPublishDate") var firstPublishDate: Long? = 0L,
    @SerializedName("currentDate") var currentDate: Long? = 0L,
    @SerializedName("gameName") var gameName: String? = null,
    //相关标签 1:正常游戏,10:游戏首发
    @SerializedName("relativeType") var relativeType: String? = "",
    @SerializedName("preDownload") var preDownload: Int = PRE_DOWNLOAD_DEFAULT,
    var status: Int = 0,
    var refType: Int = 1
) : ExposeItemInterface, Serializable {

    var installTime: Long = 0L
    var launchTime: Long = 0L
    // Created once per instance, so every getExposeAppData call on the same entity returns this
    // same object.
    private val exposeAppData = ExposeAppData()
    var isFromCache = false

    companion object {
        private const val TAG = "GameEntity"
        const val APPOINT_GAME_RELATIVE_TYPE = "16"
        const val NORMAL_GAME_RELATIVE_TYPE = "1"
        const val HYBRID_GAME_RELATIVE_TYPE = "29"
        const val NORMAL_FIRST_PUBLISH_RELATIVE_TYPE = "10"  //游戏首发
        const val GAME_TYPE_NORMAL = 1
        const val GAME_TYPE_APPOINT = 16
        const val NORMAL_GAME = 0
        const val PRIVILEGE_GAME = 1
        const val PRE_DOWNLOAD_DEFAULT = 0
        const val PRE_DOWNLOAD_START = 1
        const val STATUS_UNINSTALL = -1
        const val STATUS_INSTALL = 0
        const val STATUS_UPDATE = 1
        const val STATUS_PRE_DOWNLOAD = 2
    }

    // Status starts at 0, so an entity counts as openable until checkStatus assigns another value.
    fun canOpen(): Boolean {
        return status == 0
    }

    // A negative localCode means the package is not installed. Otherwise the result depends only
    // on whether the remote version is newer, so an installed version newer than remote still
    // yields 0.
    fun checkStatus(localCode: Int) {
        AppLog.debugTagged(
            TAG,
            "checkStatus pkg:$pkgName ${inputPkg} remote:$versionCode  local:$localCode"
        )
        if (localCode < 0) {
            status = -1
            // A missing package with preDownload set to PRE_DOWNLOAD_START becomes
            // STATUS_PRE_DOWNLOAD (2) instead of STATUS_UNINSTALL (-1).
            if (preDownload == PRE_DOWNLOAD_START) {
                status = STATUS_PRE_DOWNLOAD
            }
        } else {
            // Long is compared with Int here. For example, remote 120 with local 115 gives 1
            // (update), and local 120 or 130 gives 0.
            status = if (versionCode > localCode) {
                //需要更新
                1
            } else {
                0
            }
        }
    }

    // Reports the larger of the two gift counts, so gift 3 with giftSize 5 gives 5.
    val giftCount: Int
        get() = maxOf(gift, giftSize)

    // Falls back to rawTitle when name is null or empty, so a blank name never hides the title.
    val title: String?
        get() = if (TextUtils.isEmpty(name)) rawTitle else name

    fun getPrizeIcon(): String? {
        return icon
    }

    // Unlike title, this returns rawTitle directly, even when name is set.
    fun getPrizeTitle(): String? {
        return rawTitle
    }

    // A null firstPub or any value other than "1" yields false.
    fun isFirstPub(): Boolean {
        return firstPub == "1"
    }

    fun isPurchaseGame(): Boolean {
        return payType == 1
    }
    override fun getExposeAppData(): ExposeAppData {
        return exposeAppData
    }

    // Covers the -1, 1 and 2 states that checkStatus can set, so for those values it is the
    // opposite of canOpen.
    fun needDownload(): Boolean {
        return status == STATUS_PRE_DOWNLOAD || status == STATUS_UNINSTALL || status == STATUS_UPDATE
    }

    // Returns true only when pkg matches pkgName and context is non-null; any other package is
    // ignored and status stays unchanged.
    fun onPackageAdd(context: Context?, pkg: String): Boolean {
        if (context == null) {
            return false
        }
        if (TextUtils.equals(pkg, pkgName)) {
            val dataHelper = PrivacyDataHelper.DEFAULT
            var pkgInfo: PackageInfo? = null
            // Package lookups lock the shared PrivacyDataHelper.DEFAULT, so they run one at
            // a time with other code that locks the same object.
            synchronized(dataHelper) {
                try {
                    val packageManager = context.packageManager
                    if (packageManager != null) {
                        pkgInfo = packageManager.getPackageInfo(pkg, 0)
                    }
                } catch (throwable: Throwable) {
                    AppLog.errorTagged("Utils", "getApplicationInfo $pkg")
                }
            }
            // If the lookup failed or returned nothing, this becomes 0. Because checkStatus treats
            // 0 as installed, it yields status 1 whenever the remote versionCode is positive.
            val pkgVersionCode: Long = pkgInfo?.longVersionCode ?: 0L
            // toInt keeps only the low 32 bits of the long version code before the comparison.
            checkStatus(pkgVersionCode.toInt())
            return true
        }
        return false
    }

    // Passing -1 makes status STATUS_UNINSTALL, or STATUS_PRE_DOWNLOAD when preDownload is
    // PRE_DOWNLOAD_START; other package names return false.
    fun onPackageRemove(pkg: String): Boolean {
        if (TextUtils.equals(pkg, pkgName)) {
            checkStatus(-1)
            return true
        }
        return false
    }
}
