/*
 * Loads images with Glide and places them into the widget's `RemoteViews`. `loadBitmap` blocks on
 * `submit().get()`, so `loadBitmapIntoView` runs it on the IO dispatcher in `GlobalScope`. It
 * drops bitmaps of 5 MiB or more and then refreshes every widget instance of `TgpWidgetProvider`.
 */
@file:JvmName("ImageLoaderUtil")

package com.vivo.game.tgp.util

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.Bitmap
import android.widget.RemoteViews
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.vlog.AppLog

/**
 * This is 5,242,880 bytes. For example, a 1200×1200 ARGB_8888 bitmap needs 5,760,000 bytes and
 * would be skipped.
 */
private const val ALLOCATION_MAX_MEMORY_SIZE = 5 * 1024 * 1024L

/**
 * Returns null for a null or empty URL, and for any load failure, which is logged.
 */
fun loadBitmap(imageUrl: String?): Bitmap? {
    var bitmap: Bitmap? = null
    if (!imageUrl.isNullOrEmpty()) {
        try {
            bitmap = Glide.with(AppContextHolder.appContext)
                .asBitmap()
                .load(imageUrl).submit().get()
        } catch (th: Throwable) {
            AppLog.e("ImageLoaderUtil", "load image error!!", th)
        }
    }
    return bitmap
}

fun loadBitmapIntoView(
    context: Application,
    remoteViews: RemoteViews?,
    viewId: Int,
    imageUrl: String?
) {
    // The launch is fire-and-forget: the caller gets no result or callback, and `remoteViews` is
    // changed on a background thread.
    GlobalScope.launch(Dispatchers.IO) {
        try {
            val bitmap = loadBitmap(imageUrl)
            val byteCount = bitmap?.allocationByteCount ?: 0
            AppLog.d("ImageLoaderUtil", "$byteCount")
            // A null bitmap counts as 0 bytes and passes this check; the null check below then
            // skips the update.
            if (byteCount >= ALLOCATION_MAX_MEMORY_SIZE) {
                return@launch
            }
            if (bitmap != null) {
                remoteViews?.setImageViewBitmap(viewId, bitmap)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, TgpWidgetProvider::class.java)
                // Updating by `ComponentName` applies these views to every instance of the
                // provider.
                appWidgetManager.updateAppWidget(componentName, remoteViews)
            }
        } catch (th: Throwable) {
            AppLog.e("ImageLoaderUtil", th)
        }
    }
}
