package com.vivo.analytics.core.warn.post;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.core.config.Config;
import com.vivo.analytics.core.db.DbEntity;

/** Per-app, per-event-type counters kept for the daily warn upload. */
public final class TypeCacheHolder {
    private static TypeCache defaultCache;

    private TypeCacheHolder() {
    }

    /** A shared counter that is not stored. */
    public static synchronized TypeCache getDefault() {
        if (defaultCache == null) {
            defaultCache = new TypeCache(null, "", 0, null);
        }
        return defaultCache;
    }

    public static TypeCache create(Context context, Config conf, String appId, int type, Handler handler) {
        return new TypeCache(context, appId, type, handler);
    }

    /**
     * How many events of one type (101, 102, 103) the server took for an app. Counts are added on
     * the warn worker's thread.
     */
    @DbEntity.DbTable(name = "warn-type-value")
    public static final class TypeCache extends AppValueCache.AppValue {
        private final Handler handler;

        public TypeCache(Context context, String appId, int type, Handler handler) {
            super(context, appId, String.valueOf(type));
            this.handler = handler;
        }

        @Override
        public void add(int events) {
            if (handler == null) {
                super.add(events);
            } else {
                handler.post(() -> super.add(events));
            }
        }
    }
}
