/*
 * Holds trace events that InitTask queues.
 */
package app.trace;

import com.vivo.analytics.trace.TraceEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Trace events queued by InitTask. */
public final class TraceEventCache {
    /**
     * Copy-on-write, so events can be added while others iterate.
     */
    public static final List<TraceEvent> events = new CopyOnWriteArrayList<>();

    private TraceEventCache() {
    }
}
