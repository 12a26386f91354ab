package com.evmerel.widget.common;

import android.app.Application;
import android.os.Bundle;

/**
 * The widget SDK's application: the launcher's extra data (callback code 6) is kept here.
 */
public class VivoWidgetApplication extends Application {
    public static VivoWidgetApplication mInstance;

    public Bundle extraData;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public void updateExtraData(Bundle extraData) {
        this.extraData = extraData;
    }
}
