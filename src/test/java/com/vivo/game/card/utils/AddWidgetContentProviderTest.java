/*
 * Exercises the content provider behind the addwidget authority. Each insert passes a_type, from
 * and pageFrom, then the test reads back how many TgpWidgetProvider cards AppWidgetManager holds
 * and which broadcasts the app sent. Pin support is switched in the Robolectric shadow before the
 * inserts, so the same insert can be tried with and without it.
 */
package com.vivo.game.card.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddWidgetContentProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Asks the app's provider (by the manifest's authority) to add a widget. */
    private void insert(Integer aType, Integer from, Integer pageFrom) {
        ContentValues values = new ContentValues();
        // Integer rather than int, so that null can be stored to stand for a missing field.
        values.put("a_type", aType);
        values.put("from", from);
        values.put("pageFrom", pageFrom);
        app.getContentResolver().insert(Uri.parse("content://com.vivo.game.tgp.addwidget"), values);
    }

    /**
     * Counts the widget ids bound to the card's provider, which is how a successful pin becomes
     * visible.
     */
    private int pinnedCards() {
        return AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, TgpWidgetProvider.class)).length;
    }

    @Test
    public void insertPinsTheCardAndTheLauncherSendsTheCallback() {
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        // Type 4 with from 2 and pageFrom 9 is the accepted case. The callback carries each of
        // these values back as a string extra.
        insert(4, 2, 9);
        assertEquals(1, pinnedCards());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent callback = sent.get(0);
        assertEquals("com.vivo.game.addWidgetsAction", callback.getAction());
        assertEquals("4", callback.getStringExtra("app_widget_type"));
        assertEquals("2", callback.getStringExtra("from"));
        assertEquals("9", callback.getStringExtra("pageFrom"));
    }

    @Test
    public void missingValuesOtherTypesOrNoPinSupportAddNothing() {
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        // Each of these must be refused: a missing pageFrom, a missing a_type, type 3, no values
        // at all, and type 4 once pinning is unsupported. Together they pin nothing and send no
        // broadcast.
        insert(4, 2, null);
        insert(null, 2, 9);
        insert(3, 2, 9);
        app.getContentResolver().insert(Uri.parse("content://com.vivo.game.tgp.addwidget"), null);
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(false);
        insert(4, 2, 9);
        assertEquals(0, pinnedCards());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
