/*
 * Bound service that other components reach through a Messenger. It hands its binder only to
 * intents that carry the expected connect code. Incoming messages go to a MessageDispatchHandler
 * on the main looper, and the jump, expose and widget processors are kept in a list whose release
 * methods run in onDestroy.
 */
package com.vivo.game.card.core.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

/**
 * @Description 负责其他模块与卡片通信
 */
public final class WidgetLauncherService extends Service {

    public final WidgetMsgProcess widgetMsgProcess;
    public final ArrayList<MessageProcess> messageProcessors;
    public final Messenger messenger;

    public WidgetLauncherService() {
        JumpMsgProcess jumpMsgProcess = new JumpMsgProcess();
        ExposeMsgProcess exposeMsgProcess = new ExposeMsgProcess();
        widgetMsgProcess = new WidgetMsgProcess();
        MessageProcess[] processes = {jumpMsgProcess, exposeMsgProcess, widgetMsgProcess};
        messageProcessors = CollectionsKt.arrayListOf(processes);
        Looper mainLooper = Looper.getMainLooper();
        // The handler is on the main looper, so message processing runs on the main thread.
        androidx.appcompat.app.MessageDispatchHandler handler = new androidx.appcompat.app.MessageDispatchHandler(this, mainLooper, 2);
        messenger = new Messenger(handler);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        try {
            // only callers passing the expected connect code get the binder
            long connectCode = intent.getLongExtra("connent_code", -1L);
            if (connectCode == 1234685765L) {
                return messenger.getBinder();
            }
            // A missing extra reads as -1 and gets null. On the client, a null binder reaches
            // CommunicateConnection.onNullBinding, which unbinds.
            return null;
        } catch (Throwable e) {
            AppLog.e("WidgetLauncherService", "onBind", e);
            return null;
        }
    }

    @Override
    public final void onDestroy() {
        AppLog.d("WidgetLauncherService", "onDestroy");
        super.onDestroy();
        try {
            for (MessageProcess process : messageProcessors) {
                process.release();
            }
        } catch (Throwable e) {
            AppLog.e("WidgetLauncherService", "onDestroy", e);
        }
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        AppLog.d("WidgetLauncherService", "onUnbind");
        // Keeps the default result, which means onRebind is not requested when clients bind again.
        return super.onUnbind(intent);
    }
}
