/*
 * Fetches the card data for this device from the game center server and settles on the value that
 * is published through `dispatchInfo`, falling back to a JSON copy kept in `TgpPrefs`.
 * `queryTgpInfo` takes the device id, keeps only its letters and digits, and requests the server.
 * It then sets `loadStatus` and `requestSucceeded`, stores a qualifying card in the cache, and may
 * swap in the cached card. A server message can clear both the card and the cache. `tgpInfo` is
 * the shared result that other code reads, and the `active` flag allows only one load to run at a
 * time.
 */
package com.vivo.game.tgp.biz.tgp.model

import android.text.TextUtils
import appcontext.AppContextHolder
import com.vivo.game.card.utils.EncryptConfig
import com.vivo.game.tgp.util.GameWatchDelegate
import com.vivo.libnetwork.ParsedEntity
import com.vivo.libnetwork.NetWorkEngine
import app.tgp.dispatch.TgpEventDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import prefs.TgpPrefs
import app.util.AppHelper
import util.JsonUtils
import app.util.vlog.AppLog
import java.net.URLEncoder
import java.util.regex.Pattern

/**
 * TGP卡片数据管理
 */
object TgpDataManager : TgpEventDispatcher() {

    @JvmField
    var tgpInfo: TgpInfo? = null

    /**
     * The key is built from the URL-encoded device id, for example "ab12" gives "tgpinfo_ab12".
     * Callers pass an id already reduced to letters and digits, so the encoding leaves it
     * unchanged.
     */
    private fun cacheKey(deviceId: String): String {
        return "tgpinfo_" + URLEncoder.encode(deviceId, "utf-8")
    }

    fun queryTgpInfo() {
        AppLog.d("TgpDataManager", "queryTgpInfo $active")
        // A call made while a load is running is dropped, not queued. `active` is cleared only in
        // the `finally` block of the launched coroutine.
        if (active) return
        active = true
        val lastScope = scope
        // The existing scope is reused while it is still active; otherwise a new scope with a
        // fresh `Job` is created, so that a cancelled scope cannot stop the launch.
        if (lastScope == null || !lastScope.isActive) {
            scope = CoroutineScope(Job() + mainDispatcher)
        }
        scope?.launch {
            try {
                var loadedInfo: Any? = null
                var parsedEntity: ParsedEntity<*>? = null
                var deviceId = ""

                // status: 1 loaded, -1/-2 request failed, -3 no device id
                val deviceIds: Array<Any?>? = GameWatchDelegate.instance.provideInfo(1)
                // With no device id, status -3 is set and the previous `tgpInfo` is dispatched
                // unchanged. The `finally` block still resets `active`.
                if (deviceIds == null || deviceIds.isEmpty()) {
                    loadStatus = -3
                    dispatchInfo(tgpInfo)
                    return@launch
                }
                // Only the first element is used, and every character other than an ASCII letter
                // or digit is removed, for example "ab-12:C" becomes "ab12C". A null first element
                // throws at `!!`, the outer catch handles it, and nothing is dispatched.
                val matcher = Pattern.compile("[a-zA-Z0-9]").matcher(deviceIds[0]!!.toString())
                val stringBuilder = StringBuilder()
                while (matcher.find()) {
                    stringBuilder.append(matcher.group())
                }
                deviceId = stringBuilder.toString()
                val map = hashMapOf("deviceId" to deviceId)
                val encryptType = EncryptConfig.encryptType
                // This inner try turns a request failure into a null `loadedInfo`, so that the
                // code still sets a failure status and dispatches rather than skipping to the
                // outer catch.
                try {
                    val result = NetWorkEngine.request(
                        System.getProperty("gamecenter.base", "https://main.gamecenter.example") + "/clientRequest/desktop/kingHonor",
                        map,
                        TgpInfoParser(),
                        encryptType = encryptType
                    )
                    parsedEntity = result as ParsedEntity<*>?
                    loadedInfo = parsedEntity?.tag as? TgpInfo
                } catch (th: Throwable) {
                    AppLog.e("TgpDataManager", "queryTgpInfo", th)
                }
                loadStatus =
                    if ((loadedInfo == null || loadedInfo is Throwable)) {
                        // When no card was obtained, -2 means the network is connected but the
                        // request failed, and -1 means there is no connection.
                        if (AppHelper.isNetworkConnected()) -2 else -1
                    } else {
                        requestSucceeded = true
                        1
                    }
                AppLog.d("TgpDataManager", "queryTgpInfo1 status:$loadStatus ${tgpInfo?.hashCode()}")
                if (loadStatus == 1) {
                    tgpInfo = loadedInfo as? TgpInfo
                    requestSucceeded = true
                    tgpInfo?.init()
                    // Only cards that pass `niceCardButPromotion()` are stored under this device's
                    // key, so the cache holds the last such card.
                    if (tgpInfo?.niceCardButPromotion() == true)
                        TgpPrefs.put(cacheKey(deviceId), JsonUtils.toJson(tgpInfo))
                } else {
                    tgpInfo = null
                    requestSucceeded = false
                }

                // A cached card replaces the current one only if it passes niceCardButPromotion()
                // and either has the same appRoleId or the request failed (requestSucceeded false).
                if (tgpInfo == null || tgpInfo?.shouldShowCache() == true) {
                    // An empty or missing cached string leaves `loadedInfo` null, so the check
                    // below fails and `tgpInfo` keeps its current value.
                    var cachedJson = TgpPrefs.get(cacheKey(deviceId))
                    loadedInfo = if (!TextUtils.isEmpty(cachedJson)) {
                        JsonUtils.fromJson(TgpInfo::class.java, cachedJson)
                    } else {
                        null
                    }
                    loadedInfo = loadedInfo as? TgpInfo
                    loadedInfo?.init()
                    if ((loadedInfo?.roleInfo?.appRoleId == tgpInfo?.roleInfo?.appRoleId || !requestSucceeded) && loadedInfo?.niceCardButPromotion() == true) {
                        tgpInfo = loadedInfo
                    }
                }

                // This runs after the cache step, so it overrides any cached card. `tgpInfo`
                // becomes an empty `TgpInfo` rather than null, and the cache entry is removed, so
                // later failures have nothing to fall back on.
                if (parsedEntity?.message == "notShowCache") {
                    tgpInfo = TgpInfo(roleInfo = RoleInfo())
                    TgpPrefs.remove(cacheKey(deviceId))
                }
                AppLog.d("TgpDataManager", "queryTgpInfo2 status:$loadStatus ${tgpInfo?.hashCode()}")
                dispatchInfo(tgpInfo)
            } catch (th2: Throwable) {
                AppLog.e("TgpDataManager", "queryTgpInfo", th2)
            } finally {
                active = false
            }
        }
    }
}
