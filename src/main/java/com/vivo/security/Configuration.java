/*
 * Builder keeps the application context rather than the context passed in.
 */
package com.vivo.security;

import android.content.Context;

public final class Configuration {
    public static class Builder {
        public final Context mContext;

        public Builder(Context context) {
            this.mContext = context.getApplicationContext();
        }
    }

    private Configuration() {
    }
}
