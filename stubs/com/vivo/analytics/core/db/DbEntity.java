/*
 * save stores the current field values, replacing any row with the same key, and returns false
 * when the insert or reflection fails; setAutoCreate(true) loads the row into the fields, or saves
 * one when none exists. Fields come from the subclass and each superclass below DbEntity. One
 * static helper serves every instance and is replaced whenever an instance with another context
 * object opens; each open also creates the table if it is missing.
 */
package com.vivo.analytics.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.analytics.core.util.ContextUtils;
import com.vivo.analytics.db.DBUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Stand-in for the vendor analytics SDK's stored object: the @DbColumn fields of a subclass are
 * kept as one JSON row, keyed by app id and tag, in the SQLite table its @DbTable names. Without
 * a context nothing is stored.
 */
public abstract class DbEntity {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface DbTable {
        String name();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DbColumn {
        String name();
    }

    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private final Context context;
    private final String key;

    protected DbEntity(Context context, String appId, String tag) {
        this.context = context == null ? null : ContextUtils.getDBContext(context, "vivo_analytics_entity.db");
        this.key = appId + "/" + tag;
    }

    /** With true, the stored row is read into the fields now, and written when there is none. */
    public void setAutoCreate(boolean autoCreate) {
        if (autoCreate && context != null) {
            String stored = null;
            Cursor cursor = open().rawQuery("SELECT value FROM " + table() + " WHERE key = ?", new String[]{key});
            try {
                if (cursor.moveToFirst()) {
                    stored = cursor.getString(0);
                }
            } finally {
                DBUtils.close(cursor);
            }
            if (stored == null) {
                save();
            } else {
                read(stored);
            }
        }
    }

    public boolean save() {
        if (context == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject();
            for (Class<?> type = getClass(); type != DbEntity.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    DbColumn column = field.getAnnotation(DbColumn.class);
                    if (column != null) {
                        field.setAccessible(true);
                        Object value = field.get(this);
                        json.put(column.name(), value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", json.toString());
            return open().insertWithOnConflict(table(), null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (IllegalAccessException | JSONException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void read(String stored) {
        try {
            JSONObject json = new JSONObject(stored);
            for (Class<?> type = getClass(); type != DbEntity.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    DbColumn column = field.getAnnotation(DbColumn.class);
                    if (column == null || !json.has(column.name())) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getType() == long.class) {
                        field.setLong(this, json.getLong(column.name()));
                    } else if (field.getType() == int.class) {
                        field.setInt(this, json.getInt(column.name()));
                    } else if (Collection.class.isAssignableFrom(field.getType())) {
                        // Stored items are added to the collection the field already holds, so
                        // earlier items stay.
                        Collection<Object> values = (Collection<Object>) field.get(this);
                        JSONArray array = json.getJSONArray(column.name());
                        for (int i = 0; i < array.length(); i++) {
                            values.add(array.get(i));
                        }
                    } else {
                        field.set(this, json.get(column.name()));
                    }
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException("unreadable " + table() + " row " + key, e);
        }
    }

    private String table() {
        return "\"" + getClass().getAnnotation(DbTable.class).name() + "\"";
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db;
        synchronized (DbEntity.class) {
            if (helper == null || helperContext != context) {
                helperContext = context;
                helper = new SQLiteOpenHelper(context, "vivo_analytics_entity.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
            db = helper.getWritableDatabase();
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table() + " (key TEXT PRIMARY KEY, value TEXT)");
        return db;
    }
}
