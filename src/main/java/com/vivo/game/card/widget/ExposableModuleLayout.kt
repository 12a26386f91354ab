/*
 * Base layout for a launcher widget card that ties its view lifecycle to a shared
 * CommunicateManager registry, exposure timing, package broadcasts and a dormancy timer. Attaching
 * adds the view to CommunicateManager.VIEW_STATUS_PROVIDER on a shared executor, and detaching
 * schedules its removal five seconds later unless it reattaches first. Host state commands switch
 * it between active, which starts exposure timing and clears dormancy, and inactive, which stops
 * exposure and arms a 30-second dormant message. Edge swipes are forwarded by reflection to the
 * enclosing AppWidgetHostView, with subclasses supplying the widget id, provider component, data
 * count and edge checks.
 */
package com.vivo.game.card.widget

import android.appwidget.AppWidgetHostView
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RemoteViews

import androidx.constraintlayout.widget.ConstraintLayout

import com.evmerel.widget.common.IVivoWidgetBase
import com.evmerel.widget.common.util.detector.DetectManager
import com.evmerel.widget.common.util.detector.DetectParamBuilder
import com.vivo.game.card.core.ipc.CommunicateManager
import com.vivo.game.card.core.ipc.WidgetViewStatus
import com.vivo.game.card.core.ipc.WidgetViewStatusProvider
import com.vivo.game.card.core.packagemanager.PackageReceiver
import com.vivo.game.card.utils.MainHandlerHolder
import com.vivo.game.card.utils.ReflectUtils

import app.executor.ConstantsHolder

import listener.PackageChangeListener

import app.util.vlog.AppLog as VLog

import expose.ExposeModule

import java.lang.reflect.Method

/**
 * The RemoteView annotation lets this layout be inflated through RemoteViews; concrete subclasses
 * fill in the abstract hooks that the touch, state and attach paths below call.
 */
@RemoteViews.RemoteView
abstract class ExposableModuleLayout : ConstraintLayout, IVivoWidgetBase, WidgetViewStatusProvider, PackageChangeListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The getter calls initModuleExpose on the first read and caches the result; if that returns
     * null, the next read calls it again.
     */
    var moduleExpose: ExposeModule? = null
        get() {
            val expose = field ?: initModuleExpose()
            field = expose
            return expose
        }

    /**
     * Filled by initAppWidgetHostView together with appHostView; once both are non-null, later
     * lookups are skipped.
     */
    private var onCommandToLauncherExtraMethod: Method? = null
    private var appHostView: AppWidgetHostView? = null
    /**
     * The clip path is rebuilt only in onMeasure when the size changes, so a new cornerRadius
     * takes effect on the next size change.
     */
    var roundCorner = false
    var cornerRadius = 0F
    private val path = Path()
    private var lastWidth: Int = 0
    private var lastHeight: Int = 0

    /**
     * Raw X of the previous touch event, compared with the current one to get swipe direction.
     */
    private var lastX = 0F
    /**
     * Time of the last ACTION_UP; only move events within 1000 ms of it are checked against the
     * edges.
     */
    private var lastUpTime = 0L

    /**
     * Runs on the main looper and handles only MSG_BE_DORMANT; returning false lets the Handler's
     * own handleMessage run as well.
     */
    private val mHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MSG_BE_DORMANT -> {
                updateDormant(true)
            }
        }
        false
    }

    /**
     * Built during construction, so getActiveViewType is called before any subclass property
     * initializers run.
     */
    val widgetAnimViewStatus = WidgetViewStatus(getActiveViewType())

    /**
     * Posted 5000 ms after detach and cancelled on attach; if this was the last registered view,
     * it stops the keep-alive service and clears every pending CommunicateManager.handler
     * callback.
     */
    private val removeRunnable = Runnable {
        VLog.d(TAG, "removeRunnable")
        try {
            val providers = CommunicateManager.VIEW_STATUS_PROVIDER
            VLog.d("CommunicateManager", "removeListener ret = " + providers.remove(this))
            if (providers.isEmpty()) {
                VLog.d("CommunicateManager", "no widget exit in launcher ! ")
                VLog.d("CommunicateManager", "onDestory....")
                try {
                    CommunicateManager.stopKeepAliveService()
                    CommunicateManager.handler.removeCallbacksAndMessages(null)
                } catch (t: Throwable) {
                    VLog.e("CommunicateManager", "onDestory", t)
                }
            }
        } catch (t: Throwable) {
            VLog.e("CommunicateManager", "removeListener", t)
        }
    }

    /**
     * Created once per view; the isRegistered flag guards against registering or unregistering it
     * twice.
     */
    private val packageReceiver: PackageReceiver by lazy {
        PackageReceiver(this)
    }

    /**
     * Starts true, turns false after one edge swipe is forwarded, and is reset on each ACTION_UP
     * to whether the card is at either edge.
     */
    private var isFirstScrollAtEdge = true

    override fun getWidgetDeepShortcutsData(): String {
        return ""
    }

    /**
     * Called by the moduleExpose getter until it returns non-null.
     */
    abstract fun initModuleExpose(): ExposeModule?

    abstract fun getWidgetId(): Int

    abstract fun getProviderPkg(): String

    abstract fun getProviderClass(): String

    /**
     * With one item or none, every ACTION_DOWN is forwarded to the launcher.
     */
    abstract fun getDataCount(): Int

    /**
     * Sent to CommunicateManager each time the widget becomes active.
     */
    abstract fun getDataVersion(): Long

    /**
     * 判断是否在第一卡片。
     */
    abstract fun isLeftCardAtEdge(): Boolean

    /**
     * 判断是否在最后一卡片。
     */
    abstract fun isRightCardAtEdge(): Boolean

    /**
     * Color changes are only logged and passed on to the DetectManager singleton.
     */
    override fun onWidgetColorChange(colorType: String?, colors: Bundle?) {
        VLog.d(TAG, "onWidgetColorChange, colorType = $colorType")
        DetectManager.getInstance().notifyWidgetColorChange(colorType, colors)
    }

    override fun onCommandToWidgetExtra(command: Int, extra: Bundle?) {
        VLog.d(TAG, "onCommandToWidgetExtra, command = $command")
        // The detector is notified before the interface's default handling runs.
        DetectManager.getInstance().notifyCommandToWidgetExtra(command, extra)
        super.onCommandToWidgetExtra(command, extra)
    }

    override fun updateWidgetId(widgetId: Int) {}

    override fun onWidgetStateChange(command: Int, extra: Bundle?) {
        VLog.d(TAG, "onWidgetStateChange code = $command")
        // Every command reaches the detector, but only 10 and 11 change state here; others are
        // ignored.
        DetectManager.getInstance().notifyWidgetStateChange(command, extra)
        when (command) {
            // widget became active
            10 -> {
                CommunicateManager.sendDataVersion(
                    getActiveViewType(),
                    getWidgetId(),
                    getDataVersion(),
                    context
                )
                // Cancelling the pending dormant message before clearing dormancy keeps a timer
                // armed by an earlier inactive command from marking the widget dormant after it is
                // active again.
                mHandler.removeMessages(MSG_BE_DORMANT)
                updateDormant(false)
                widgetAnimViewStatus.visible = true
                onActive()
            }
            // widget became inactive
            11 -> {
                val activeViewType = getActiveViewType()
                val widgetId = getWidgetId()
                // The connect call comes first, but the inactive notice is sent only when a
                // messenger exists and isBound is set; while the connection is still pending
                // nothing is sent here.
                CommunicateManager.connectWidgetLauncherService(context)
                if (CommunicateManager.serviceMessenger != null) {
                    // tell the launcher service this widget went inactive
                    val message = Message.obtain()
                    message.what = 2
                    message.arg1 = activeViewType
                    message.arg2 = widgetId
                    message.replyTo = CommunicateManager.replyMessenger
                    if (CommunicateManager.isBound) {
                        try {
                            VLog.d("CommunicateManager", "mServiceMessager.send MSG_INACTIVE")
                            CommunicateManager.serviceMessenger?.send(message)
                        } catch (t: Throwable) {
                            VLog.e("CommunicateManager", "triggerInActive", t)
                        }
                    }
                }
                // Removing first restarts the timer, so repeated inactive commands move the
                // dormant deadline to 30 seconds after the latest one.
                mHandler.removeMessages(MSG_BE_DORMANT)
                mHandler.sendEmptyMessageDelayed(
                    MSG_BE_DORMANT,
                    DELAY_TIME_BE_DORMANT.toLong()
                )
                widgetAnimViewStatus.visible = false
                onInActive()
            }
        }
    }

    /**
     * The start time is set only when not already exposing, so active at t=1000 and again at
     * t=5000 keeps 1000; overrides should call super to keep this timing.
     */
    open fun onActive() {
        VLog.d(TAG, "ExposableModuleLayout onActive")
        val expose = moduleExpose
        if (expose != null) {
            VLog.d("BaseExposeRecord", "onExposeStart ${expose.isExposing}")
            if (!expose.isExposing) {
                expose.exposeStartTime = System.currentTimeMillis()
                expose.isExposing = true
            }
        }
    }

    /**
     * Also reached on detach, where onExposeStop runs on the shared executor instead.
     */
    open fun onInActive() {
        VLog.d(TAG, "ExposableModuleLayout onInActive")
        moduleExpose?.onExposeStop()
    }

    /**
     * Rect spans the last measured size; for 300x200 with cornerRadius 24 the path is 0,0 to
     * 300,200 with 24px rounded corners.
     */
    private fun createRoundPath() {
        path.reset()
        val rectF: RectF = RectF(
            0f,
            0f,
            this.lastWidth.toFloat(),
            this.lastHeight.toFloat()
        )
        this.path.addRoundRect(rectF, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
    }

    /**
     * Clipping here also bounds the children's drawing to the rounded path.
     */
    public override fun dispatchDraw(canvas: Canvas) {
        if (roundCorner && canvas != null) {
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas) {
        if (roundCorner && canvas != null) {
            canvas.clipPath(path);
        }
        super.draw(canvas)
    }

    /**
     * DOWN forwards when data count is at most one; a MOVE within 1000 ms of the last UP forwards
     * once when swiping outward at an edge; UP resets the flag and forwards with
     * horizontal_intercepted false. Any exception returns false, reporting the event unhandled.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        try {
            val rawX = event?.rawX ?: 0F
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                if (getDataCount() <= 1) {
                    onCommandToLauncherExtra()
                }
            } else if (event != null && event.action == MotionEvent.ACTION_MOVE && isFirstScrollAtEdge
                && System.currentTimeMillis() - lastUpTime < 1000L
            ) {
                // first swipe past the outermost card goes to the launcher
                if (isLeftCardAtEdge() && rawX - lastX > 0F) {
                    isFirstScrollAtEdge = false
                    onCommandToLauncherExtra()
                } else if (isRightCardAtEdge() && rawX - lastX < 0F) {
                    isFirstScrollAtEdge = false
                    onCommandToLauncherExtra()
                }
            } else if (event != null && event.action == MotionEvent.ACTION_UP) {
                isFirstScrollAtEdge = isLeftCardAtEdge() || isRightCardAtEdge()
                lastUpTime = System.currentTimeMillis()
                onCommandToLauncherExtra(false)
            }
            // Updated after the checks so the next event compares against this one.
            lastX = event?.rawX ?: 0F
            return super.dispatchTouchEvent(event)
        } catch (t: Throwable) {
            return false
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Rebuilding only on a size change avoids redoing the path on every measure pass.
        if (measuredWidth != lastWidth || measuredHeight != lastHeight) {
            lastWidth = measuredWidth
            lastHeight = measuredHeight
            createRoundPath()
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        VLog.d(TAG, "ExposableModuleLayout onAttachedToWindow")
        // Cancelling the pending removal first means a detach and reattach within five seconds
        // keeps the view registered.
        MainHandlerHolder.mainHandler.removeCallbacks(removeRunnable)
        // Registry update and receiver registration run on the shared executor, so they may finish
        // after this method returns.
        ConstantsHolder.sharedExecutor.execute(Runnable {
            val context = context
            try {
                VLog.d("CommunicateManager", "addListener")
                val providers =
                    CommunicateManager.VIEW_STATUS_PROVIDER
                if (!providers.contains(this)) {
                    providers.add(this)
                }
                if (!providers.isEmpty()) {
                    CommunicateManager.connectWidgetLauncherService(context)
                }
            } catch (t: Throwable) {
                VLog.e("CommunicateManager", "addListener", t)
            }
            if (needRegisterPkgReceiver()) {
                val receiver = packageReceiver
                val receiverContext = getContext()
                VLog.d("PackageReceiver", "register ${receiver.isRegistered} $receiver")
                if (!receiver.isRegistered) {
                    try {
                        // Package add and remove broadcasts carry a package: data URI, so the
                        // filter needs the package scheme to match them.
                        val filter = IntentFilter()
                        filter.addAction("android.intent.action.PACKAGE_REMOVED")
                        filter.addAction("android.intent.action.PACKAGE_ADDED")
                        filter.addDataScheme("package")
                        receiverContext.registerReceiver(receiver, filter)
                        receiver.isRegistered = true
                        VLog.d("PackageReceiver", "register success")
                    } catch (t: Throwable) {
                        VLog.e("PackageReceiver", "register err", t)
                    }
                }
            }
        })
        // The detector is set up on the calling thread on every attach and removed on every
        // detach.
        DetectManager.getInstance().initDetector(
            context,
            DetectParamBuilder().setBasePackage("com.vivo.game.tgp")
                .setBaseDetectorId(-1)
                .setVersionCode(11090)
                .setVersionName("1.1.9.0")
                .setFFPMType(10131).build(), this
        )
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VLog.d(TAG, "ExposableModuleLayout onDetachedFromWindow")
        MainHandlerHolder.mainHandler.removeCallbacks(removeRunnable)
        // Removal waits 5000 ms so a quick reattach can cancel it before the registry and
        // keep-alive service are touched.
        MainHandlerHolder.mainHandler.postDelayed(removeRunnable, 5000L)
        ConstantsHolder.sharedExecutor.execute(Runnable {
            moduleExpose?.onExposeStop()
            if (needRegisterPkgReceiver()) {
                val receiver = packageReceiver
                val receiverContext = context
                VLog.i("PackageReceiver", "decActive ${receiver.isRegistered} $receiver")
                if (receiver.isRegistered) {
                    try {
                        receiverContext.unregisterReceiver(receiver)
                        receiver.isRegistered = false
                        VLog.i("PackageReceiver", "unRegister success")
                    } catch (t: Throwable) {
                        VLog.e("PackageReceiver", "unRegister err", t)
                    }
                }
            }
        })
        try {
            // Failures here are logged at info level and never stop the detach.
            DetectManager.getInstance().removeDetector(context, this)
        } catch (t: Throwable) {
            VLog.i(TAG, "onDetachedFromWindow,t$t")
        }
    }

    /**
     * Default false; subclasses return true to get package add and remove events forwarded to
     * CommunicateManager.
     */
    open fun needRegisterPkgReceiver(): Boolean {
        return false
    }

    private fun initAppWidgetHostView() {
        // 初始化 AppWidgetHostView
        var hostView = appHostView
        // Both cached values are needed to skip the lookup; if either is missing, the walk and
        // reflection run again.
        if (hostView != null && onCommandToLauncherExtraMethod != null) {
            return
        }
        try {
            if (hostView == null) {
                // walk up the parents until the hosting AppWidgetHostView is found
                var view: View = this
                // The walk stops at the first parent that is not a View, such as the view root,
                // leaving hostView null.
                while (true) {
                    val parent = view.parent ?: break
                    if (parent !is View) {
                        break
                    }
                    if (parent is AppWidgetHostView) {
                        hostView = parent
                        break
                    }
                    view = parent
                }
            }
            appHostView = hostView
            val clazz = hostView?.javaClass
            // Looks up a method taking an int and a Bundle on the host view's class; with no host
            // found, the class passed is null.
            onCommandToLauncherExtraMethod =
                ReflectUtils.reflectMethod(
                    clazz,
                    Integer.TYPE,
                    Bundle::class.java
                )
        } catch (t: Throwable) {
            VLog.e(TAG, "initAppWidgetHostView", t)
        }
    }

    /**
     * Nothing is sent unless both the reflected method and host view were found. The provider
     * entry is the full flattened component, so package a.b and class a.b.C give a.b/a.b.C.
     */
    private fun onCommandToLauncherExtra(isHorizontalScroll: Boolean = true) {
        initAppWidgetHostView()
        val method = onCommandToLauncherExtraMethod
        val appHostView = appHostView
        val widgetId = getWidgetId()
        val pkg = getProviderPkg()
        val cls = getProviderClass()
        if (method != null && appHostView != null) {
            try {
                val bundle = Bundle()
                bundle.putInt("widgetId", widgetId)
                bundle.putBoolean("horizontal_intercepted", isHorizontalScroll)
                bundle.putBoolean("vertical_intercepted", false)
                bundle.putString(
                    "provider",
                    ComponentName(pkg, cls).flattenToString()
                )
                // 200: command id understood by the launcher's host view
                method.invoke(appHostView, 200, bundle)
            } catch (t: Throwable) {
                VLog.e("Utils", "onCommandToLauncherExtra", t)
            }
        }
    }

    fun updateDormant(isDormant: Boolean) {
        val status = widgetAnimViewStatus
        // A repeated value returns early, so the registry scan runs only on a real change.
        if (status.isDormant == isDormant) return
        status.isDormant = isDormant
        try {
            var isAllDormant = true
            // The scan includes this view, so one view still active keeps the keep-alive service
            // running.
            for (provider in CommunicateManager.VIEW_STATUS_PROVIDER) {
                if (!provider.getWidgetViewStatus().isDormant) {
                    isAllDormant = false
                }
            }
            VLog.d(
                "CommunicateManager",
                "onDormantChange isAllDormant = $isAllDormant"
            )
            // For example, with three views of which two are dormant, the third going dormant
            // makes isAllDormant true and stops the service; waking up starts nothing here.
            if (isAllDormant) {
                CommunicateManager.stopKeepAliveService()
            }
        } catch (t: Throwable) {
            VLog.e("CommunicateManager", "onDormantChange", t)
        }
    }

    override fun onPackageRemoved(action: String?) {
        // A null action is ignored; otherwise the action string is passed on as is.
        if (action == null) return
        CommunicateManager.notifyPackageDisabled(action)
    }

    override fun onPackageAdded(action: String?) {
        if (action == null)  return
        CommunicateManager.notifyPackageEnabled(action)
    }

    override fun getWidgetViewStatus(): WidgetViewStatus {
        // The same instance is returned each time, so the registry reads the live visible and
        // dormant flags.
        return widgetAnimViewStatus
    }

    /**
     * Default 0; read once at construction for widgetAnimViewStatus and again on each state
     * command.
     */
    open fun getActiveViewType(): Int {
        return 0
    }

    companion object {
        /**
         * 30000 ms, that is 30 seconds from the last inactive command until the view turns
         * dormant.
         */
        private const val DELAY_TIME_BE_DORMANT = 30000
        private const val MSG_BE_DORMANT = 1
        private const val TAG = "ExposableModuleLayout"
    }
}
