package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * Stand-in for the vendor analytics SDK's upload callback (the SDK is not served by any
 * registry): told the answer to every batch of events the SDK uploaded.
 */
public interface Callback {
    /** code is the HTTP answer, or -1 when the server was not reached; id is the app id. */
    void onRespond(int code, String id, List<Event<?>> events, String message);
}
