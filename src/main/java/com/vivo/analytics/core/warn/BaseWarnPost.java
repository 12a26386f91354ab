/*
 * Base for warn posts that turn cached database records into events. A subclass supplies the warn
 * type and the way records become events. submit hands the post to the shared WarnEmitter, which
 * later calls createRecord to store it with this post's appId, cache key and type. post reads the
 * records stored under the same cache key back through the emitter and converts them with
 * buildEvents.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.db.DbRecord;

import java.util.Collections;
import java.util.List;

public abstract class BaseWarnPost implements WarnPost {
    private final WarnEmitter emitter;
    private final boolean enabled;
    private final String appId;
    private final String cacheKey;
    private static final String TAG = "DBWarn";
    public boolean isEnabled() {
        return enabled;
    }

    /**
     *
     * @param isFullPost true，上报后删除已查询的缓存记录；false，不删除。
     */
    @Override
    public List<Event> post(boolean isFullPost) {
        // Asks the emitter for the records under this cache key and passes the emitter's query
        // limit of 1000 as the row limit.
        List<DbRecord> records = this.emitter.queryRecords(cacheKey);
        List<Event> events = null;
        // When nothing is found, buildEvents is skipped and the method returns an empty list
        // rather than null.
        if (records.size() > 0) {
            events = buildEvents(records);
            if (isFullPost) {
                int count = this.emitter.countRecords(cacheKey);
                // A stored count that differs from the fetched size is only logged, and only when
                // debug logging is on; the records are still released below.
                if (count != records.size()) {
                    if (Logger.isDebug) {
                        Logger.e(TAG, "post() & query entity & " +
                                "delete entity failed!!");
                    }
                }
                for (DbRecord r : records) {
                    r.release();
                }
            }
        }
        return (events == null ? Collections.<Event>emptyList() : events);
    }

    public abstract List<Event> buildEvents(List<DbRecord> records);
    public BaseWarnPost(WarnEmitter emitter, boolean enabled,
                            String appId, String cacheKey) {
        this.emitter = emitter;
        this.enabled = enabled;
        this.appId = appId;
        this.cacheKey = cacheKey;
    }

    @Override
    public final boolean submit() {
        // Only queues the post on the emitter's handler; add always returns true, so this does
        // not report whether storing worked.
        return this.emitter.add(this);
    }

    public abstract String getWarnType();

    /**
     * Builds a new record from this post's fields on each call, and the caller must release it, as
     * WarnEmitter does after inserting.
     */
    public final DbRecord createRecord() {
        DbRecord entry = DbRecord.create();
        entry.setAppId(appId);
        entry.setCacheKey(cacheKey);
        entry.setType(getWarnType());
        return entry;
    }


}
