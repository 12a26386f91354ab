/*
 * Handler contract: handleMessage returns true when it took the message, and release frees what
 * the handler holds.
 */
package com.vivo.game.card.core.ipc;

import android.os.Message;

public interface MessageProcess {
    boolean handleMessage(WidgetLauncherService context, Message msg);

    void release();
}
