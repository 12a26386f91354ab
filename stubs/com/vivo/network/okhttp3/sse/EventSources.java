package com.vivo.network.okhttp3.sse;

import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.Response;

/** Stand-in for the vendor's OkHttp 3 fork (see README): event streams, by okhttp-sse. */
public final class EventSources {
    private EventSources() {
    }

    /** The factory must be an OkHttpClient of the fork. */
    public static EventSource.Factory createFactory(Call.Factory callFactory) {
        okhttp3.sse.EventSource.Factory factory = okhttp3.sse.EventSources.createFactory(((OkHttpClient) callFactory).real);
        return (request, listener) -> {
            Source source = new Source(request, listener);
            source.real = factory.newEventSource(request.real, source);
            return source;
        };
    }

    private static final class Source extends okhttp3.sse.EventSourceListener implements EventSource {
        private final Request request;
        private final EventSourceListener listener;
        volatile okhttp3.sse.EventSource real;

        Source(Request request, EventSourceListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public void cancel() {
            real.cancel();
        }

        @Override
        public void onOpen(okhttp3.sse.EventSource eventSource, okhttp3.Response response) {
            listener.onOpen(this, new Response(response));
        }

        @Override
        public void onEvent(okhttp3.sse.EventSource eventSource, String id, String type, String data) {
            listener.onEvent(this, id, type, data);
        }

        @Override
        public void onClosed(okhttp3.sse.EventSource eventSource) {
            listener.onClosed(this);
        }

        @Override
        public void onFailure(okhttp3.sse.EventSource eventSource, Throwable t, okhttp3.Response response) {
            listener.onFailure(this, t, response == null ? null : new Response(response));
        }
    }
}
