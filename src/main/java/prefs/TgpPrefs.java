package prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * The widget's one preferences file: the request time, the cached game records per device and the
 * cached query params. Null while no application is recorded.
 */
public final class TgpPrefs {
    public static final SharedPreferences preferences;

    static {
        Application application = AppContextHolder.getContext();
        preferences = application != null ? application.getSharedPreferences("tgp_prefs", Context.MODE_PRIVATE) : null;
    }

    private TgpPrefs() {
    }

    public static String get(String key) {
        return preferences != null ? preferences.getString(key, null) : null;
    }

    public static void put(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static void remove(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }
}
