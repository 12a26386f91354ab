package com.vivo.analytics.core.event;

/** Settings of the event store. */
public final class EventConfig {
    /**
     * Events stored before the GDPR columns existed carry no consent marks, so upgradeToGDPR
     * deletes them unless this is turned off.
     */
    public static volatile boolean clearOnUpgrade = true;

    private EventConfig() {
    }

    public static boolean shouldClearOnUpgrade() {
        return clearOnUpgrade;
    }
}
