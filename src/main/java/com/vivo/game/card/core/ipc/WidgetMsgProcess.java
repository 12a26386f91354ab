/*
 * Claims message codes 1, 2 and 10 by returning true and returns false for every other code. Code
 * 1 has the shape sendDataVersion builds, with widgetId and dataVersion in the bundle.
 */
package com.vivo.game.card.core.ipc;

import android.os.BaseBundle;
import android.os.Message;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetMsgProcess implements MessageProcess {
    @Override
    public final boolean handleMessage(WidgetLauncherService context, Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(context, "context");
        // Codes 20 and 21 from triggerActiveState, and 450, reach default and return false here.
        switch (msg.what) {
            case 1:
                BaseBundle data = msg.getData();
                if (data != null) {
                    data.getInt("widgetId");
                }
                BaseBundle data1 = msg.getData();
                if (data1 != null) {
                    data1.getLong("dataVersion");
                }
                return true;
            case 2:
            case 10:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void release() {
    }
}
