package com.vivo.gamewatch.common;

/**
 * Stand-in for the phone's game watch service, which the app finds by reflection
 * (GameWatchDelegate) and asks for the device's ids with execute("info_provide", kind). Here it
 * answers with the device id it is given in deviceId, and with none while that is null.
 */
public final class GameWatchManager {
    public static volatile String deviceId;
    private static final GameWatchManager INSTANCE = new GameWatchManager();

    private GameWatchManager() {
    }

    public static GameWatchManager getInstance() {
        return INSTANCE;
    }

    public Object[] execute(String command, Object[] params) {
        if (!"info_provide".equals(command)) {
            return null;
        }
        String id = deviceId;
        return id == null ? new Object[0] : new Object[]{id};
    }
}
