/*
 * Collects request parameters for the widget from the game app's content provider and from device
 * identifier reads, and caches them so later calls can reuse them. initQueryParams queries the
 * provider's getParam row and stores the raw encoded text in TgpPrefs. It then decodes that text
 * (URL-decode, decodeBase64, JSON) into queryParams, and falls back to the stored copy through
 * loadCachedParams when the query is empty or fails. fillDeviceParams copies those entries into a
 * caller's map and adds version and identifier fields. checkCanUseNet and fetchTgpInfo use the
 * same query-then-close-in-finally pattern, for a network flag and for the TGP flags, and cache
 * the results in canUseNet, showTgp and enableTgp.
 */
package com.vivo.game.card.core.model

import android.app.Application
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.load.resource.bitmap.AppVersionReader
import com.vivo.analytics.VivoTracker
import com.vivo.analytics.config.GlobalConfig
import com.vivo.game.card.WidgetApplication
import com.vivo.game.card.utils.JumpUtils
import com.vivo.game.card.utils.PrivacyDTO
import com.vivo.game.card.utils.PrivacyDataHelper
import com.vivo.game.card.utils.PrivacyDispatchRunnable
import com.vivo.identifier.IdentifierManager
import app.util.AppHelper
import app.util.vlog.AppLog
import app.executor.ConstantsHolder
import appcontext.AppContextHolder
import app.glide.InitTask
import app.util.EncodingUtils
import prefs.TgpPrefs
import startup.StartupTask
import java.net.URLDecoder
import java.nio.charset.Charset
import org.json.JSONObject

object QueryParamManager {

    /**
     * Cached network permission: -1 means not yet decided and 1 means allowed, while a value read
     * from the provider is stored as it is; checkCanUseNet returns early only on values above 0.
     */
    var canUseNet = -1

    /**
     * Decoded key-value pairs from the provider or the stored copy; null until a decode succeeds,
     * and replaced by a fresh map on each successful decode.
     */
    var queryParams: HashMap<String, String>? = null

    /**
     * initQueryParams returns early only when this is true and queryParams is also non-null.
     */
    @Volatile
    @JvmField
    var initialized = false

    /**
     * Fills the caller's map in place, and a null map returns before any provider query. Entries
     * from queryParams overwrite same-named keys already present. After that, appVersion, vaid and
     * aaid are filled only when still empty, while oaid, widgetAppVersion and widgetAppVersionName
     * are always overwritten.
     */
    @JvmStatic
    fun fillDeviceParams(params: HashMap<String, String>?) {
        var aaid: String
        if (params == null) {
            return
        }
        // Can query the provider and queue the privacy task on every call until the early-return
        // condition in initQueryParams holds.
        initQueryParams()
        if (queryParams != null) {
            params.putAll(queryParams!!)
        }
        aaid = ""
        if (TextUtils.isEmpty(params["appVersion"])) {
            params["appVersion"] = (AppHelper.getGameVersionCode(
                AppContextHolder.getContext()
            )).toString()
        }
        if (TextUtils.isEmpty(params["vaid"])) {
            // vaidRead is set only after a read that does not throw, so a throwing read is
            // retried on the next call, while an empty result is not.
            if (TextUtils.isEmpty(
                    JumpUtils.vaid
                ) && !JumpUtils.vaidRead
            ) {
                try {
                    JumpUtils.vaid =
                        IdentifierManager.getVAID(AppContextHolder.getContext())
                    JumpUtils.vaidRead =
                        true
                } catch (e: Throwable) {
                    AppLog.errorWithThrowable(
                        "Device", "getVad",
                        e
                    )
                }
            }
            // A missing identifier is written as an empty string, so the vaid key is always
            // present after this branch.
            params["vaid"] =
                if (TextUtils.isEmpty(JumpUtils.vaid)) "" else JumpUtils.vaid
        }
        // OAID is read again on every call, unlike VAID and AAID; if the read throws, the previous
        // JumpUtils.oaid value is sent instead.
        try {
            JumpUtils.oaid =
                IdentifierManager.getOAID(AppContextHolder.getContext()).orEmpty()
        } catch (e: Exception) {
            AppLog.errorWithThrowable(
                "Device", "getOad",
                e
            )
        }
        params["oaid"] = JumpUtils.oaid
        // Same read-once rule as vaid above: a throwing read is retried later, while an empty
        // result is not.
        if (TextUtils.isEmpty(params["aaid"])) {
            if (TextUtils.isEmpty(
                    JumpUtils.aaid
                ) && !JumpUtils.aaidRead
            ) {
                try {
                    JumpUtils.aaid =
                        IdentifierManager.getAAID(AppContextHolder.getContext())
                    JumpUtils.aaidRead =
                        true
                } catch (e: Throwable) {
                    AppLog.errorWithThrowable(
                        "Device", "getAad",
                        e
                    )
                }
            }
            // aaid stays empty when none was read.
            if (!TextUtils.isEmpty(JumpUtils.aaid)) {
                aaid = JumpUtils.aaid
            }
            params["aaid"] = aaid
        }
        // A negative code, or an empty name below, triggers AppVersionReader.readAppVersion before
        // the value is written into the map.
        if (WidgetApplication.appVersionCode < 0L) {
            AppVersionReader.readAppVersion()
        }
        params["widgetAppVersion"] = WidgetApplication.appVersionCode.toString()
        if (WidgetApplication.appVersionName.length == 0) {
            AppVersionReader.readAppVersion()
        }
        params["widgetAppVersionName"] = WidgetApplication.appVersionName
    }

    /**
     * Decides whether network reporting is allowed and applies the answer to the analytics
     * tracker's report setting. For example, with canUseNet at 1 it returns true at once, while at
     * -1 or 0 it runs the checks again. If the game app is absent, or its version code is below
     * AppHelper.getDeviceTypeCode(), canUseNet becomes 1 and the result is true. Otherwise the
     * provider's first int decides, and a missing row or a thrown error leaves the result true
     * without caching anything.
     */
    @JvmStatic
    fun checkCanUseNet(): Boolean {
        AppLog.debugTagged("QueryParamManager", "cunt $canUseNet")
        if (canUseNet > 0) {
            return canUseNet == 1
        }
        var result = true
        if (AppHelper.getGameApplicationInfo(AppContextHolder.getContext(), 0) != null) {
            if (AppHelper.getGameVersionCode(AppContextHolder.getContext()) < AppHelper.getDeviceTypeCode()) {
                canUseNet = 1
            } else {
                // Ask the game app's provider whether network use is allowed
                var cursor: Cursor? = null
                try {
                    val resultCursor: Cursor? = AppContextHolder.getContext().contentResolver
                        .query(
                            Uri.parse("content://com.vivo.game.core.data.RequestParamProvider/canUseNet"),
                            arrayOf("data"),
                            null,
                            null,
                            null
                        )
                    cursor = resultCursor
                    // Only the first column of the first row is read; a provider value of 0 makes
                    // the result false, but the early-return check does not count 0 as cached.
                    if (resultCursor != null && resultCursor.count > 0) {
                        resultCursor.moveToFirst()
                        canUseNet = resultCursor.getInt(0)
                        AppLog.debugTagged(
                            "QueryParamManager",
                            "canUseNet $canUseNet"
                        )
                        result = canUseNet == 1
                    } else {
                        AppLog.errorTagged(
                            "QueryParamManager",
                            "canUseNet cursor:" + if (cursor == null) null else cursor.count
                        )
                    }
                } catch (exception: Throwable) {
                    AppLog.errorWithThrowable(
                        "QueryParamManager",
                        "canUseNet err",
                        exception
                    )
                } finally {
                    // The cursor is closed in its own try, so a failing close is only logged and
                    // cannot replace the computed result.
                    if (cursor != null) {
                        try {
                            cursor.close()
                        } catch (inner: Throwable) {
                            AppLog.errorWithThrowable(
                                "QueryParamManager",
                                "canUseNet finally err",
                                inner
                            )
                        }
                    }
                }
            }
        } else {
            canUseNet = 1
        }
        // Reached on every path that did not return early, so the report setting always matches
        // the value returned here.
        VivoTracker.setGlobalConfig(
            GlobalConfig.Builder().setReportEnable(result).build()
        )
        return result
    }

    /**
     * TGP flags that start false, are set by parseTgpInfo, and are both forced to true when
     * fetchTgpInfo's query throws.
     */
    @JvmField
    var showTgp = false
    @JvmField
    var enableTgp = false

    /**
     * Reads the TGP flags from the provider's checkTgp row and keeps a non-empty raw value in
     * TgpPrefs under key_tgp_info, so a later empty or missing cursor can reuse it. An error
     * thrown here turns both flags on, while a failed parse inside parseTgpInfo leaves them as
     * they were.
     */
    @JvmStatic
    fun fetchTgpInfo() {
        AppLog.debugTagged("QueryParamManager", "checkTgp")
        var cursor: Cursor? = null
        try {
            val cur = AppContextHolder.getContext().contentResolver.query(
                Uri.parse(
                    "content://com.vivo.game.core.data.RequestParamProvider/checkTgp"
                ), arrayOf("data"), null, null, null
            )
            cursor = cur
            if (cur != null && cur.count > 0) {
                cur.moveToFirst()
                val encodedData = cur.getString(0)
                if (!TextUtils.isEmpty(encodedData)) {
                    TgpPrefs.put(
                        "key_tgp_info",
                        encodedData
                    )
                }
                // If getString returned null, parseTgpInfo returns at once and the flags keep
                // their current values.
                parseTgpInfo(encodedData)
            } else {
                AppLog.errorTagged(
                    "QueryParamManager",
                    "checkTgp cursor:" + if (cursor == null) null else cursor.count
                )
                // Fall back to the last stored value
                val cachedTgp = TgpPrefs.get("key_tgp_info")
                if (!TextUtils.isEmpty(cachedTgp)) {
                    parseTgpInfo(cachedTgp)
                }
            }
        } catch (e: Throwable) {
            AppLog.errorWithThrowable("QueryParamManager", "checkTgp err", e)
            showTgp = true
            enableTgp = true
        } finally {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (e2: Throwable) {
                    AppLog.errorWithThrowable("QueryParamManager", "checkTgp finally err", e2)
                }
            }
        }
    }

    /**
     * Null input returns without any change. Each flag is true only when its JSON key holds 1, and
     * a missing key reads as 0, so {"show_tgp":1} gives showTgp true and enableTgp false. A decode
     * or JSON error is logged, and the flags keep their earlier values.
     */
    fun parseTgpInfo(rawData: String?) {
        val raw = rawData ?: return
        try {
            AppLog.debugTagged("QueryParamManager", "checkTgp $raw")
            // The stored form is URL-decoded, turned into UTF-8 bytes, passed through
            // EncodingUtils.decodeBase64, then read as JSON.
            val decoded = URLDecoder.decode(raw, "utf-8")
            val bytes = decoded.toByteArray(Charsets.UTF_8)
            val decrypted = String(EncodingUtils.decodeBase64(bytes), Charsets.UTF_8)
            val json = JSONObject(decrypted)
            showTgp = json.optInt("show_tgp", 0) == 1
            enableTgp = json.optInt("enable_tgp", 0) == 1
            AppLog.debugTagged("QueryParamManager", "checkTgp showTgp:$showTgp  enableTgp:$enableTgp")
        } catch (e3: Throwable) {
            AppLog.errorWithThrowable("QueryParamManager", "parseTgp", e3)
        }
    }

    /**
     * Rebuilds queryParams from the raw text stored under key_query_info, decoded the same way as
     * in initQueryParams. A missing or empty entry leaves queryParams unchanged, and so does a
     * decode error, since the new map is created only after the JSON has parsed.
     */
    fun loadCachedParams() {
        try {
            val cached = TgpPrefs.get("key_query_info")
            val manager = cached?.let {
                URLDecoder.decode(
                    cached,
                    "utf-8"
                )
            }
            if (!TextUtils.isEmpty(manager)) {
                val json = JSONObject(
                    String(
                        EncodingUtils.decodeBase64(
                            manager!!.toByteArray(
                                Charset.forName("utf-8")
                            )
                        )
                    )
                )
                queryParams = HashMap()
                val it = json.keys()
                while (it.hasNext()) {
                    val k = it.next()
                    // Every value is stored through optString, so numbers and nested objects end
                    // up as their text form.
                    queryParams?.put(k, json.optString(k))
                }
            }
        } catch (e3: Throwable) {
            AppLog.errorWithThrowable(
                "QueryParamManager",
                "initParams2 err",
                e3
            )
        }
    }

    /**
     * Queues a background task first, then loads parameters on the calling thread. If a privacy
     * request was already sent and agreed to, InitTask runs with the callback. Otherwise
     * requestSent is marked true and PrivacyDispatchRunnable is queued with the same callback.
     */
    fun initQueryParams() {
        if (initialized && queryParams != null) {
            return
        }
        AppLog.debugTagged("QueryParamManager", "initParams")
        val callback = FlagAndLineHandler(0)
        if (PrivacyDataHelper.requestSent && PrivacyDataHelper.privacyAgreed) {
            ConstantsHolder.sharedExecutor.execute(InitTask(callback, 1))
        } else {
            val application: Application = AppContextHolder.getContext()
            val dto = PrivacyDTO()
            PrivacyDataHelper.requestSent = true
            ConstantsHolder.sharedExecutor.execute(
                PrivacyDispatchRunnable(
                    application,
                    0,
                    dto,
                    callback
                )
            )
        }
        var cursor: Cursor? = null
        try {
            val queryCursor: Cursor? = AppContextHolder.getContext().contentResolver.query(
                Uri.parse("content://com.vivo.game.core.data.RequestParamProvider/getParam"),
                arrayOf("data"),
                null,
                null,
                null
            )
            cursor = queryCursor
            if (queryCursor != null && queryCursor.count > 0) {
                queryCursor.moveToFirst()
                val encodedParams = queryCursor.getString(0)
                if (!TextUtils.isEmpty(encodedParams)) {
                    // The raw encoded text is stored rather than the decoded map, so
                    // loadCachedParams repeats the same decode steps.
                    TgpPrefs.put("key_query_info", encodedParams)
                }
                AppLog.debugTagged(
                    "QueryParamManager",
                    "initParams $queryCursor $encodedParams"
                )
                val decrypted = String(
                    EncodingUtils.decodeBase64(
                        URLDecoder.decode(
                            encodedParams,
                            "utf-8"
                        ).toByteArray(
                            Charset.forName("utf-8")
                        )
                    )
                )
                val json = JSONObject(decrypted)
                // A fresh map replaces the old one, so any keys missing from the new row are
                // dropped.
                queryParams = HashMap()
                val it = json.keys()
                while (it.hasNext()) {
                    val k = it.next()
                    queryParams?.put(k, json.optString(k))
                }
            } else {
                AppLog.errorTagged(
                    "QueryParamManager",
                    "initParams cursor:" + if (queryCursor == null) null else queryCursor.count
                )
                // An empty or missing row falls back to the stored copy. The catch below does the
                // same on errors, including a decode failure after the new raw text has already
                // been stored.
                loadCachedParams()
            }
        } catch (e4: Throwable) {
            AppLog.errorWithThrowable(
                "QueryParamManager",
                "initParams err",
                e4
            )
            loadCachedParams()
        } finally {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (e2: Throwable) {
                    AppLog.errorWithThrowable(
                        "QueryParamManager",
                        "initParams finally err",
                        e2
                    )
                }
            }
        }
    }

    /**
     * Cache for getNewFunctionFlag: an empty value means it has not been read yet or the last read
     * failed, so the next call reads again.
     */
    var metaDataValue: String = ""

    /**
     * Reads support_new_function_for_origin from the game app's manifest metadata. If the key or
     * the metadata bundle is absent, Kotlin's toString on null gives the text "null", which is
     * non-empty and so gets cached. An exception, such as a null application info hitting the !!
     * operator, leaves the result empty.
     */
    fun getNewFunctionFlag(): String {
        if (!TextUtils.isEmpty(metaDataValue)) {
            return metaDataValue
        }
        var result = ""
        if (AppContextHolder.getContext() != null) {
            try {
                val appInfo = AppHelper.getGameApplicationInfo(
                    AppContextHolder.getContext(),
                    PackageManager.GET_META_DATA
                )
                val meta = appInfo!!.metaData
                val rawValue =
                    if (null == meta) null else meta["support_new_function_for_origin"]
                AppLog.infoTagged("MetaDataUtils", "getMetaDataFromApp:metaName=$rawValue")
                result = rawValue.toString()
            } catch (e2: Exception) {
                AppLog.errorWithThrowable(
                    "MetaDataUtils", "getMetaDataFromApp",
                    e2
                )
            }
        }
        metaDataValue = result
        return result
    }

    /**
     * Runs once, when the object is first accessed, and queues StartupTask 1 through 4 on the
     * shared executor; they run asynchronously and may not have finished when the first method
     * call returns.
     */
    init {
        ConstantsHolder.sharedExecutor.execute(StartupTask(1))
        ConstantsHolder.sharedExecutor.execute(StartupTask(2))
        ConstantsHolder.sharedExecutor.execute(StartupTask(3))
        ConstantsHolder.sharedExecutor.execute(StartupTask(4))
    }
}
