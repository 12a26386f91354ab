package com.vivo.analytics.core.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Stand-in for the vendor analytics SDK's handler base: hands each message's what and obj to
 * handleMessage(int, T); a failing message is logged under getName() and does not stop the
 * thread. isAsync marks the messages asynchronous.
 */
public abstract class BaseHandler<T> extends Handler {
    protected BaseHandler(Looper looper) {
        super(looper);
    }

    public abstract String getName();

    public abstract boolean isAsync();

    public abstract boolean handleMessage(int what, T obj);

    @Override
    @SuppressWarnings("unchecked")
    public final void handleMessage(Message msg) {
        try {
            handleMessage(msg.what, (T) msg.obj);
        } catch (RuntimeException e) {
            Log.e(getName(), "message " + msg.what + " failed", e);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        msg.setAsynchronous(isAsync());
        return super.sendMessageAtTime(msg, uptimeMillis);
    }
}
