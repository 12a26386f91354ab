package com.vivo.analytics.trace;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

/** Stand-in for the vendor analytics SDK's trace event (type 103): an event within a trace. */
public class TraceEvent extends Event<TraceEvent> {
    private final int eventType;
    private final String traceId;

    public TraceEvent(String eventId, int eventType, String traceId, Map<String, String> params) {
        super(eventId, String.valueOf(System.currentTimeMillis()), "0", params, 103);
        this.eventType = eventType;
        this.traceId = traceId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getTraceId() {
        return traceId;
    }
}
