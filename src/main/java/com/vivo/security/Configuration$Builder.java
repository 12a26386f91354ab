package com.vivo.security;

import android.content.Context;

/**
 * Holds only the application context, so the builder never keeps an Activity alive.
 */
public class Configuration$Builder {
    public final Context mContext;

    public Configuration$Builder(Context context) {
        // A null context throws NullPointerException here.
        this.mContext = context.getApplicationContext();
    }
}
