/*
 * Runs EventTable against Robolectric's SQLite to check table creation, the upgrade from a version
 * 1 database and the downgrade back to version 1. Two helpers read the schema: tables lists tables
 * whose names start with event, and hasMarks checks a table for both the marks and pt_v columns.
 * legacyDatabase writes a version 1 file with two tables, each holding one row. The tests then
 * reopen that file at EventTable.VERSION, so the version passed to the constructor decides whether
 * the upgrade or downgrade path runs.
 */
package com.vivo.analytics.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDBHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // clearOnUpgrade is a static flag shared by every test, and one test turns it off. It is
        // set back to true here so the other tests still see rows cleared.
        EventConfig.clearOnUpgrade = true;
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // ORDER BY name keeps the list in a fixed order, so it can be compared with assertEquals.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'event%' ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    private static boolean hasMarks(SQLiteDatabase db, String table) {
        // LIMIT 0 fetches no rows but still exposes the column names. getColumnIndex gives -1 for
        // a column that is absent.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            return cursor.getColumnIndex("marks") != -1 && cursor.getColumnIndex("pt_v") != -1;
        }
    }

    /** A version 1 database with two legacy tables, one event in each. */
    private void legacyDatabase() {
        // Key 104 creates no table of its own (see the first test), so only the two legacy tables
        // below exist in the file.
        EventTable v1 = new EventTable(context, 104, "events.db", 1, "com.app");
        SQLiteDatabase db = v1.getWritableDatabase();
        for (String suffix : new String[]{"com_app", "other"}) {
            v1.createLegacyTable(db, suffix);
            // The table name is event plus the suffix, giving eventcom_app and eventother.
            db.execSQL("INSERT INTO event" + suffix + " (data, created_at) VALUES (?, ?)", new Object[]{"{}", 1});
        }
        // Closing releases the file, so the next EventTable opens it fresh at a different version.
        v1.close();
    }

    @Test
    public void createsTheTableWithMarksUnlessKeyIs104() {
        // With key 101 the own table is named after the package, with com.app becoming
        // eventcom_app.
        SQLiteDatabase db = new EventTable(context, 101, "a.db", EventTable.VERSION, "com.app").getWritableDatabase();
        assertEquals(List.of("eventcom_app"), tables(db));
        assertTrue(hasMarks(db, "eventcom_app"));
        assertEquals(List.of(), tables(new EventTable(context, 104, "b.db", EventTable.VERSION, "com.app").getWritableDatabase()));
    }

    @Test
    public void upgradeAddsMarksToEveryEventTableAndClearsThem() {
        legacyDatabase();
        // Reopening the version 1 file at the current version runs the upgrade. It must reach both
        // legacy tables, not only the one for com.app.
        SQLiteDatabase db = new EventTable(context, 104, "events.db", EventTable.VERSION, "com.app").getWritableDatabase();
        for (String table : new String[]{"eventcom_app", "eventother"}) {
            assertTrue(hasMarks(db, table));
            assertEquals(0, DatabaseUtils.queryNumEntries(db, table));
        }
    }

    @Test
    public void upgradeKeepsRowsWhenClearingIsOff() {
        EventConfig.clearOnUpgrade = false;
        legacyDatabase();
        SQLiteDatabase db = new EventTable(context, 104, "events.db", EventTable.VERSION, "com.app").getWritableDatabase();
        assertTrue(hasMarks(db, "eventother"));
        // With clearing off, the single row inserted by legacyDatabase survives the upgrade.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "eventother"));
    }

    @Test
    public void downgradeDropsAllTablesAndRecreatesItsOwn() {
        EventTable v2 = new EventTable(context, 101, "events.db", EventTable.VERSION, "com.app");
        v2.createTable(v2.getWritableDatabase(), "other");
        v2.close();
        // Opening a current-version file at version 1 is a downgrade. Afterwards eventother is
        // gone and only a freshly made eventcom_app with the new columns remains.
        SQLiteDatabase db = new EventTable(context, 101, "events.db", 1, "com.app").getWritableDatabase();
        assertEquals(List.of("eventcom_app"), tables(db));
        assertTrue(hasMarks(db, "eventcom_app"));
    }
}
