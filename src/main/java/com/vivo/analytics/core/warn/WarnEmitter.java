/*
 * Buffers warn posts and writes them to the database through a handler built on the given looper.
 * add and addAll only post messages. CacheHandler then inserts a disabled post's record at once,
 * while an enabled post joins the pending list and reschedules a flush 10 seconds out, so a burst
 * of adds is written as one batch 10 seconds after the last add. A flush turns every pending post
 * into a record, inserts them together and releases them. queryRecords and countRecords call
 * DbManager directly without going through the handler.
 */
package com.vivo.analytics.core.warn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.core.handler.BaseHandler;
import com.vivo.analytics.core.db.DbManager;
import com.vivo.analytics.core.db.DbRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WarnEmitter {
    private final Handler handler;
    private final DbManager dbManager;
    /**
     * Only read and changed inside CacheHandler.handleMessage, so it is touched only while the
     * handler processes messages.
     */
    private List<BaseWarnPost> pending = new ArrayList<>();
    private final static long FLUSH_DELAY_MILLIS =
            TimeUnit.SECONDS.toMillis(10);
    private static final int QUERY_LIMIT = 1000;
    /**
     * Set by the first WarnEmitter constructed and never replaced afterwards; getInstance returns
     * null until then.
     */
    @Deprecated
    private static WarnEmitter instance = null;

    private static final int MSG_NONE = 0;
    private static final int MSG_ADD = 1;
    private static final int MSG_ADD_ALL = 2;
    private static final int MSG_FLUSH = 3;

    private static final String TAG = "WarnEmitter";
    @Deprecated
    public static WarnEmitter getInstance() { return instance;  }
    public WarnEmitter(DbManager dbManager, Looper looper) {
        this.dbManager = dbManager;
        handler = new CacheHandler(looper);
        if (instance == null) {
            instance = this;
        }
    }

    public static long getFlushDelay() { return FLUSH_DELAY_MILLIS; }

    @Deprecated
    public boolean flushNow() {
        if (handler.hasMessages(MSG_FLUSH)) {
            handler.removeMessages(MSG_FLUSH);
        }
        Message.obtain(handler, MSG_FLUSH, null).sendToTarget();
        return true;
    }

    public void cancelFlush() {
        if (handler.hasMessages(MSG_FLUSH)) {
            handler.removeMessages(MSG_FLUSH);
        }
    }

    /**
     * Removing any queued flush before sending a new one keeps at most one flush pending and
     * pushes it back by delayMillis. For example, adds at 0 s and at 4 s lead to a single flush at
     * 14 s.
     */
    public boolean flushDelayed(long delayMillis) {
        if (handler.hasMessages(MSG_FLUSH)) {
            handler.removeMessages(MSG_FLUSH);
        }
        Message message = Message.obtain(handler, MSG_FLUSH, null);
        return handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Returns true at once; whether the post is stored is decided later in handleMessage.
     */
    public boolean add(BaseWarnPost post) {
        Message.obtain(handler, MSG_ADD, post).sendToTarget();
        return true;
    }

    public boolean addAll(List<BaseWarnPost> posts) {
        Message.obtain(handler, MSG_ADD_ALL, posts).sendToTarget();
        return true;
    }

    @SuppressWarnings("unchecked")
    public List<DbRecord> queryRecords(String key) {
        // The cast assumes the query's execute result is a list of DbRecord.
        return (List<DbRecord>) this.dbManager.query(key, QUERY_LIMIT).execute();
    }

    public int countRecords(String key) {
        return (Integer) this.dbManager.count(key).execute();
    }

    public class CacheHandler extends BaseHandler<Object> {
        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public String getName() {
            return "CacheHandler";
        }

        @Override
        public boolean handleMessage(int what, Object obj) {
            switch (what) {
                case MSG_NONE:
                    return false;
                case MSG_ADD: {
                    BaseWarnPost post = (BaseWarnPost) obj;
                    boolean result;
                    // Enabled posts wait for the batch flush; any other post is inserted at once
                    // as a single record, which is released right after.
                    if (post.isEnabled()) {
                        result = pending.add(post);
                        flushDelayed(getFlushDelay());
                    } else {
                        DbRecord entry = post.createRecord();
                        // An insert result of zero or more counts as success.
                        result = ((Integer) dbManager.insert(entry).execute() >= 0);
                        entry.release();
                    }
                    return result;
                }
                case MSG_ADD_ALL: {
                    @SuppressWarnings("unchecked")
                    List<BaseWarnPost> posts = (List<BaseWarnPost>) obj;
                    List<DbRecord> entries = null;
                    boolean statResult = false;
                    for (BaseWarnPost p : posts) {
                        if (p.isEnabled()) {
                            // statResult keeps the result of the last add, and a flush is
                            // scheduled once after the loop rather than once for each post.
                            statResult = pending.add(p);
                        } else {
                            if (entries == null) {
                                entries = new ArrayList<>(posts.size());
                            }
                            entries.add(p.createRecord());
                        }
                    }
                    if (statResult) {
                        flushDelayed(getFlushDelay());
                    }
                    if (entries != null && entries.size() > 0) {
                        // When there are disabled posts, the result of their batch insert replaces
                        // statResult, so the returned value reflects that insert and not the
                        // pending adds.
                        statResult = ((Integer) dbManager.insert(entries).execute() >= 0);
                        releaseEntries(entries);
                    }
                    return statResult;
                }
                case MSG_FLUSH: {
                    boolean result = false;
                    if (pending != null && pending.size() > 0) {
                        // Pending is copied and cleared before the insert, so posts added by later
                        // messages start a new batch, and a failed insert does not put these posts
                        // back.
                        List<BaseWarnPost> p = new ArrayList<>(pending);
                        pending.clear();
                        List<DbRecord> entries = new ArrayList<>(p.size());
                        for (BaseWarnPost post : p) {
                            entries.add(post.createRecord());
                        }
                        result = ((Integer) dbManager.insert(entries).execute() >= 0);
                        releaseEntries(entries);
                    }
                    return result;
                }
            }
            return false;
        }

        @Override
        public boolean isAsync() {
            return false;
        }

        private void releaseEntries(List<DbRecord> entries) {
            for (DbRecord entry : entries) {
                entry.release();
            }
        }
    }

}
