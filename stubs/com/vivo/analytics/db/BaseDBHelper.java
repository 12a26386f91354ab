package com.vivo.analytics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor analytics SDK's database base: an SQLiteOpenHelper whose tables are a
 * name prefix plus a suffix made from the value key (an app id).
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {
    protected final String tableSuffix;

    public BaseDBHelper(Context context, String dbName, int version, String valueKey, boolean writeAheadLogging) {
        super(context, dbName, null, version);
        tableSuffix = toTableSuffix(valueKey);
        setWriteAheadLoggingEnabled(writeAheadLogging);
    }

    public abstract void createTable(SQLiteDatabase db, String tableSuffix);

    protected void execCreateSql(SQLiteDatabase db, String sql, String tableSuffix) {
        db.execSQL(String.format(sql, tableSuffix));
    }

    /** The suffixes of the tables whose names start with prefix. */
    protected List<String> queryTableNames(SQLiteDatabase db, String prefix) {
        List<String> suffixes = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE ?",
                new String[]{prefix + "%"});
        try {
            while (cursor.moveToNext()) {
                suffixes.add(cursor.getString(0).substring(prefix.length()));
            }
        } finally {
            DBUtils.close(cursor);
        }
        return suffixes;
    }

    /** The key fit for a table name: every character but a letter, digit or '_' becomes '_'. */
    protected String toTableSuffix(String key) {
        return key == null ? "" : key.replaceAll("\\W", "_");
    }

    /** Drops every table of the database but SQLite's own; false when that fails. */
    protected boolean dropAllTables(SQLiteDatabase db) {
        try {
            for (String name : queryTableNames(db, "")) {
                if (!name.startsWith("sqlite_")) {
                    db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
                }
            }
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    protected boolean dropTable(SQLiteDatabase db, String prefix, String suffix) {
        try {
            db.execSQL("DROP TABLE IF EXISTS \"" + prefix + suffix + "\"");
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
}
