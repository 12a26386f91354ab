/*
 * A single warn event that is stamped when built with the current time in milliseconds as a
 * string, then passed to BaseSingleEvent along with "0", the caller's params and the fixed code
 * 104; toString wraps the parent's text in WarnEvent:{...}.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

public final class WarnEvent extends BaseSingleEvent {
    private static final String TAG = "WarnEvent";

    public WarnEvent(String eventId, Map<String, String> params) {
        super(eventId, String.valueOf(System.currentTimeMillis()),
                "0", params, 104);
    }

    public static WarnEvent create(String eventId,
                                       Map<String, String> params) {
        return new WarnEvent(eventId, params);
    }

    @Override
    public String toString() {
        StringBuilder msg = new StringBuilder();
        msg.append("WarnEvent:{");
        msg.append(super.toString()).append("}");
        return msg.toString();
    }
}
