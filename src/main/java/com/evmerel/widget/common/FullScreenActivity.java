package com.evmerel.widget.common;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.constraintlayout.motion.widget.r_2;

import widget.host.WidgetManager;

/**
 * An activity that a widget opens over the whole screen for the widget id and provider of its
 * intent. While it lives, the launcher's touch and key events for that widget come to it when no
 * component activity shows the widget.
 */
public class FullScreenActivity extends Activity {
    public int widgetId;
    public ComponentName provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetId = getIntent().getIntExtra("widgetId", 0);
        provider = getIntent().getParcelableExtra("provider");
        WidgetManager.getInstance().fullScreenActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WidgetManager.getInstance().fullScreenActivities.remove(this);
    }

    public boolean onWidgetMotionEvent(ComponentName provider, int appWidgetId, MotionEvent ev) {
        runOnUiThread(new r_2(11, this, ev));
        return true;
    }

    public boolean onWidgetKeyEvent(ComponentName provider, int appWidgetId, KeyEvent event) {
        runOnUiThread(new r_2(12, this, event));
        return true;
    }
}
