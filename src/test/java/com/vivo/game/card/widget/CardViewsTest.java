/*
 * Checks two card views under Robolectric. For RoundedCornerFrameLayout it covers the corner
 * radius read from XML and how often drawing clips. For CommonViewPager it covers a touch stream
 * that makes ViewPager throw, and frame tracing through DetectManager. ClipCounter, a canvas on a
 * 100 by 100 bitmap that counts clipPath calls, is reused by ExposableModuleLayoutTest.
 */
package com.vivo.game.card.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.game.card.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardViewsTest {
    static class ClipCounter extends Canvas {
        int clips;

        ClipCounter() {
            super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public boolean clipPath(Path path) {
            clips++;
            return true;
        }
    }

    @Test
    public void roundedFrameTakesItsRadiusFromXmlAndClipsOnlyWithOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The value 12px, given through R.attr.cornerRadius, becomes a radius of 12.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.cornerRadius, "12px").build();
        RoundedCornerFrameLayout frame = new RoundedCornerFrameLayout(activity, attrs);
        assertEquals(12f, frame.getCornerRadius(), 0f);
        // An exact 100 by 100 measure and layout give the frame a real size before it is drawn.
        frame.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 100, 100);
        ClipCounter canvas = new ClipCounter();
        frame.draw(canvas);
        assertEquals("draw and dispatchDraw", 2, canvas.clips);

        // With radius 0 a second draw adds no clips, so the count stays at 2.
        frame.setCornerRadius(0f);
        frame.draw(canvas);
        assertEquals(2, canvas.clips);
        // Without the attribute the radius is 0.
        RoundedCornerFrameLayout plain = new RoundedCornerFrameLayout(activity, Robolectric.buildAttributeSet().build());
        assertEquals(0f, plain.getCornerRadius(), 0f);
    }

    @Test
    public void pagerSwallowsTouchFailuresAndTimesItsFrames() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonViewPager pager = new CommonViewPager(activity, Robolectric.buildAttributeSet().build());
        // A down at (10,10) starts the gesture the pager is tracking.
        pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // a move whose pointer the pager never saw go down makes ViewPager throw
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.id = 5;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, 0, 0);
        // The pager must answer false instead of letting the exception escape.
        assertFalse(pager.onInterceptTouchEvent(move));

        // Mode 1 starts a trace under the key in frameStarts, and mode 0 removes it.
        pager.traceDetector(1, "card_scroll");
        assertTrue(DetectManager.getInstance().frameStarts.containsKey("card_scroll"));
        pager.traceDetector(0, "card_scroll");
        assertFalse(DetectManager.getInstance().frameStarts.containsKey("card_scroll"));
    }
}
