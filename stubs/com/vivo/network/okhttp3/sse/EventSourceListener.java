package com.vivo.network.okhttp3.sse;

import com.vivo.network.okhttp3.Response;

/** Stand-in for the vendor's OkHttp 3 fork (see README): what an event stream tells. */
public abstract class EventSourceListener {
    public void onOpen(EventSource eventSource, Response response) {
    }

    public void onEvent(EventSource eventSource, String id, String type, String data) {
    }

    public void onClosed(EventSource eventSource) {
    }

    public void onFailure(EventSource eventSource, Throwable t, Response response) {
    }
}
