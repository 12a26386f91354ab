/*
 * Handles message 450 by reading a duration and two status ints from its data and passing them to
 * ReportHelpers.reportCardStatus. Every other code returns false, meaning the message was not
 * handled here.
 */
package com.vivo.game.card.core.ipc;

import android.os.BaseBundle;
import android.os.Message;

import com.bumptech.glide.ReportHelpers;

import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

public final class ExposeMsgProcess implements MessageProcess {
    @Override
    public final boolean handleMessage(WidgetLauncherService context, Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(context, "context");
        AppLog.d("ExposeMsgProcess", "handleMessage " + msg.what);
        if (msg.what == 450) {
            BaseBundle data = msg.getData();
            // Each value falls back to 0 when the bundle is null or lacks the key.
            long dur = data != null ? data.getLong("dur") : 0L;
            BaseBundle data1 = msg.getData();
            int cardStatus = data1 != null ? data1.getInt("tmgp_card_status") : 0;
            BaseBundle data2 = msg.getData();
            int status = data2 != null ? data2.getInt("tmgp_status") : 0;
            ReportHelpers.reportCardStatus(cardStatus, status, dur);
            return true;
        }
        return false;
    }

    @Override
    public final void release() {
    }
}
