package com.vivo.analytics.core.db;

/**
 * Stand-in for the vendor analytics SDK's warn record: the app, cache key and warn type of one
 * stored warning (see DbManager).
 */
public final class DbRecord {
    private DbManager store;
    private long id = -1;
    private String appId;
    private String cacheKey;
    private String type;

    public static DbRecord create() {
        return new DbRecord();
    }

    static DbRecord stored(DbManager store, long id) {
        DbRecord record = new DbRecord();
        record.store = store;
        record.id = id;
        return record;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getType() {
        return type;
    }

    /** A record read from the store is deleted from it; a new one is only let go. */
    public void release() {
        if (store != null) {
            store.delete(id);
            store = null;
        }
    }
}
