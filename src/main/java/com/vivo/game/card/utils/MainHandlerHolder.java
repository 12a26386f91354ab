/*
 * Holds one Handler bound to the main looper, for posting work to the main thread.
 */
package com.vivo.game.card.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class MainHandlerHolder {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
