/*
 * Event source with no connection behind it: cancel() does nothing and request() always throws a
 * RuntimeException.
 */
package com.vivo.libnetwork;

import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.sse.EventSource;

public final class NoOpEventSource implements EventSource {
    public static final NoOpEventSource INSTANCE = new NoOpEventSource();

    @Override
    public void cancel() {
    }

    @Override
    public Request request() {
        throw new RuntimeException("cannot do request!");
    }
}
