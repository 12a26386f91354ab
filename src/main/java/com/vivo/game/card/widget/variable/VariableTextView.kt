/*
 * Text view that picks a variable-font weight and width from XML attributes and applies the
 * resulting typeface off the main thread. An explicit f_weight is mapped onto the v_weight scale;
 * otherwise v_weight and v_width are clamped and used directly. The typeface is built by
 * TypefaceApplier on the shared executor and set back on the view through applyTypeface. The
 * one-argument constructor skips attribute reading, so such a view keeps its default typeface
 * until setCustomTypeface is called.
 */
package com.vivo.game.card.widget.variable

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.RemoteViews

import androidx.appcompat.widget.AppCompatTextView

import com.vivo.game.card.R
import com.vivo.game.card.utils.JumpUtils

import kotlin.math.max

import app.executor.ConstantsHolder
import app.font.CallbackWrapper
import app.font.TypefaceApplier

@RemoteViews.RemoteView
class VariableTextView: AppCompatTextView {
    /**
     * Used when font_max is absent; 5 lies in 1..7, so the font-size reset runs by default.
     */
    private val defaultFontLevel  = 5

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttr(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttr(context, attrs)
    }

    private fun initAttr(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VariableTextView)
        val defaultWeight = 55
        val vWeight = array.getInteger(R.styleable.VariableTextView_v_weight, defaultWeight)
        // -1 marks f_weight as unset and sends setFontTypeFace down the v_weight/v_width path.
        val fWeight = array.getInteger(R.styleable.VariableTextView_f_weight, -1)
        val vWidth = array.getInteger(R.styleable.VariableTextView_v_width, 0)
        val fontLevel = array.getInteger(R.styleable.VariableTextView_font_max, defaultFontLevel)
        val needChangeWeight = array.getBoolean(R.styleable.VariableTextView_needChangeWeight, true)

        setFontTypeFace(fWeight, vWeight, vWidth,true, needChangeWeight)
        // Levels outside 1..7 leave the text size unchanged.
        if (fontLevel in 1..7) {
            JumpUtils.resetFontSizeIfNeeded(context, this, fontLevel)
        }
        // The typed array is recycled only after every attribute has been read.
        array.recycle()
    }

    private fun setFontTypeFace(
        fWeight: Int,
        vWeight: Int,
        vWidth: Int,
        needChangeType: Boolean = true,
        needChangeWeight: Boolean = true
    ) {
        if (fWeight != -1) {
            setFontTypeFaceOs40(fWeight)
        } else {
            setFontTypefaceOs30(vWeight, vWidth, needChangeWeight = needChangeWeight)
        }
    }

    private fun setFontTypeFaceOs40(fWeight: Int) {
        // Maps the 200..800 weights in steps of 100 onto 35..95 in steps of 10, e.g. 500 gives 65;
        // any other value falls back to 55, and width is always 0.
        when(fWeight) {
           200 -> setFontTypefaceOs30(35, 0)
           300 -> setFontTypefaceOs30(45, 0)
           400 -> setFontTypefaceOs30(55, 0)
           500 -> setFontTypefaceOs30(65, 0)
           600 -> setFontTypefaceOs30(75, 0)
           700 -> setFontTypefaceOs30(85, 0)
           800 -> setFontTypefaceOs30(95, 0)
           else -> setFontTypefaceOs30(55, 0)
       }
    }

    private fun setFontTypefaceOs30(
        vWeight: Int,
        vWidth: Int,
        needChangeType: Boolean = true,
        needChangeWeight: Boolean = true
    ) {
        var weight = vWeight
        var width = vWidth
        // weight限制在30..90，width限制在0..4
        when {
            // Example: weight 120 and width 7 clamp to 90 and 4; weight 10 with width 0 becomes 30
            // and 0.
            weight > 0 && width > 0 -> {
                weight = if (weight > 90) 90 else max(weight, 30)
                width = if (width > 4) 4 else max(width, 0)
            }
            weight > 0 -> {
                weight = if (weight > 90) 90 else max(weight, 30)
                width = 0
            }
            width > 0 -> {
                width = if (width > 4) 4 else max(width, 0)
                weight = 0
            }
        }
        // When neither value is positive, no typeface work is queued at all.
        if (weight > 0 || width > 0) {
            setCustomTypeface(weight, width, needChangeType, needChangeWeight)
        }
    }

    /**
     * Public callers default both flags to false, while the XML path passes true; the typeface
     * arrives later on the view, not when this returns.
     */
    fun setCustomTypeface(vWeight: Int, vWidth: Int, needChangeType: Boolean = false, needChangeWeight: Boolean = false) {
        ConstantsHolder.sharedExecutor.execute(TypefaceApplier(context, vWeight, vWidth, needChangeType, needChangeWeight, CallbackWrapper(this, 1)))
    }

    companion object {
        /** CallbackWrapper kind 1: sets the typeface that TypefaceApplier built on the view. */
        @JvmStatic
        fun applyTypeface(view: VariableTextView, typeface: Typeface?): Any {
            view.typeface = typeface
            return Unit
        }
    }
}
