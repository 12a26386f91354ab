/*
 * Checks CardIndicatorView: it builds a row of dots in its first child, colours the dot of the
 * current page, and sets its own width to fit the dots shown. With many pages it shows a window of
 * five whose edge dot shrinks. Each setIndicator call is followed by idling the main looper for a
 * second, so that posted updates run before the checks.
 */
package com.vivo.game.card.widget.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardIndicatorViewTest {
    /**
     * Reads a dot's fill colour from its GradientDrawable background.
     */
    private static int color(LinearLayout dots, int index) {
        return ((GradientDrawable) dots.getChildAt(index).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void drawsADotPerPageLightsThePositionAndWindowsSixOrMore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CardIndicatorView indicator = new CardIndicatorView(activity);
        // Adding the indicator to a parent gives it the layout params whose width is checked
        // below.
        new FrameLayout(activity).addView(indicator);
        LinearLayout dots = (LinearLayout) indicator.getChildAt(0);
        assertEquals(4, dots.getLayoutParams().height);

        indicator.setIndicator(3, new ViewPager(activity), 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, dots.getChildCount());
        // Other pages use 0x33ffffff and the current page uses 0x8cffffff, here for page 2 of 3.
        assertEquals(0x33ffffff, color(dots, 0));
        assertEquals(0x8cffffff, color(dots, 2));
        assertEquals("three 4dp dots with their margins", 20, indicator.getLayoutParams().width);

        ViewPager pager = new ViewPager(activity);
        indicator.setIndicator(7, pager, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, dots.getChildCount());
        assertEquals(0x8cffffff, color(dots, 0));
        assertEquals(0x33ffffff, color(dots, 2));
        assertEquals("the fifth dot, at the window's edge, shrinks", 0.7f, dots.getChildAt(4).getScaleX(), 0f);
        assertEquals("a five-dot window", 33, indicator.getLayoutParams().width);
        // The pager's private listener list is read by reflection so the indicator's own listener
        // can be called directly.
        List<ViewPager.OnPageChangeListener> listeners = ReflectionHelpers.getField(pager, "mOnPageChangeListeners");
        listeners.get(0).onPageScrolled(0, 0f, 0); // at the first page there is no dot before it to shrink

        // A null page count leaves the seven existing dots in place.
        indicator.setIndicator(null, null, 0);
        assertEquals(7, dots.getChildCount());
    }
}
