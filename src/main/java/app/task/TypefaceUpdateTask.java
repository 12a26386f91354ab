package app.task;

import app.callback.Callback2;

/**
 * Hands a typeface built off the main thread to its callback; TypefaceApplier posts it to the main
 * thread. kind 1, the only one posted, applies the value as it is.
 */
public final class TypefaceUpdateTask implements Runnable {
    public final int kind;
    public final Callback2 callback;
    public final Object value;

    public TypefaceUpdateTask(int kind, Callback2 callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.invoke(value);
    }
}
