/*
 * Manages an SQLite database of event tables through BaseDBHelper, each named "event" followed by
 * a suffix, with a legacy schema and a schema that adds marks and pt_v. onCreate builds one table
 * with the newer schema unless key is 104. upgradeToGDPR walks the existing event tables in one
 * transaction, adds whichever of the two columns is missing and may clear rows. onDowngrade drops
 * tables and then calls onCreate again.
 */
package com.vivo.analytics.core.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vivo.analytics.core.log.LogUtil;
import com.vivo.analytics.core.util.ContextUtils;
import com.vivo.analytics.db.BaseDBHelper;
import com.vivo.analytics.db.DBUtils;

import java.util.List;

abstract class EventDBHelper extends BaseDBHelper {
    private static final String TAG = "EventDBHelper";

    /**
     * Only read by onCreate, where 104 skips table creation.
     */
    private final int key;

    public interface EventTableSql {

        /**
         * Legacy schema; %s after "event" takes the table suffix, parent_id defaults to -1 and
         * data_type to 1.
         */
        String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS event%s (" +
                "  " + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                EventColumns.COLUMN_EVENT_ID + " TEXT , " +
                EventColumns.COLUMN_DATA + " TEXT NOT NULL , " +
                EventColumns.COLUMN_PARENT_ID + " INTEGER DEFAULT -1 , " +
                EventColumns.COLUMN_DATA_TYPE + " INTEGER DEFAULT 1 , " +
                EventColumns.COLUMN_ORIGIN_TYPE + " INTEGER , " +
                EventColumns.COLUMN_CREATED_AT + " INTEGER NOT NULL , " +
                EventColumns.COLUMN_DATA_SIZE + " INTEGER " +
                ")";

        /**
         * Same columns as the legacy schema plus marks and pt_v, both defaulting to 0.
         */
        String CREATE_TABLE_WITH_MARKS_SQL = "CREATE TABLE IF NOT EXISTS event%s (" +
                "  " + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                EventColumns.COLUMN_EVENT_ID + " TEXT , " +
                EventColumns.COLUMN_DATA + " TEXT NOT NULL , " +
                EventColumns.COLUMN_PARENT_ID + " INTEGER DEFAULT -1 , " +
                EventColumns.COLUMN_DATA_TYPE + " INTEGER DEFAULT 1 , " +
                EventColumns.COLUMN_ORIGIN_TYPE + " INTEGER , " +
                EventColumns.COLUMN_CREATED_AT + " INTEGER NOT NULL , " +
                EventColumns.COLUMN_DATA_SIZE + " INTEGER , " +
                EventColumns.COLUMN_MARKS + " INTEGER DEFAULT 0 , " +
                EventColumns.COLUMN_PT_V + " INTEGER DEFAULT 0 " +
                ")";
    }

    public interface EventColumns {

        String TABLE_NAME = "event";

        String COLUMN_ID = "_id";

        String COLUMN_EVENT_ID = "event_id";

        String COLUMN_DATA = "data";

        String COLUMN_PARENT_ID = "parent_id";

        String COLUMN_DATA_TYPE = "data_type";

        String COLUMN_ORIGIN_TYPE = "origin_type";

        String COLUMN_CREATED_AT = "created_at";

        String COLUMN_DATA_SIZE = "data_size";

        String COLUMN_MARKS = "marks";

        String COLUMN_PT_V = "pt_v";
    }

    public EventDBHelper(Context context, int key, String dbName, int version, String valueKey) {
        // The database is opened on the context returned by ContextUtils.getDBContext for this
        // dbName.
        super(ContextUtils.getDBContext(context, dbName), dbName, version, valueKey, false);
        this.key = key;
    }

    @Override
    public void createTable(SQLiteDatabase db, String tableName) {
        // New tables always get the schema with marks and pt_v.
        execCreateSql(db, EventTableSql.CREATE_TABLE_WITH_MARKS_SQL, tableName);
    }

    /**
     * Returns false on any Throwable. setTransactionSuccessful is reached only after every table
     * is handled, so a failure partway leaves the transaction unmarked when it ends in finally.
     */
    public boolean upgradeToGDPR(SQLiteDatabase db) {
        List<String> list = queryTableNames(db, EventColumns.TABLE_NAME);
        try {
            db.beginTransaction();
            for (String name : list) {
                String tableName = EventColumns.TABLE_NAME + toTableSuffix(name);
                // Each column is checked separately so ALTER runs only for a missing one, since
                // SQLite rejects adding a column that already exists.
                if (!checkColumnExist(db, tableName, EventColumns.COLUMN_MARKS)) {
                    db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + EventColumns.COLUMN_MARKS + " INTEGER DEFAULT 0");
                }
                if (!checkColumnExist(db, tableName, EventColumns.COLUMN_PT_V)) {
                    db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + EventColumns.COLUMN_PT_V + " INTEGER DEFAULT 0");
                }

                // When EventConfig.shouldClearOnUpgrade() is true, a delete runs on each table
                // after its columns are in place.
                if (EventConfig.shouldClearOnUpgrade()) {
                    db.delete(tableName, "", null);
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            if (LogUtil.DEBUG){
                LogUtil.debug(TAG , "upgrade2GDPR() exception!", e);
            }
            return false;
        } finally {
            DBUtils.endTransaction(db);
        }
        return true;
    }

    /**
     * A LIMIT 0 select returns no rows, but the cursor still lists the table's columns, and
     * getColumnIndex gives -1 for an absent one. Any error reports false, so the caller would try
     * the ALTER.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
                    null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            if (LogUtil.DEBUG){
                LogUtil.debug(TAG , "checkColumnExist()", e);
            }
            return false;
        } finally {
            DBUtils.close(cursor);
            DBUtils.endTransaction(db);
        }

        return result;
    }

    /**
     * Creates a table with the legacy schema, without marks and pt_v.
     */
    public void createLegacyTable(SQLiteDatabase db, String tableName) {
        execCreateSql(db, EventTableSql.CREATE_TABLE_SQL, tableName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (key != 104) {
            createTable(db, tableSuffix);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // If dropAllTables fails, only the table for tableSuffix is dropped. onCreate then
        // rebuilds with the current schema, skipped when key is 104.
        boolean result = dropAllTables(db);
        if (!result) {
            result = dropTable(db, EventColumns.TABLE_NAME, tableSuffix);
        }

        if (LogUtil.DEBUG) {
            Log.d(TAG, "onDowngrade() drop success: " + result);
        }
        onCreate(db);
    }
}
