package com.vivo.game.card.core.ipc;

import android.os.Message;

/**
 * The service's process for jump requests. No card sends one (the card views send 1, 2, 20, 21 and
 * 450), so it takes no message and holds nothing to release.
 */
public final class JumpMsgProcess implements MessageProcess {
    @Override
    public boolean handleMessage(WidgetLauncherService context, Message msg) {
        return false;
    }

    @Override
    public void release() {
    }
}
