package com.vivo.analytics.core.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Stand-in part of the vendor analytics SDK: the concrete event database over the carried
 * EventDBHelper, one table for one app id. Version 2 brought the GDPR columns (marks, pt_v).
 */
public final class EventTable extends EventDBHelper {
    public static final int VERSION = 2;

    public EventTable(Context context, int key, String dbName, int version, String appId) {
        super(context, key, dbName, version, appId);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < VERSION) {
            upgradeToGDPR(db);
        }
    }

    /** Stores one event's data; dataType 1 is immediate, 2 delayed. Returns the row id. */
    public long insert(Event<?> event, String data, int dataType, int size) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db, tableSuffix);
        ContentValues values = new ContentValues();
        values.put(EventColumns.COLUMN_EVENT_ID, event.getEventId());
        values.put(EventColumns.COLUMN_DATA, data);
        values.put(EventColumns.COLUMN_DATA_TYPE, dataType);
        values.put(EventColumns.COLUMN_ORIGIN_TYPE, event.getType());
        values.put(EventColumns.COLUMN_CREATED_AT, System.currentTimeMillis());
        values.put(EventColumns.COLUMN_DATA_SIZE, size);
        return db.insert(EventColumns.TABLE_NAME + tableSuffix, null, values);
    }

    public void delete(List<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        for (long id : ids) {
            db.delete(EventColumns.TABLE_NAME + tableSuffix, EventColumns.COLUMN_ID + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }
}
