/*
 * Passes each loaded TgpInfo, null included, to every registered provider in the order it was
 * added. It records the dispatch time only when requestSucceeded is set.
 */
package app.tgp.dispatch

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.vivo.game.tgp.biz.tgp.model.TgpInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

import java.util.LinkedHashSet

import app.tgp.widget.TgpWidgetActualProvider

abstract class TgpEventDispatcher {

    @JvmField
    val listeners = LinkedHashSet<TgpWidgetActualProvider>()

    /**
     * Coroutine dispatcher backed by a main-looper Handler, created once per instance.
     */
    val mainDispatcher: HandlerDispatcher = Handler(Looper.getMainLooper()).asCoroutineDispatcher()

    @Volatile
    var active = false

    var scope: CoroutineScope? = null

    @JvmField
    var requestSucceeded: Boolean = false

    @Volatile
    @JvmField
    var lastEventTime: Long = 0L

    var loadStatus = 0

    /**
     * Listeners run on the calling thread. lastEventTime uses elapsedRealtime and is updated only
     * when requestSucceeded is set.
     */
    fun dispatchInfo(info: TgpInfo?) {
        if (requestSucceeded) {
            lastEventTime = SystemClock.elapsedRealtime()
        }
        // Listeners must not register or unregister inside onDataLoaded, because the set's
        // iterator fails on concurrent modification.
        for (listener in listeners) {
            listener.onDataLoaded(info)
        }
    }

}
