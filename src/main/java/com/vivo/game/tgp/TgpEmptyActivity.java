/*
 * Activity that logs its own creation and finishes at once, so starting it leaves no screen
 * behind.
 */
package com.vivo.game.tgp;

import android.app.Activity;
import android.os.Bundle;

import app.util.vlog.AppLog;

// 空activity，创建后立即结束
public final class TgpEmptyActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debugTagged("TgpEmptyActivity", "onCreate");
        finish();
    }
}
