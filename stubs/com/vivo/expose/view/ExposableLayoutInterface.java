package com.vivo.expose.view;

import android.graphics.Rect;

/**
 * Stand-in for the exposure SDK's layout callback (com.vivo.expose.view.ExposableLayoutInterface):
 * the SDK tells an exposable view when its visible part changes.
 */
public interface ExposableLayoutInterface {
    void onExposeVisibleChangeCallback(boolean isBecomeVisible, Rect adjustRect, int top, int bottom);
}
