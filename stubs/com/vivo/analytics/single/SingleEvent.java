package com.vivo.analytics.single;

import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

/** Stand-in for the vendor analytics SDK's single event (type 101). */
public class SingleEvent extends BaseSingleEvent {
    public SingleEvent(String eventId, String startTime, String duration, Map<String, String> params) {
        super(eventId, startTime, duration, params, 101);
    }
}
