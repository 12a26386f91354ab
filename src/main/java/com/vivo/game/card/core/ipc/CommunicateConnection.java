/*
 * ServiceConnection that keeps CommunicateManager's static binding state in step with the launcher
 * service. On connect it moves the shared death recipient to the new binder, stores the binder and
 * messengers, and posts message 1 to the reply handler. It then replays pending package enable and
 * disable notices. On disconnect it clears that state. A null binding unbinds through the saved
 * context, and a dead binding also starts a reconnect.
 */
package com.vivo.game.card.core.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

/**
 * @Description 与 WidgetLauncherService 的连接回调
 */
public final class CommunicateConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(service, "service");
        CommunicateManager.isBound = true;
        try {
            // DEATH_HANDLE is unlinked from the old binder first, so that one recipient is linked
            // to only one binder. A failure here is only logged, and the new binder is still
            // stored below.
            IBinder previousService = CommunicateManager.service;
            if (previousService != null) {
                previousService.unlinkToDeath(CommunicateManager.DEATH_HANDLE, 0);
            }
            service.linkToDeath(CommunicateManager.DEATH_HANDLE, 0);
        } catch (Exception e) {
            AppLog.w("CommunicateManager", "service.linkToDeath e=" + e.getMessage());
        }
        CommunicateManager.service = service;
        CommunicateManager.serviceMessenger = new Messenger(service);
        CommunicateManager.replyMessenger = new Messenger(CommunicateManager.handler);
        AppLog.d("CommunicateManager", "onServiceConnected......mService=" + CommunicateManager.service);
        Message obtain = Message.obtain();
        obtain.what = 1;
        CommunicateManager.handler.sendMessage(obtain);
        try {
            // The loops run over copies because notifyPackageEnabled, notifyPackageDisabled and
            // triggerActiveState add to and remove from these same sets while the loop runs.
            for (String activePackage : (List<String>) CollectionsKt.toList(CommunicateManager.ACTIVE_PACKAGES)) {
                CommunicateManager.notifyPackageEnabled(activePackage);
            }
            for (String inactivePackage : (List<String>) CollectionsKt.toList(CommunicateManager.INACTIVE_PACKAGES)) {
                CommunicateManager.notifyPackageDisabled(inactivePackage);
            }
        } catch (Throwable e2) {
            AppLog.e("CommunicateManager", "onServiceConnected", e2);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Only the flag and references are cleared. contextRef is kept, so a later
        // connectWidgetLauncherService(null) can bind again through it.
        CommunicateManager.isBound = false;
        CommunicateManager.service = null;
        CommunicateManager.serviceMessenger = null;
        CommunicateManager.replyMessenger = null;
        AppLog.d("CommunicateManager", "onServiceDisconnected......");
    }

    @Override
    public final void onBindingDied(ComponentName name) {
        Intrinsics.checkNotNullParameter(name, "name");
        AppLog.d("CommunicateManager", "onBindingDied......name = " + name);
        Context context = CommunicateManager.getSavedContext();
        if (context != null) {
            context.unbindService(this);
        }
        // Passing null makes the reconnect use the context saved by an earlier connect. If that
        // context is gone, no bind happens.
        CommunicateManager.connectWidgetLauncherService(null);
    }

    @Override
    public final void onNullBinding(ComponentName name) {
        Intrinsics.checkNotNullParameter(name, "name");
        AppLog.d("CommunicateManager", "onNullBinding......name = " + name);
        CommunicateManager.isBound = false;
        Context context = CommunicateManager.getSavedContext();
        if (context != null) {
            context.unbindService(this);
        }
    }
}
