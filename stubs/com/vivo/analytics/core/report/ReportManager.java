/*
 * Holds one shared instance whose public calls mostly post work to a HandlerThread that starts
 * lazily and that getLooper restarts if it has died. On that thread, report writes each copied
 * event as a row, queues it with its UTF-8 size and counts it for the warn worker; it uploads when
 * the call is immediate or the delayed queue reaches BATCH_SIZE. upload pops batches while
 * reporting stays enabled. send returns false only for a negative code, and upload then requeues
 * that batch and stops. Any non-negative code deletes the batch's rows: 2xx adds per-type counts
 * to the warn caches, other codes post a type warning, and a negative code posts an app warning
 * instead. Every outcome then goes to the callbacks before the events' params are released. Stores
 * and the WarnWorker are rebuilt when the bound context changes, and the worker also when the
 * looper differs. init with another application clears the callbacks and the global config.
 */
package com.vivo.analytics.core.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.analytics.Callback;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.core.config.Config;
import com.vivo.analytics.core.db.DbManager;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventCache;
import com.vivo.analytics.core.event.EventTable;
import com.vivo.analytics.core.upload.UploadStatus;
import com.vivo.analytics.core.warn.WarnWorker;
import com.vivo.analytics.core.warn.post.AppWarnPost;
import com.vivo.analytics.core.warn.post.TypeWarnPost;
import com.vivo.analytics.trace.TraceEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the core of the vendor's analytics SDK, which no registry serves. Each app id gets
 * an SQLite database (the carried EventDBHelper, as EventTable) and two EventCache queues,
 * immediate and delayed. Immediate events are uploaded at once, delayed ones when a batch of 20
 * is full or the app id is flushed. A batch is posted as JSON to the app id's report URL; every
 * answer goes to the registered Callbacks, and the rows are deleted once the server has answered.
 * While the GlobalConfig turns reporting off, nothing is stored or sent. All work, and the carried
 * WarnWorker's daily warn upload (app id "65"), runs on one background thread.
 */
public final class ReportManager implements UploadStatus {
    /** Setting: scheme://host:port that replaces the host of every report URL (tests: 127.0.0.1). */
    public static final String BASE_URL_PROPERTY = "analytics.report.base";
    private static final String DEFAULT_URL = "https://report.example/client/upload/report";
    private static final String WARN_APP_ID = "65";
    private static final int BATCH_SIZE = 20;
    private static final ReportManager INSTANCE = new ReportManager();

    private final Map<String, AppIdConfig> appIdConfigs = new ConcurrentHashMap<>();
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private volatile GlobalConfig globalConfig = new GlobalConfig.Builder().build();
    private volatile Context context;
    private volatile boolean busy;
    private HandlerThread thread;
    private Handler handler;
    /** Touched on the background thread only. */
    private final Map<String, Store> stores = new HashMap<>();
    private WarnWorker warnWorker;
    private Context warnContext;

    private static final class Entry {
        final long id;
        final Event<?> event;
        final String data;
        final int size;

        Entry(long id, Event<?> event, String data, int size) {
            this.id = id;
            this.event = event;
            this.data = data;
            this.size = size;
        }
    }

    private static final class Store {
        final Context context;
        final EventTable table;
        final EventCache<Entry> immediate;
        final EventCache<Entry> delayed;

        Store(Context context, String appId) {
            this.context = context;
            table = new EventTable(context, 101, "vivo_analytics_" + appId.replaceAll("\\W", "_") + ".db",
                    EventTable.VERSION, appId);
            immediate = new EventCache<>(appId, "EventCache-imd");
            delayed = new EventCache<>(appId, "EventCache-delay");
        }
    }

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** Binds the SDK to the application; another application starts from fresh state. */
    public void init(Context context, String appId) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application != this.context) {
            callbacks.clear();
            globalConfig = new GlobalConfig.Builder().build();
            this.context = application;
        }
        post(() -> {
            warn().sendAddAppId(appId);
            warn().requestUpload(false, this);
        });
    }

    public void setAppIdConfig(String appId, AppIdConfig config) {
        appIdConfigs.put(appId, config);
    }

    public void setGlobalConfig(GlobalConfig config) {
        globalConfig = config;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    /** The background thread's looper. */
    public synchronized Looper getLooper() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("vivo-analytics");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return thread.getLooper();
    }

    private void post(Runnable task) {
        getLooper();
        handler.post(task);
    }

    /** Queues delayed events. */
    public void report(String appId, List<? extends Event> events) {
        report(appId, events, false);
    }

    public void report(String appId, List<? extends Event> events, boolean immediate) {
        if (!globalConfig.isReportEnable() || context == null || appId == null) {
            return;
        }
        List<Event<?>> copy = new ArrayList<>();
        for (Event<?> event : events) {
            copy.add(event);
        }
        post(() -> {
            Store store = store(appId);
            EventCache<Entry> cache = immediate ? store.immediate : store.delayed;
            for (Event<?> event : copy) {
                String data = toJson(event).toString();
                int size = data.getBytes(StandardCharsets.UTF_8).length;
                cache.add(new Entry(store.table.insert(event, data, immediate ? 1 : 2, size), event, data, size), size);
            }
            warn().getAppValue(store.context, appId, "", true).add(copy.size());
            if (immediate || cache.size() >= BATCH_SIZE) {
                upload(appId, store, cache, immediate);
            }
        });
    }

    /** Uploads everything queued for the app id. */
    public void flush(String appId) {
        post(() -> {
            Store store = store(appId);
            upload(appId, store, store.immediate, true);
            upload(appId, store, store.delayed, false);
        });
    }

    private Store store(String appId) {
        Store store = stores.get(appId);
        if (store == null || store.context != context) {
            store = new Store(context, appId);
            stores.put(appId, store);
        }
        return store;
    }

    private WarnWorker warn() {
        if (warnWorker == null || warnContext != context || warnWorker.getLooper() != Looper.myLooper()) {
            warnContext = context;
            warnWorker = new WarnWorker(context, new DbManager(context), Looper.myLooper(), new Config(WARN_APP_ID));
        }
        return warnWorker;
    }

    private void upload(String appId, Store store, EventCache<Entry> cache, boolean immediate) {
        AppIdConfig config = appIdConfigs.get(appId);
        String url = config == null ? DEFAULT_URL : immediate ? config.getSingleImdUrl() : config.getSingleDelayUrl();
        busy = true;
        try {
            while (globalConfig.isReportEnable() && cache.size() > 0) {
                List<Entry> batch = cache.pop();
                if (!send(appId, store, url, batch, immediate)) {
                    for (Entry entry : batch) {
                        cache.add(entry, entry.size);
                    }
                    break;
                }
            }
        } finally {
            busy = false;
        }
        warn().requestUpload(true, this);
    }

    /** Posts one batch; false when the server was not reached (the batch stays queued). */
    private boolean send(String appId, Store store, String url, List<Entry> batch, boolean immediate) {
        int code;
        String message;
        try {
            JSONArray array = new JSONArray();
            for (Entry entry : batch) {
                array.put(new JSONObject(entry.data));
            }
            byte[] body = new JSONObject().put("appId", appId).put("events", array).toString()
                    .getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            code = connection.getResponseCode();
            message = connection.getResponseMessage();
            connection.disconnect();
        } catch (IOException | JSONException e) {
            code = -1;
            message = e.toString();
        }
        List<Event<?>> events = new ArrayList<>(batch.size());
        List<Long> ids = new ArrayList<>(batch.size());
        Map<Integer, Integer> types = new HashMap<>();
        for (Entry entry : batch) {
            events.add(entry.event);
            ids.add(entry.id);
            // A single event (101) sent as a delayed one counts as type 102.
            types.merge(entry.event.getType() == 101 && !immediate ? 102 : entry.event.getType(), 1, Integer::sum);
        }
        if (code < 0) {
            new AppWarnPost(warn().getEmitter(), appId, "upload").submit();
        } else {
            store.table.delete(ids);
            for (Map.Entry<Integer, Integer> type : types.entrySet()) {
                if (code / 100 == 2) {
                    warn().getTypeCache(store.context, appId, type.getKey(), true).add(type.getValue());
                } else {
                    new TypeWarnPost(warn().getEmitter(), appId, type.getKey()).submit();
                }
            }
        }
        for (Callback callback : callbacks) {
            callback.onRespond(code, appId, events, message);
        }
        for (Event<?> event : events) {
            event.releaseParams();
        }
        return code >= 0;
    }

    private static String resolve(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        return base == null || base.isEmpty() ? url : base + URI.create(url).getRawPath();
    }

    private static JSONObject toJson(Event<?> event) {
        try {
            JSONObject json = new JSONObject()
                    .put("eventId", event.getEventId())
                    .put("startTime", event.getStartTime())
                    .put("duration", event.getDuration())
                    .put("type", event.getType())
                    .put("params", new JSONObject(event.getParams() == null ? new HashMap<>() : event.getParams()));
            if (event instanceof TraceEvent) {
                json.put("traceId", ((TraceEvent) event).getTraceId())
                        .put("eventType", ((TraceEvent) event).getEventType());
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
