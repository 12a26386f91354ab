package app.tgp;

import android.content.SharedPreferences;

import prefs.TgpPrefs;

/**
 * Saves the time of the last game-record request, from which the usage window is counted.
 */
public final class SaveRequestTimeTask implements Runnable {
    private final long time;

    public SaveRequestTimeTask(long time) {
        this.time = time;
    }

    @Override
    public void run() {
        SharedPreferences preferences = TgpPrefs.preferences;
        if (preferences != null) {
            preferences.edit().putLong("sp_tgp_request_time", time).apply();
        }
    }
}
