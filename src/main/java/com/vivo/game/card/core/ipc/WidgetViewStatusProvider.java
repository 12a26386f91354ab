/*
 * Returning null leaves that widget out of status re-sends and package notices.
 */
package com.vivo.game.card.core.ipc;

public interface WidgetViewStatusProvider {
    WidgetViewStatus getWidgetViewStatus();
}
