package com.vivo.game.card.widget

import android.appwidget.AppWidgetHostView
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RemoteViews

import com.vivo.game.card.utils.expose.TgpModuleExpose

import expose.ExposeModule

/**
 * The game-record card as the launcher shows it: one card (so it is at both edges), exposed through
 * TgpModuleExpose, and told of installs and removals. Its id is that of the host view around it.
 */
@RemoteViews.RemoteView
class TgpModuleLayout : ExposableModuleLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun initModuleExpose(): ExposeModule = TgpModuleExpose(context)

    override fun getWidgetId(): Int {
        var view = parent
        while (view is View && view !is AppWidgetHostView) view = view.parent
        return (view as? AppWidgetHostView)?.appWidgetId ?: -1
    }

    override fun getProviderPkg() = "com.vivo.game.tgp"

    override fun getProviderClass() = "com.vivo.game.tgp.biz.tgp.TgpWidgetProvider"

    override fun getDataCount() = 1

    override fun getDataVersion() = 0L

    override fun isLeftCardAtEdge() = true

    override fun isRightCardAtEdge() = true

    override fun needRegisterPkgReceiver() = true
}
