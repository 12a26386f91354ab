/*
 * One widget's state as a provider reports it. checkWidgetViewStatus re-sends only statuses with
 * visible set to true.
 */
package com.vivo.game.card.core.ipc;

public final class WidgetViewStatus {
    public int viewState;
    public boolean visible;
    public boolean enabled;
    public int widgetId;
    public long dataVersion;
    public boolean isDormant;

    public WidgetViewStatus() {}

    public WidgetViewStatus(int viewState) {
        this.viewState = viewState;
        this.visible = false;
    }
}
