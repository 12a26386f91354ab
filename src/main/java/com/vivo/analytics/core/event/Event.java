package com.vivo.analytics.core.event;

import java.util.Map;

/**
 * An analytics event: its id, start time and duration, its parameters, and the kind of report it
 * belongs to (101 single, 103 trace, 104 warn). T is the concrete event class.
 */
public abstract class Event<T> {
    private final String eventId;
    private final String startTime;
    private final String duration;
    private Map<String, String> params;
    private final int type;
    private boolean keepParams;

    protected Event(String eventId, String startTime, String duration, Map<String, String> params, int type) {
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.params = params;
        this.type = type;
    }

    public String getEventId() {
        return eventId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getType() {
        return type;
    }

    /**
     * Whether the parameters stay on the event once its upload is answered; otherwise the SDK
     * drops them after the callbacks have seen the answer.
     */
    public boolean isKeepParams() {
        return keepParams;
    }

    public void setKeepParams(boolean keepParams) {
        this.keepParams = keepParams;
    }

    public void releaseParams() {
        if (!keepParams) {
            params = null;
        }
    }

    @Override
    public String toString() {
        return "eventId=" + eventId + ", startTime=" + startTime + ", duration=" + duration
                + ", type=" + type + ", params=" + params;
    }
}
