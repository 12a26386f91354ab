package com.vivo.analytics.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Stand-in for the vendor analytics SDK's database helpers: quiet close and end. */
public final class DBUtils {
    private DBUtils() {
    }

    public static void endTransaction(SQLiteDatabase db) {
        try {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (RuntimeException ignored) {
        }
    }

    public static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
