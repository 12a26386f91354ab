package com.vivo.network.okhttp3.sse;

import com.vivo.network.okhttp3.Request;

/** Stand-in for the vendor's OkHttp 3 fork (see README): a server-sent event stream. */
public interface EventSource {
    Request request();

    void cancel();

    interface Factory {
        EventSource newEventSource(Request request, EventSourceListener listener);
    }
}
