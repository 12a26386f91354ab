package com.bumptech.glide;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.trace.TraceEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's static helpers (not part of Glide): the analytics report helpers, the parameter encoders
 * of the jvq requests and a child lookup.
 */
public final class ReportHelpers {
    /** Set by WidgetApplication.initGlide; nothing here reads them. */
    public static Object a;
    public static Object c;
    public static boolean d;
    /** The process's random 10-digit id, the trace id of the trace events built here. */
    public static String traceId;

    private static final String CARD_STATUS_EVENT_ID = "161|002|01|001";

    private ReportHelpers() {
    }

    /** Whether reporting is on (the GlobalConfig set by the privacy answer). */
    public static boolean isReportEnabled() {
        return VivoTracker.getGlobalConfig().isReportEnable();
    }

    /** A trace event under the process's trace id when none is given; null without an id. */
    public static TraceEvent newTraceEvent(String eventId, int eventType, String traceId, Map<String, String> params,
                               boolean keepParams) {
        if (TextUtils.isEmpty(eventId)) {
            return null;
        }
        TraceEvent event = new TraceEvent(eventId, eventType, traceId != null ? traceId : ReportHelpers.traceId, params);
        event.setKeepParams(keepParams);
        return event;
    }

    /** Sends a trace event at once, while reporting is on. */
    public static void traceImmediately(String eventId, Map<String, String> params) {
        if (isReportEnabled()) {
            TraceEvent event = newTraceEvent(eventId, 2, null, params, true);
            if (event != null) {
                VivoDataReport.getInstance().onTraceImediateEvent(event);
            }
        }
    }

    /** Reports the card's status, with how long it was shown (0 when it was just drawn). */
    public static void reportCardStatus(int cardStatus, int tgpStatus, long duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tmgp_card_status", String.valueOf(cardStatus));
        params.put("tmgp_status", String.valueOf(tgpStatus));
        params.put("dur", String.valueOf(duration));
        traceImmediately(CARD_STATUS_EVENT_ID, params);
    }

    /** The child at index, as ViewGroup.get(index) in Kotlin: out of range throws. */
    public static View childAt(ViewGroup group, int index) {
        View child = group.getChildAt(index);
        if (child == null) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + group.getChildCount());
        }
        return child;
    }

    /** The query of url: the text after its first '?', or "" when it has none. */
    public static String queryOf(String url) {
        int start = url == null ? -1 : url.indexOf('?');
        return start < 0 ? "" : url.substring(start + 1);
    }

    /** params as "key=value&..." in the map's order; encode URL-encodes each value as UTF-8. */
    public static String joinParams(Map<String, String> params, boolean encode) throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return text.toString();
    }
}
