package com.evmerel.widget.common;

import android.os.Bundle;

/**
 * A widget view that the host view (AnimWidgetHostView) drives directly: its id, state and motion
 * commands, colour changes and deep-shortcut data.
 */
public interface IVivoWidgetBase {
    void updateWidgetId(int widgetId);

    /** 10 active, 11 inactive (with "motion" and "direction"), 4 old/new widget id, others as sent. */
    void onWidgetStateChange(int command, Bundle extra);

    void onWidgetColorChange(String colorType, Bundle colors);

    String getWidgetDeepShortcutsData();

    /** An extra launcher command; widgets that take none keep this empty default. */
    default void onCommandToWidgetExtra(int command, Bundle extra) {
    }
}
