package com.google.common.reflect;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import threading.ExecutorHolder;

/**
 * The app's shared executor (not part of Guava): work goes to the
 * shared thread pool, and mainHandler posts to the main thread.
 */
public final class SharedExecutor implements Executor {
    public final Object mainHandler;

    public SharedExecutor(Object handler) {
        this.mainHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable task) {
        ExecutorHolder.EXECUTOR.execute(task);
    }
}
