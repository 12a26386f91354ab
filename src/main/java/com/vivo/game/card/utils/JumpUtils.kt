/*
 * Caps TextView text at a chosen system font level and opens store pages or deep links.
 * resetFontSizeIfNeeded maps the current fontScale to a 1-based level in the table from
 * getFontScales and calls limitFontSize to shrink the text. That table is read once from a system
 * property, falling back to seven built-in steps, and is then cached in fontScales. jumpToUri
 * either fires a VIEW intent or starts a coroutine in jumpScope that fetches a download token and
 * broadcasts it. isTablet caches its reflected answer in deviceType.
 */
package com.vivo.game.card.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import app.util.AppHelper
import app.util.vlog.AppLog
import com.vivo.game.card.R
import com.vivo.game.card.core.model.StoreDownloadParamRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

object JumpUtils {
    var deviceType: String? = null
    private var fontScales: FloatArray? = null
    var aaidRead: Boolean = false
    var jumpScope: CoroutineScope? = null
    var vaid: String = ""
    var vaidRead: Boolean = false
    @JvmField
    var oaid: String = ""
    var aaid: String = ""

    // region FontSizeUtils
    fun limitFontSize(limitFontIndex: Int, systemLevel: Int, fontRatio: FloatArray, view: TextView): Float {
        val baseSize = view.textSize
        // Both indices are 1-based and must be inside fontRatio. The size is divided back to a
        // level-3-equivalent base, then scaled to the limit level. For example, 30px at level 5
        // (1.25) with limit 3 (1.0) gives 30 / 1.25 * 1.0 = 24px.
        val targetSize = baseSize / fontRatio[systemLevel - 1] * fontRatio[limitFontIndex - 1]
        AppLog.debugTagged("FontSizeUtils", "need limt font size, current sys level=" + systemLevel + ", limit level=" + limitFontIndex + ", current size=" + view.textSize + ", limit size=" + targetSize)
        return targetSize
    }

    fun getFontScales(): FloatArray {
        // After the first call the same array is returned for the rest of the process, whether it
        // was parsed or the fallback.
        fontScales?.let { return it }
        try {
            val levelStr = getSystemFontSizeLevel()
            AppLog.debugTagged("FontSizeUtils", "getSysLevel: $levelStr")
            // A value such as "0.8;1.0;" yields [0.8, 1.0].
            if (levelStr != null && !TextUtils.isEmpty(levelStr)) {
                // Trailing empty entries are dropped, as java.lang.String.split does
                val tokens = levelStr.split(";").dropLastWhile { it.isEmpty() }
                val scales = FloatArray(tokens.size)
                fontScales = scales
                for (i in tokens.indices) {
                    scales[i] = tokens[i].toFloat()
                }
                return scales
            }
        } catch (e: Exception) {
            AppLog.errorWithThrowable("FontSizeUtils", "", e)
        }
        // Used when the property is null, empty or unparseable, and cached so the property is not
        // read again.
        val fallback = floatArrayOf(0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f)
        fontScales = fallback
        return fallback
    }

    fun getSystemFontSizeLevel(): String? {
        return try {
            // Reflection on the hidden SystemProperties.get(String); any failure is logged and
            // null is returned.
            val cls = Class.forName("android.os.SystemProperties")
            val method = cls.getDeclaredMethod("get", String::class.java)
            method.isAccessible = true
            method.invoke(null, "persist.vivo.font_size_level") as String?
        } catch (e: Exception) {
            AppLog.errorTagged("FontSizeUtils", "getSystemProperties exception, e = " + e.message)
            null
        }
    }

    @JvmStatic
    fun resetFontSizeIfNeeded(context: Context?, textView: TextView?, limitFontIndex: Int) {
        if (textView == null) return
        // The list holds only the single given view.
        val textViews = ArrayList<TextView>()
        textViews.add(textView)
        try {
            // A null context throws here; the catch below logs it and the text stays unchanged.
            val resources = context!!.resources
            val fontScale = resources.configuration.fontScale
            val fontRatio = getFontScales()
            // 1-based index of the first level not below the current font scale, 3 if none
            var systemLevel = 3
            var i = 0
            while (fontRatio.size > i) {
                // The 0.001 tolerance lets a scale equal to a table entry match that entry despite
                // float rounding. With the fallback table, fontScale 1.12 stops at i = 3, giving
                // level 4.
                if (fontScale < fontRatio[i] + 0.001f) {
                    systemLevel = i + 1
                    break
                }
                i++
            }
            // Returns the same cached array as fontRatio.
            val levelTable = getFontScales()
            // The text only ever shrinks: it changes just when the current level is above the
            // limit. A limitFontIndex of 0 or less disables this. With limit 3, level 5 shrinks
            // and level 2 is left alone.
            if (limitFontIndex > 0 && systemLevel > limitFontIndex && systemLevel > 0 && systemLevel <= levelTable.size) {
                for (view in textViews) {
                    val ratio = limitFontSize(limitFontIndex, systemLevel, levelTable, view)
                    // Pixels, matching the value that limitFontSize returns.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio)
                }
            }
        } catch (e: Exception) {
            AppLog.errorTagged("FontSizeUtils", "resetFontsizeIfneeded error=" + e.message)
        }
    }
    // endregion

    // region JumpUtils
    fun isTablet(): Boolean {
        // The lookup reruns only while deviceType is null or empty. If invoke returns a
        // non-String, deviceType stays null and reflection repeats on the next call.
        if (TextUtils.isEmpty(deviceType)) {
            try {
                val clazz = Class.forName("android.util.FtDeviceInfo")
                val method = clazz.getMethod("getDeviceType")
                val obj = clazz.newInstance()
                deviceType = method.invoke(obj) as? String
            } catch (t: Throwable) {
                // On failure the device is treated as a phone, and this value stops further
                // reflection attempts.
                deviceType = "phone"
                AppLog.error("getDevType failed..", t)
            }
            AppLog.debug("getDevType, devType = $deviceType")
        }
        // The comparison is case-insensitive, and a null deviceType counts as not a tablet.
        return "tablet".equals(deviceType ?: "", ignoreCase = true)
    }

    @JvmStatic
    fun jumpToAppStoreDetail(context: Context) {
        try {
            val intent = Intent()
            val data = Uri.Builder().scheme("market").authority("details")
                .appendQueryParameter("id", "com.vivo.game").build()
            intent.setPackage("com.evmerel.appstore")
            intent.data = data
            val map = HashMap<String, String>()
            map["is_auto_down"] = "false"
            map["th_name"] = "com.vivo.game.tgp"
            map["th_version"] = "11090"
            intent.putExtra("param", map)
            // A new task is required when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            AppLog.errorWithThrowable("JumpUtils", "jumpToAppStoreDetail", t)
        }
    }

    @JvmStatic
    fun jumpToAppStoreDetailAutoDownload(context: Context, id: String, thirdParam: String?) {
        try {
            val intent = Intent()
            val data = Uri.Builder().scheme("market").authority("details")
                .appendQueryParameter("id", "com.vivo.game").build()
            intent.setPackage("com.evmerel.appstore")
            intent.data = data
            val map = HashMap<String, String>()
            map["id"] = id
            map["is_auto_down"] = "true"
            map["th_name"] = "com.vivo.game.tgp"
            map["th_version"] = "11090"
            map["third_param"] = thirdParam ?: ""
            map["third_st_param"] = ""
            intent.putExtra("param", map)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Throwable) {
            AppLog.errorWithThrowable("JumpUtils", "jumpToAppStoreDetailAutoDownload", t)
        }
    }

    @JvmStatic
    fun jumpToUri(context: Context?, uri: String?) {
        AppLog.debugTagged("JumpUtils", "jumpToUri url:" + uri)
        // Returns silently on a null context or an empty uri.
        if (context == null || TextUtils.isEmpty(uri)) return
        // A non-null result selects the deep-link path; null selects the download broadcast.
        val app = AppHelper.getGameApplicationInfo(context, 0)
        if (app != null) {
            try {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse(uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // CLEAR_TOP makes an existing instance of the target activity come forward, with
                // activities above it removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                AppLog.debugTagged("JumpUtils", "jumpToUri deeplink success")
            } catch (t: Throwable) {
                AppLog.errorWithThrowable("JumpUtils", "jumpToUri err", t)
            }
        } else {
            // Game center is not installed: ask the store to download it, then tell the user
            try {
                // Cancelling the previous scope means only the latest request can still send a
                // broadcast.
                jumpScope?.cancel()
                val scope = CoroutineScope(Dispatchers.Main)
                jumpScope = scope
                scope.launch {
                    val response = StoreDownloadParamRequest.requestDownloadToken()
                    // A missing response still broadcasts, with an empty token and id 0.
                    val token = response?.thirdParam ?: ""
                    val appId = response?.gameCenterAppId ?: 0L
                    val intent = Intent("store_auto_download")
                    // The id is sent as a Long extra.
                    intent.putExtra("id", appId)
                    intent.putExtra("param", token)
                    context.sendBroadcast(intent)
                }
            } catch (t: Throwable) {
                try {
                    AppLog.errorWithThrowable("JumpUtils", "gotoServiceStationDoInstall", t)
                } catch (t2: Exception) {
                    AppLog.errorWithThrowable("JumpUtils", "jumpToUri err", t2)
                    return
                }
            }
            try {
                // The toast is shown right after the coroutine starts, without waiting for it. It
                // still appears when launching failed, unless logging that failure also threw.
                Toast.makeText(context, R.string.game_normal_no_center, Toast.LENGTH_SHORT).show()
            } catch (t3: Exception) {
                AppLog.errorWithThrowable("JumpUtils", "jumpToUri err", t3)
            }
        }
    }
    // endregion
}
