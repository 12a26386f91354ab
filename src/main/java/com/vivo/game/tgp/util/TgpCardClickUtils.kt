/*
 * Sets the click target of the abnormal-state card view and caps text sizes in the widget when the
 * system font is very large. `abnormalCardClick` picks the jump type from `cardStatus`. When the
 * game center is not installed, it first requests a download token in a coroutine and only binds
 * the click after that. `resetFontSizeIfNeeded` reads the system's table of font scales through
 * reflection and caches it. It finds the current level in that table and scales each given pixel
 * size down to the size it would have at the limit level.
 */
@file:JvmName("TgpCardClickUtils")

package com.vivo.game.tgp.util

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.util.TypedValue
import android.widget.RemoteViews
import com.vivo.game.card.R
import com.vivo.game.card.core.model.StoreDownloadParamRequest
import com.vivo.game.tgp.TgpJumpActivity
import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.util.vlog.AppLog

/**
 * Each not-installed call cancels the previous token request, so only the latest one reaches the
 * point of binding the intent.
 */
private var scope: CoroutineScope? = null
/**
 * This value is read at call time, both as an extra and to choose the click type.
 */
@JvmField
var cardStatus = 0

fun abnormalCardClick(context: Application, rv: RemoteViews, isCenterInstalled: Boolean) {
    try {
        AppLog.d("TgpCardClickUtils", "abnormalCardClick, isCenterInstalled = $isCenterInstalled")
        val jumpIntent = Intent(context, TgpJumpActivity::class.java)
        jumpIntent.putExtra("tmgp_card_status", cardStatus)
        jumpIntent.putExtra("tmgp_status", 5)
        jumpIntent.putExtra("isCenterInstalled", isCenterInstalled)

        // The function returns before the coroutine finishes. Until then, `abnormal_view` keeps
        // whatever click intent it already had.
        if (!isCenterInstalled) { // 游戏中心未安装
            jumpIntent.putExtra("tgp_click_type", "type_to_game_center")
            try {
                scope?.cancel()
                scope = CoroutineScope(Dispatchers.Main)
                scope?.launch {
                    val info = StoreDownloadParamRequest.requestDownloadToken()
                    jumpIntent.putExtra(
                        "id",
                        info?.gameCenterAppId ?: 0L
                    )
                    jumpIntent.putExtra("param", info?.thirdParam ?: "")
                    rv.setOnClickPendingIntent(
                        R.id.abnormal_view,
                        PendingIntent.getActivity(
                            context,
                            3,
                            jumpIntent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val componentName = ComponentName(context, TgpWidgetProvider::class.java)
                    // Only this branch pushes the views itself. The installed branch only changes
                    // `rv`, which takes effect once `rv` is applied to the widget elsewhere.
                    appWidgetManager.updateAppWidget(componentName, rv)
                }
            } catch (th: Throwable) {
                AppLog.e("TgpCardClickUtils", "gotoServiceStationDoInstall", th)
            }
        } else {
            jumpIntent.putExtra(
                "tgp_click_type",
                when (cardStatus) {
                    2 -> "type_to_game_center_no_privacy"
                    6 -> "type_to_service_page"
                    8 -> "type_not_jump"
                    5 -> "type_to_setting_grant_dialog"
                    else -> "type_to_game_center"
                }
            )
            rv.setOnClickPendingIntent(
                R.id.abnormal_view,
                PendingIntent.getActivity(
                    context,
                    3,
                    jumpIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }
    } catch (th: Throwable) {
        AppLog.e("TgpCardClickUtils", "abnormalCardClick error!", th)
    }
}



@JvmField
var normalTgpStatus: Int = 0
/**
 * The table is cached for the process lifetime once it is parsed or defaulted, and it is never
 * reset.
 */
private var fontScales: FloatArray? = null
private fun getSystemFontScales(): FloatArray {
    fontScales?.let { return it }
    try {
        //通过反射调用SystemProperties.get()获得系统字体大小等级
        var fontLevel: String? = null
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("get", String::class.java)
            method.isAccessible = true
            // The property is split on ";" and each part is parsed as a float, for example
            // "0.8;1;1.2" becomes [0.8, 1.0, 1.2]. Any part that is not numeric throws, and the
            // defaults below are used instead.
            fontLevel = method.invoke(null, "persist.vivo.font_size_level") as String?
        } catch (e: Exception) {
            AppLog.e("WidgetTest.FontSizeUtils", "getSystemProperties exception, e = ", e)
        }
        AppLog.d("WidgetTest.FontSizeUtils", "getSystemFontLevel: $fontLevel")
        if (fontLevel != null) {
            val fontLevels = fontLevel.split(";").toTypedArray()
            // `fontScales` is assigned before the array is filled. If parsing fails partway, the
            // default assignment below replaces the partly filled array.
            return FloatArray(fontLevels.size).apply {
                val scales = this@apply
                fontScales = scales
                for (i in fontLevels.indices) {
                    scales[i] = fontLevels[i].toFloat()
                }
            }
        }
    } catch (e: Exception) {
        AppLog.e("WidgetTest.FontSizeUtils", "getSystemFontLevel error=" + e.message)
    }
    // These seven default scales are used whenever the property cannot be read or parsed, so the
    // function never returns null.
    fontScales = floatArrayOf(0.8f, 0.9f, 1f, 1.12f, 1.25f, 1.54f, 1.88f)
    return fontScales!!
}

/**
 * 重置字体
 */
fun resetFontSizeIfNeeded(
    context: Application,
    rv: RemoteViews,
    textSizeList: HashMap<Int, Float>,
    limitFontLevel: Int
) {
    try {
        val systemFontScale = context.getResources().getConfiguration().fontScale
        val fontScales = getSystemFontScales()
        // The level is 1-based: it is the index of the first entry at least the system scale minus
        // 0.001, plus one. With the defaults, a scale of 1.12 matches index 3, giving level 4. A
        // scale above every entry keeps level 3.
        var currentFontLevel = 3
        for (i in fontScales.indices) {
            if (systemFontScale < fontScales[i] + 0.001f) {
                currentFontLevel = i + 1
                break
            }
        }
        val fontScales2 = getSystemFontScales()
        AppLog.d(
            "WidgetTest.FontSizeUtils",
            "currentFontLevel=$currentFontLevel" + "sysFontLevel.length=" + fontScales2.size
        )
        // Sizes are only ever reduced. The block runs when the current level exceeds a positive
        // limit and lies within the table, which also keeps both indexes in bounds. For example,
        // at level 6 (1.54) with limit 3 (1.0), 30px becomes 30 / 1.54 × 1.0 ≈ 19.48px.
        if (limitFontLevel > 0 && currentFontLevel > limitFontLevel && currentFontLevel <= fontScales2.size) {
            for (id in textSizeList.keys) {
                val textSize = textSizeList.getOrDefault(id, 0f)
                val limitTextSize =
                    textSize / fontScales2.get(currentFontLevel - 1) * fontScales2.get(limitFontLevel - 1)
                AppLog.d(
                    "WidgetTest.FontSizeUtils",
                    "need limit font size, current sys level=" + currentFontLevel
                            + ", limit level=" + limitFontLevel
                            + ", current size=" + textSize
                            + ", limit size=" + limitTextSize
                )
                // textSizeList values are pixels.
                rv.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, limitTextSize)
            }
        }
    } catch (e: Exception) {
        AppLog.e("WidgetTest.FontSizeUtils", "resetFontSizeIfNeeded error=", e)
    }
}
