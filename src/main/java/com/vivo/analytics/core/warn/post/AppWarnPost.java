/*
 * Each instance carries a cache key that is also the event id of every event it builds: "app-warn"
 * here, or the key a subclass such as TypeWarnPost passes in. create builds an instance with empty
 * app id and warn type, used for reading.
 */
package com.vivo.analytics.core.warn.post;

import com.vivo.analytics.core.db.DbRecord;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.warn.BaseWarnPost;
import com.vivo.analytics.core.warn.WarnEmitter;
import com.vivo.analytics.core.warn.WarnEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A warning that happened to an app: each submit stores one record. Posting turns the stored
 * records into one WarnEvent per app and warn type, carrying how often it happened.
 */
public class AppWarnPost extends BaseWarnPost {
    private static final String CACHE_KEY = "app-warn";
    private final String warnType;
    private final String eventId;

    public AppWarnPost(WarnEmitter emitter, String appId, String warnType) {
        // The public constructor always uses "app-warn"; only subclasses pass another key.
        this(emitter, appId, warnType, CACHE_KEY);
    }

    AppWarnPost(WarnEmitter emitter, String appId, String warnType, String cacheKey) {
        super(emitter, true, appId, cacheKey);
        this.warnType = warnType;
        // Because the key doubles as the event id, events built by a TypeWarnPost carry
        // "type-warn".
        this.eventId = cacheKey;
    }

    /** A post that reads the records of every app. */
    public static AppWarnPost create(WarnEmitter emitter) {
        return new AppWarnPost(emitter, "", "", CACHE_KEY);
    }

    @Override
    public String getWarnType() {
        return warnType;
    }

    @Override
    public List<Event> buildEvents(List<DbRecord> records) {
        // A LinkedHashMap keeps groups in the order of their first record, so the events follow
        // record order.
        Map<String, Map<String, String>> grouped = new LinkedHashMap<>();
        for (DbRecord record : records) {
            // Joining with a newline keeps app "ab" type "c" apart from app "a" type "bc", as long
            // as no id contains a newline.
            Map<String, String> params = grouped.get(record.getAppId() + '\n' + record.getType());
            if (params == null) {
                params = new HashMap<>();
                params.put("app_id", record.getAppId());
                params.put("warn_type", record.getType());
                params.put("count", "0");
                grouped.put(record.getAppId() + '\n' + record.getType(), params);
            }
            // The count starts at "0" and rises by one per record, so three records of app "x"
            // type "1" yield count "3".
            params.put("count", String.valueOf(Integer.parseInt(params.get("count")) + 1));
        }
        // An empty record list yields an empty event list.
        List<Event> events = new ArrayList<>(grouped.size());
        for (Map<String, String> params : grouped.values()) {
            events.add(WarnEvent.create(eventId, params));
        }
        return events;
    }
}
