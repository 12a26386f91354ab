/*
 * ViewPager for RemoteViews layouts that swallows any Throwable raised while dispatching,
 * intercepting or handling touch events. It can also start or stop frame detection for a trace tag
 * through the shared DetectManager instance. Touch handling and tracing are independent of each
 * other. A detection pass is bracketed by a traceDetector call with 1 and a later call with 0
 * using the same tag.
 */
package com.vivo.game.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RemoteViews;

import androidx.viewpager.widget.ViewPager;

import com.evmerel.widget.common.util.detector.DetectManager;
import kotlin.jvm.internal.Intrinsics;

@RemoteViews.RemoteView
public final class CommonViewPager extends ViewPager {
    public CommonViewPager(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public CommonViewPager(Context context, AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attrs");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Returning false on any exception reports the event as not consumed, so dispatch goes on
     * instead of the exception propagating out of the view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * mode chooses the action: 1 resets and begins frame detection for traceTag, and 0 ends it. Any
     * other value does nothing.
     */
    public final void traceDetector(int mode, String traceTag) {
        Intrinsics.checkNotNullParameter(traceTag, "traceTag");
        if (mode != 0) {
            if (mode == 1) {
                // Clearing the tag's frame state first means each begin starts from a fresh record
                // rather than adding to an earlier pass.
                DetectManager.getInstance().resetFrameState(traceTag);
                DetectManager.getInstance().frameDetectBegin(traceTag, true);
            }
        } else {
            DetectManager.getInstance().frameDetectEnd(traceTag);
        }
    }
}
