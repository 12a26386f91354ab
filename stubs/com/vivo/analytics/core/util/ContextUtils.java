package com.vivo.analytics.core.util;

import android.content.Context;

/** Stand-in for the vendor analytics SDK's context helper. */
public final class ContextUtils {
    private ContextUtils() {
    }

    /** The context whose storage holds the named database: the application's. */
    public static Context getDBContext(Context context, String dbName) {
        Context application = context.getApplicationContext();
        return application != null ? application : context;
    }
}
