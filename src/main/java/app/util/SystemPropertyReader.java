package app.util;

import java.lang.reflect.Method;

import app.util.vlog.AppLog;

/**
 * Reads the phone's system properties (the hidden android.os.SystemProperties, by reflection); the
 * default comes back when the property is unset or cannot be read.
 */
public final class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    public static String get(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Throwable e) {
            AppLog.errorWithThrowable("SystemPropertyReader", "get " + key, e);
            return defaultValue;
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(get(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
