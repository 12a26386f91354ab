package com.google.common.reflect;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import threading.ExecutorHolder;

/**
 * The app's shared executor under the optimizer's name (not part of Guava): work goes to the
 * shared thread pool, and o_3 posts to the main thread.
 */
public final class v_2 implements Executor {
    public final Object o_3;

    public v_2(Object handler) {
        this.o_3 = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void w(Runnable task) {
        execute(task);
    }

    @Override
    public void execute(Runnable task) {
        ExecutorHolder.EXECUTOR.execute(task);
    }
}
