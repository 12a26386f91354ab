package com.vivo.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the phone vendor's device-identifier SDK, which asks a system service for the
 * device's ids. Here each id is made once per process (32 hex digits) and kept in a field that the
 * start driver or a test may set; the system gives an empty or all-zero OAID when ad tracking is
 * limited.
 */
public final class IdentifierManager {
    public static volatile String oaid = newId();
    public static volatile String vaid = newId();
    public static volatile String aaid = newId();

    private IdentifierManager() {
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getOAID(Context context) {
        return oaid;
    }

    public static String getVAID(Context context) {
        return vaid;
    }

    public static String getAAID(Context context) {
        return aaid;
    }
}
