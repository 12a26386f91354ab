/*
 * Handles the "store_auto_download" broadcast by opening an app store detail page. A non-empty
 * "param" extra opens the auto-download variant for the given id; otherwise the plain detail page
 * opens. A null context or any other action does nothing.
 */
package com.vivo.game.card.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.game.card.utils.JumpUtils;

import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

public final class AppStoreDownloadReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLog.d("AppStoreDownloadReceiver", "onReceive:" + (intent != null ? intent.getAction() : null));
        if (context == null) {
            return;
        }
        String action = intent != null ? intent.getAction() : null;
        if (Intrinsics.areEqual(action, "store_auto_download")) {
            // A missing "id" extra becomes 0 and is passed on as the string "0".
            long id = intent.getLongExtra("id", 0L);
            String param = intent.getStringExtra("param");
            if (!TextUtils.isEmpty(param)) {
                JumpUtils.jumpToAppStoreDetailAutoDownload(context, String.valueOf(id), param);
            } else {
                JumpUtils.jumpToAppStoreDetail(context);
            }
        }
    }
}
