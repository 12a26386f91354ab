/*
 * Keeps warn records in one SQLite table. Each public method only builds a Task whose execute()
 * does the database work, so nothing is read or written until it runs. insert writes the whole
 * list in one transaction and gives the count or -1; query returns the oldest rows under a key;
 * delete serves DbRecord.release().
 */
package com.vivo.analytics.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.analytics.db.DBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vendor analytics SDK's record store: warn records in an SQLite table. Each
 * call returns a Task that does the work when executed.
 */
public final class DbManager {
    private static final String TABLE = "warn_record";
    private final SQLiteOpenHelper helper;

    public interface Task {
        Object execute();
    }

    public DbManager(Context context) {
        helper = new SQLiteOpenHelper(context, "vivo_analytics_warn.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "app_id TEXT, cache_key TEXT, type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public Task insert(DbRecord record) {
        return insert(Collections.singletonList(record));
    }

    /** Inserts all or none; executes to the number inserted, or -1. */
    public Task insert(List<DbRecord> records) {
        return () -> {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (DbRecord record : records) {
                    ContentValues values = new ContentValues();
                    values.put("app_id", record.getAppId());
                    values.put("cache_key", record.getCacheKey());
                    values.put("type", record.getType());
                    db.insertOrThrow(TABLE, null, values);
                }
                db.setTransactionSuccessful();
                return records.size();
            } catch (SQLException e) {
                return -1;
            } finally {
                DBUtils.endTransaction(db);
            }
        };
    }

    /** The oldest records under cacheKey, at most limit; executes to a List of DbRecord. */
    public Task query(String cacheKey, int limit) {
        return () -> {
            List<DbRecord> records = new ArrayList<>();
            Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "cache_key = ?",
                    new String[]{cacheKey}, null, null, "_id", String.valueOf(limit));
            try {
                while (cursor.moveToNext()) {
                    DbRecord record = DbRecord.stored(this, cursor.getLong(0));
                    record.setAppId(cursor.getString(1));
                    record.setCacheKey(cursor.getString(2));
                    record.setType(cursor.getString(3));
                    records.add(record);
                }
            } finally {
                DBUtils.close(cursor);
            }
            return records;
        };
    }

    /** Executes to the number of records under cacheKey. */
    public Task count(String cacheKey) {
        return () -> (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE,
                "cache_key = ?", new String[]{cacheKey});
    }

    void delete(long id) {
        helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }
}
