package com.vivo.analytics.core.warn.post;

import android.content.Context;

import com.vivo.analytics.core.config.Config;
import com.vivo.analytics.core.db.DbEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.warn.WarnEvent;
import com.vivo.analytics.core.warn.WarnPost;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Per-app counters kept for the daily warn upload. */
public final class AppValueCache {
    private static AppValue defaultValue;

    private AppValueCache() {
    }

    /** A shared counter that is not stored. */
    public static synchronized AppValue getDefault() {
        if (defaultValue == null) {
            defaultValue = new AppValue(null, "", "");
        }
        return defaultValue;
    }

    public static AppValue create(Context context, Config conf, String appId, String tag) {
        return new AppValue(context, appId, tag);
    }

    /**
     * How many events an app handed to the SDK since the last full post; stored, so the count
     * survives until it is uploaded.
     */
    @DbEntity.DbTable(name = "warn-app-value")
    public static class AppValue extends DbEntity implements WarnPost {
        @DbEntity.DbColumn(name = "count")
        private int count = 0;
        private final String appId;
        private final String tag;

        public AppValue(Context context, String appId, String tag) {
            super(context, appId, tag);
            this.appId = appId;
            this.tag = tag;
            setAutoCreate(true);
        }

        public synchronized void add(int events) {
            count += events;
            save();
        }

        @Override
        public boolean submit() {
            return save();
        }

        /** Nothing is posted while the count is 0; a full post starts the count again. */
        @Override
        public synchronized List<Event> post(boolean isFullPost) {
            if (count == 0) {
                return Collections.emptyList();
            }
            Map<String, String> params = new HashMap<>();
            params.put("app_id", appId);
            params.put("tag", tag);
            params.put("count", String.valueOf(count));
            if (isFullPost) {
                count = 0;
                save();
            }
            return Collections.<Event>singletonList(WarnEvent.create(getClass().getAnnotation(DbEntity.DbTable.class).name(), params));
        }
    }
}
