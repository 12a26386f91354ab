/*
 * Tests TgpModuleLayout as it runs inside the launcher's host view. Before each test LauncherHost
 * binds the app's WidgetLauncherService with a Recorder that copies every message, then attaches
 * the card to an activity as widget 7. Tests drive state changes, touches and drawing on the card,
 * then read the recorded service messages or the host's commands list. A separate anonymous
 * ExposableCardLayout checks exposure tied to selection.
 */
package com.vivo.game.card.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.game.card.utils.expose.TgpModuleExpose;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import expose.ExposeRecord;
import image.BitmapCallback;

@RunWith(RobolectricTestRunner.class)
public class ExposableModuleLayoutTest {
    private LauncherHost.Recorder service;
    private Activity activity;
    private LauncherHost host;
    private TgpModuleLayout card;

    @Before
    public void attachCard() throws Exception {
        // bindService also clears CommunicateManager's static state, so no connection from an
        // earlier test carries over.
        service = LauncherHost.bindService();
        activity = Robolectric.setupActivity(Activity.class);
        card = LauncherHost.attachCard(activity);
        // attachCard wraps the card in a LauncherHost, so its parent is the host whose commands
        // are read.
        host = (LauncherHost) card.getParent();
    }

    /**
     * Every touch is at y 5 with the current uptime; only the action and x change.
     */
    private void touch(int action, float x) {
        card.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    @Test
    public void shownTimeGoesToTheServiceWhenTheCardTurnsInactive() {
        // State 10 starts the exposure and state 11 below ends it.
        card.onWidgetStateChange(10, null);
        TgpModuleExpose expose = (TgpModuleExpose) card.getModuleExpose();
        assertTrue(expose.isExposing);
        // Moving the start back by 2000 ms makes the reported duration at least 2000.
        long start = System.currentTimeMillis() - 2000L;
        expose.exposeStartTime = start;
        card.onWidgetStateChange(10, null);
        assertEquals("a second active state keeps the start", start, expose.exposeStartTime);

        card.onWidgetStateChange(11, null);
        // Idling the main looper delivers what was posted to the service before the last message
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Message last = service.messages.get(service.messages.size() - 1);
        // Message 450 carries the shown time under dur. The upper bound of 60000 rules out a start
        // taken from some other clock.
        assertEquals(450, last.what);
        long dur = last.getData().getLong("dur");
        assertTrue(dur >= 2000L && dur < 60000L);
        assertFalse(expose.isExposing);
    }

    @Test
    public void singleCardAndEdgeSwipesGoToTheLauncher() {
        // Down at x 10, up, then moves to 30 and 50. Every command the card sends names widget 7
        // and the card's provider, and never reports vertical interception.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_UP, 10);
        touch(MotionEvent.ACTION_MOVE, 30);
        touch(MotionEvent.ACTION_MOVE, 50);
        List<Boolean> horizontal = new ArrayList<>();
        for (Bundle command : host.commands) {
            horizontal.add(command.getBoolean("horizontal_intercepted"));
            assertEquals(7, command.getInt("widgetId"));
            assertFalse(command.getBoolean("vertical_intercepted"));
            assertEquals("com.vivo.game.tgp/com.vivo.game.tgp.biz.tgp.TgpWidgetProvider", command.getString("provider"));
        }
        // down on a single card, up, and only the first swipe after it
        assertEquals(List.of(true, false, true), horizontal);
    }

    @Test
    public void roundCornerClipsTheCardAndItsChildren() {
        card.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 100, 100);
        CardViewsTest.ClipCounter canvas = new CardViewsTest.ClipCounter();
        card.draw(canvas);
        // With round corners left off, drawing clips nothing.
        assertEquals(0, canvas.clips);

        // Once round corners are on with radius 12, the clip count rises from 0 to 2.
        card.setRoundCorner(true);
        card.setCornerRadius(12f);
        card.draw(canvas);
        assertEquals("draw and dispatchDraw", 2, canvas.clips);
    }

    @Test
    public void cardLayoutRecordsItsExposureWhileSelected() {
        ExposeRecord record = new ExposeRecord();
        // Only initExposeRecord matters here; the bitmap and refresh methods are left empty so the
        // abstract layout can be built.
        ExposableCardLayout layout = new ExposableCardLayout(activity) {
            @Override public ExposeRecord initExposeRecord() { return record; }
            @Override public void updateBitmap(String url, BitmapCallback callback) { }
            @Override public void updateBitmap(String url, BitmapCallback callback, Integer foreground) { }
            @Override public void clearBitmap() { }
            @Override public void refresh() { }
        };
        // onSelect starts the record from initExposeRecord, which the layout keeps as its own, and
        // onUnSelect stops it.
        layout.onSelect();
        assertTrue(record.isExposing);
        assertEquals(record, layout.getExposeRecord());
        layout.onUnSelect();
        assertFalse(record.isExposing);
    }
}
