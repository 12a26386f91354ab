package com.vivo.analytics.core.event;

import java.util.Map;

/** An event reported on its own, not as part of a trace. */
public abstract class BaseSingleEvent extends Event<BaseSingleEvent> {
    protected BaseSingleEvent(String eventId, String startTime, String duration, Map<String, String> params, int type) {
        super(eventId, startTime, duration, params, type);
    }
}
