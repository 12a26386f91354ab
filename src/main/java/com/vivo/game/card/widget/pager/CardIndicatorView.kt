/*
 * Draws a row of round page dots for a ViewPager inside a horizontal scroll strip and animates
 * which dot is highlighted. setIndicator is the entry point: it rebuilds one dot per page, gives
 * each dot an oval background, sizes the strip, then registers a scroll listener on the pager. For
 * six or more pages the strip shows about five dots at once, scrolls along with the pager and
 * rescales the dots at its edges. The colour setters and the saved scroll fields are read later by
 * those steps, so the colours must be set before setIndicator to affect the first backgrounds.
 */
package com.vivo.game.card.widget.pager

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.ReportHelpers
import com.vivo.game.card.R
import com.vivo.game.card.utils.JumpUtils

import app.util.vlog.AppLog

@RemoteViews.RemoteView
class CardIndicatorView : HorizontalScrollView {
    private var linear: LinearLayout? = null

    /**
     * Saved strip scroll offset and edge-dot indexes; recoverIndicator treats all three being zero
     * as nothing to restore.
     */
    private var lastScrollX = 0
    private var lastLPos = 0
    private var lastRPos = 0

    private var unSelectedColor = ContextCompat.getColor(context, R.color.color_33ffffff)
    private var selectedColor = ContextCompat.getColor(context, R.color.color_8cffffff)

    private var pageSize = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val viewGroup = LinearLayout(context)
        viewGroup.orientation = LinearLayout.HORIZONTAL
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            resources.getDimensionPixelOffset(R.dimen.game_dp_indicator_height)
        )

        // The strip holds this single LinearLayout, and every dot is added to it rather than to
        // the scroll view.
        addView(viewGroup, params)
        linear = viewGroup
        scrollBarSize = 0
    }

    /**
     * A null size returns without touching the dots. The body needs layoutParams to be set
     * already; any exception is logged, and the sizing, listener and recovery steps after it are
     * skipped.
     */
    fun setIndicator(size: Int?, viewPager: ViewPager?, currentPos: Int = 0) {
        if (size == null) return
        val tag = "setIndicator"
        try {
            pageSize = size
            addImageView()
            initBackground(currentPos)
            // With six or more pages the fifth dot (index 4) is shrunk to SCALE at position 0,
            // hinting that more dots follow.
            if (size >= 6) {
                if (currentPos == 0) {
                    val childAt = linear?.let { ReportHelpers.childAt(it, 4) }
                    childAt?.animate()?.scaleX(SCALE)?.scaleY(SCALE)?.start()
                }
                // Phone gives 20 / 3 * 5 ≈ 33.3dp and tablet 24 / 3 * 5 = 40dp, so the strip is
                // about five dots wide; dip2px truncates the pixel result.
                val width = dip2px((if (JumpUtils.isTablet()) 24f else 20f) / 3 * 5)
                layoutParams.width = width
            } else {
                // Fewer than six pages size the strip to fit them all, for example 3 pages on a
                // phone give 20 / 3 * 3 = 20dp.
                layoutParams.width = dip2px((if (JumpUtils.isTablet()) 24f else 20f) / 3 * size)
            }
            setViewPagerMoreSix(viewPager, size)
            if (currentPos > 0) {
                recoverIndicator(size, currentPos)
            }
        } catch (e: Throwable) {
            AppLog.errorWithThrowable(TAG, tag, e)
        }
    }

    /**
     * 添加图片指示器
     */
    private fun addImageView() {
        linear?.removeAllViews()
        for (i in 0 until pageSize) {
            linear?.addView(createImageView())
        }
    }

    /**
     * 创建指示器圆点的ImageView
     */
    private fun createImageView(): ImageView {
        val imageView = ImageView(context)
        // Each dot is 4dp square with 1.33dp side margins, so a dot plus its margins takes about
        // 6.67dp, matching the phone step used for the strip width.
        val params = LinearLayout.LayoutParams(dip2px(4f), dip2px(4f))
        params.setMargins(dip2px(1.3333334f), 0, dip2px(1.3333334f), 0)
        imageView.layoutParams = params

        return imageView
    }

    /**
     * 创建背景
     */
    private fun initBackground(currentPos: Int) {
        if (null == linear || linear?.childCount == null || linear?.childCount == 0) return
        try {
            // Every dot gets its own GradientDrawable, so animating one dot's colour leaves the
            // others alone.
            for (i in 0 until linear?.childCount!!) {
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setColor(unSelectedColor)
                linear?.let { ReportHelpers.childAt(it, i) }?.background = drawable
            }
            if (currentPos == 0) {
                shallowToDark(linear?.let { ReportHelpers.childAt(it, 0) } as? ImageView)
            }
        } catch (e: Throwable) {
            AppLog.errorWithThrowable("CardIndicatorView", "initBackground", e)
        }
    }

    /**
     * 浅色变为深色
     */
    private fun shallowToDark(imageView: ImageView?) {
        // Returns quietly when the background is not a GradientDrawable, e.g. before
        // initBackground has run; the colours are read when the animation starts.
        val drawable = imageView?.background as? GradientDrawable ?: return
        val animator = ValueAnimator.ofArgb(unSelectedColor, selectedColor)
        animator.addUpdateListener { animation ->
            drawable.setColor(animation.animatedValue as Int)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator.start()
    }

    /**
     * 深色变浅色
     */
    private fun darkToShallow(view: View?) {
        val drawable = view?.background as? GradientDrawable ?: return
        val animator = ValueAnimator.ofArgb(selectedColor, unSelectedColor)
        animator.addUpdateListener { animation ->
            drawable.setColor(animation.animatedValue as Int)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.start()
    }

    /**
     * 当指示器长度大于6时，需要换一种方式显示
     */
    private fun setViewPagerMoreSix(viewPager: ViewPager?, size: Int) {
        // A new listener is added on each call, and it captures size from this call.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // step is 8dp, and scrollValue advances one step per page. For example,
                // position 2 with offset 0.5 gives 2.5 steps.
                val dp20 = dip2px(20f)
                // width is five 8dp steps (40dp at density 1), the span that right is measured
                // from.
                val width = 5 * dip2px(24f / 3)
                val step = dip2px(24f / 3)
                val scrollValue = step * (position + positionOffset)
                val value = scrollValue + step
                if (size >= 6) {
                    val right = width + scrollValue
                    // Density 1, size 8, position 2, offset 0.5: scrollValue 20, right 60; 2 + 6 ≥
                    // 8, so the second branch scrolls to 60 - 40 = 20, pinning the last five dots
                    // in view.
                    if (right < dp20 && position < size - 5) {
                        scrollTo(0, 0)
                    } else if (right >= dp20 && position + 6 >= size && size > 5) {
                        scrollTo((right - (5 * step)).toInt(), 0)
                    } else {
                        // Density 1, size 8, position 1, offset 0: right 48, and 1 + 6 < 8 reaches
                        // this branch, scrolling to 8; dis is 28, which is at least one step, so
                        // the first case below applies.
                        scrollTo(scrollValue.toInt(), 0)
                        val dis = right - dp20
                        when {
                            dis >= step -> {
                                val dis2 = dis - step
                                circleScaleAnimation(position - 1, 1 - SCALE)
                                circleScaleAnimation(position, SCALE + dis2 / step)
                                if (position + 6 < size) {
                                    circleScaleAnimation(position + 5, dis2 / step)
                                }
                            }
                            dis > 0 -> {
                                circleScaleAnimation(position - 1, 1 - SCALE)
                                circleScaleAnimation(position, SCALE + dis / step)
                            }
                            else -> {
                                circleScaleAnimation(position, SCALE)
                                if (value <= dp20) {
                                    circleScaleAnimation(position + 6, SCALE)
                                }
                            }
                        }
                    }
                } else {
                    // With fewer than six pages the strip only follows the pager while five steps
                    // fit within 20dp.
                    if (width <= dp20) {
                        scrollTo(scrollValue.toInt(), 0)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {

            }

        })
    }

    /**
     * 超过六个后指示器特殊显示 缩放动画
     */
    private fun circleScaleAnimation(index: Int, scale: Float) {
        // The scroll listener asks for the dot before position, which is -1 at position 0.
        if (index < 0 || index >= pageSize) return
        // Scaling runs through the view's property animator, so a newer call on the same dot
        // replaces the running one.
        linear?.let { ReportHelpers.childAt(it, index) }?.animate()?.scaleX(scale)?.scaleY(scale)?.start()
    }

    private fun dip2px(dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Truncates toward zero: 1.3333334dp at density 2.75 gives 3.67, stored as 3px.
        return (dpValue * scale).toInt()
    }

    fun setSelectedColor(selectedColor: Int) {
        this.selectedColor = selectedColor
    }

    fun setUnSelectedColor(unSelectedColor: Int) {
        this.unSelectedColor = unSelectedColor
    }

    private fun recoverIndicator(size: Int, currentPos: Int) {
        AppLog.debugTagged(TAG, "recoverIndicator, size = $size, lastScrollX = $lastScrollX, lastLPos = $lastLPos, lastRPos = $lastRPos")
        // Highlights the current dot; a lookup failure becomes null, which shallowToDark ignores.
        shallowToDark(try {
            linear?.let { ReportHelpers.childAt(it, currentPos) } as? ImageView
        } catch (e: Throwable) {
            null
        })
        if (size <= 5) return
        if (lastScrollX != 0 || lastLPos != 0 || lastRPos != 0) {
            smoothScrollTo(lastScrollX, 0)
            circleScaleAnimation(lastLPos, SCALE)
            // The right edge dot is rescaled only when it is not the last child.
            if (lastRPos < (linear?.childCount ?: 0) - 1) {
                circleScaleAnimation(lastRPos, SCALE)
            }
        }
    }

    companion object {
        /**
         * 缩小比例
         */
        const val SCALE = 0.7f
        const val TAG = "CardIndicatorView"
    }
}
