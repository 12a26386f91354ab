/*
 * Collects warn events for each appId and uploads them at most once per 24-hour interval, running
 * its work on a handler built from the given looper; the WarnEmitter it creates uses the same
 * looper. sendAddAppId queues a message that adds the appId to the persisted WarnValue, and
 * requestUpload queues a single upload message. When an upload is due, doUpload gathers events
 * from each recorded appId's app cache and type caches plus AppWarnPost and TypeWarnPost. It then
 * reports them under "65", flushes that channel and clears the appIds. AppValue and TypeCache
 * objects are created on first request for each appId and type and are kept in concurrent maps.
 */
package com.vivo.analytics.core.warn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.handler.BaseHandler;
import com.vivo.analytics.core.upload.UploadStatus;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.core.db.DbManager;
import com.vivo.analytics.core.config.Config;
import com.vivo.analytics.core.report.ReportManager;
import com.vivo.analytics.core.warn.post.AppValueCache;
import com.vivo.analytics.core.warn.post.AppValueCache.AppValue;
import com.vivo.analytics.core.warn.post.AppWarnPost;
import com.vivo.analytics.core.warn.post.TypeCacheHolder;
import com.vivo.analytics.core.warn.post.TypeCacheHolder.TypeCache;
import com.vivo.analytics.core.warn.post.TypeWarnPost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WarnWorker {
    private final Handler handler;
    private final Config config;
    private final WarnEmitter emitter;
    private Map<String, AppValue> appValueCache = new ConcurrentHashMap<>(4);
    private Map<String, Map<Integer, TypeCache>> typeCaches =
            new ConcurrentHashMap<>(4);
    private Context context;
    private final WarnValue warnValue;
    /**
     * Set after the first upload pass whether or not anything was due; it is changed on the
     * handler and read in requestUpload.
     */
    private boolean uploadDone = false;

    private static final int MSG_NONE = 0;
    private static final int MSG_ADD_EVENT = 1;
    private static final int MSG_UPLOAD = 2;

    private static final String TAG = "WarnWorker";
    public Looper getLooper() {
        return handler.getLooper();
    }

    public WarnEmitter getEmitter() {
        return emitter;
    }

    /**
     * With cache false, the shared default AppValue is returned and nothing is stored. Otherwise
     * the first call for an appId creates one with the given tag, and later calls reuse it
     * whatever tag they pass.
     */
    public AppValue getAppValue(Context context, String appId,
                                    String tag, boolean cache) {
        AppValue appValue;
        if (!cache) {
            appValue = AppValueCache.getDefault();
        } else {
            appValue = appValueCache.get(appId);
            if (appValue == null) {
                appValue = AppValueCache.create(context,
                        config, appId, tag);
                appValueCache.put(appId, appValue);
            }
        }
        return appValue;
    }

    public TypeCache getDefaultCache() {
        return TypeCacheHolder.getDefault();
    }

    /**
     * Looks up by appId and then by type. For example, appId "a" with type 102 first creates the
     * inner map for "a", then a TypeCache built with this worker's handler, and returns that same
     * instance afterwards.
     */
    public TypeCache getTypeCache(Context context,
                                      String appId, int type,
                                      boolean cache) {
        TypeCache typeCache;
        if (!cache) {
            typeCache = TypeCacheHolder.getDefault();
        } else {
            Map<Integer, TypeCache> typeGroup =
                    typeCaches.get(appId);
            if (typeGroup == null) {
                typeGroup = new ConcurrentHashMap<>(4);
                typeCaches.put(appId, typeGroup);
            }
            typeCache = typeGroup.get(type);
            if (typeCache == null) {
                typeCache = TypeCacheHolder.create(context, config,
                        appId, type, handler);
                typeGroup.put(type, typeCache);
            }
        }
        return typeCache;
    }

    public void sendAddAppId(String appId) {
        WarnMessage.create(MSG_ADD_EVENT)
                .setAppId(appId)
                .send(this.handler);
    }

    /**
     * Non-forced requests stop after one completed pass. A busy uploadStatus drops the request
     * even when it is forced, and an upload that is already queued is not queued twice.
     */
    public void requestUpload(boolean force, UploadStatus uploadStatus) {
        if (!force && uploadDone) {
            // 已执行过一次上报流程，非强制时不再重复。
            return;
        }

        if (uploadStatus != null && uploadStatus.isBusy()) {
            return;
        }

        if (!handler.hasMessages(MSG_UPLOAD)) {
            handler.sendEmptyMessage(MSG_UPLOAD);
        }
    }

    public WarnWorker(Context context, DbManager dbManager,
                          Looper looper,
                          Config conf) {
        this.context = context;
        handler = new WarnHandler(looper);
        this.config = conf;
        // The emitter gets this worker's looper, so storing warnings and uploading them are
        // handled on the same looper.
        emitter = new WarnEmitter(dbManager, getLooper());
        if (Logger.isDebug) {
            Log.d(TAG, "warn db emitter init: " + true);
        }
        warnValue = WarnValue.create(this.context, conf);
    }

    public class WarnHandler extends BaseHandler<WarnMessage> {
        public WarnHandler(Looper looper) {
            super(looper);
        }

        @Override
        public String getName() {
            return "WarnHandler";
        }

        @Override
        public boolean isAsync() {
            return false;
        }

        @Override
        public boolean handleMessage(int type, WarnMessage msg) {

            switch (type) {
                case MSG_NONE:
                    return false;
                // Saves at once so that the appId is kept until the next due upload.
                case MSG_ADD_EVENT:
                    getWarnValue(WarnWorker.this).addAppId(msg.getAppId()).save();
                    return true;
                case MSG_UPLOAD:
                    triggerUpload(WarnWorker.this);
                    return true;
            }
            return false;
        }
    }

    private void doUpload() {
        boolean canUpload = warnValue.isUploadDue();
        if (Logger.isDebug) {
            Log.d(TAG, "upload warn event. canUpload: " + canUpload);
        }
        if (canUpload) {
            List<String> appIds = warnValue.getAppIds();
            // Besides its app cache, each appId is polled for these three type caches, and
            // post(true) is used on every source.
            int[] types = new int[]{101, 102, 103};
            List<Event> warnEvents = new ArrayList<>(16);
            // 汇总各 appId 及其各类型缓存中的告警事件
            for (String appId : appIds) {
                List<Event> events = getAppValue(context, appId,
                        "",true).post(true);
                warnEvents.addAll(events);
                for (int type : types) {
                    events = getTypeCache(context, appId,
                            type, true).post(true);
                    warnEvents.addAll(events);
                }
            }
            // These two posts are built fresh from the emitter on each pass rather than taken from
            // the caches.
            warnEvents.addAll(AppWarnPost.create(emitter).post(true));
            warnEvents.addAll(TypeWarnPost.create(emitter).post(true));
            if(Logger.isDebug) {
                Logger.d(TAG, "WarnEvent upload, size: " + warnEvents.size());
            }
            // Nothing is reported when no events were found, but the upload time is still reset
            // below.
            if (warnEvents.size() > 0) {
                ReportManager.getInstance().report("65", warnEvents);
                ReportManager.getInstance().flush("65");
            }

            // Restamps the time and clears the appIds even if there was nothing to report, so the
            // next pass waits another 24 hours.
            warnValue.markUploaded(true).save();
        }
        uploadDone = true;
    }

    private static void triggerUpload(WarnWorker worker) {
        worker.doUpload();
    }

    private static WarnValue getWarnValue(WarnWorker worker) {
        return worker.warnValue;
    }

    public static class WarnMessage {
        private String appId;
        private int what;

        private WarnMessage(int what) {
            this.what = what;
        }

        public static WarnMessage create(int what) {
            return new WarnMessage(what);
        }

        public WarnMessage setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public String getAppId() {
            return this.appId;
        }

        /**
         * The message carries this object as obj, so WarnHandler receives it together with its
         * appId, while what selects the handler case.
         */
        public void send(Handler handler) {
            Message msg = handler.obtainMessage(this.what);
            msg.obj = this;
            msg.sendToTarget();
        }
    }
}
