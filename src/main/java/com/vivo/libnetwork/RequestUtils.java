/*
 * Builds OkHttp requests from EntityRequest objects and keeps two key-indexed maps of live calls
 * and event sources, which onCallFinished cleans up when a call ends. createRequest copies the
 * headers and attaches as tag a fresh EntityRequest copy without callback or parser;
 * onCallFinished later reads the request key back from that tag.
 */
package com.vivo.libnetwork;

import android.text.TextUtils;

import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.sse.EventSource;

import app.util.vlog.AppLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RequestUtils {

    /**
     * A header the builder rejects, such as a value containing a newline, is retried once with
     * name and value URL-encoded as UTF-8. If that also fails, the header is logged and dropped,
     * and the request is still built.
     */
    public static Request createRequest(EntityRequest entity) {
        Request.Builder builder = new Request.Builder();
        builder.url(entity.url);
        HashMap<String, String> headers = entity.buildRequestHeaders();
        for (Map.Entry<String, String> item : headers.entrySet()) {
            try {
                builder.addHeader(item.getKey(), item.getValue());
            } catch (Throwable t) {
                AppLog.warnTagged("DataRequester", "createRequest with invalid header pair->" + item.getKey() + ":" + item.getValue());
                try {
                    builder.addHeader(URLEncoder.encode(item.getKey(), "UTF-8"), URLEncoder.encode(item.getValue(), "UTF-8"));
                } catch (Throwable t2) {
                    AppLog.errorTagged("DataRequester", "createRequest with invalid header pair->" + item.getKey() + ":" + item.getValue());
                }
            }
        }
        // Building the copy runs the constructor again. Unless skipCommonParams is set,
        // addCommonParams is applied once more to the same sessionParams map, and
        // encryptionDisabled is read again from the config.
        EntityRequest tagRequest = new EntityRequest(entity.requestType, entity.url, entity.sessionParams, null, null, entity.skipCommonParams,
                entity.cacheable, entity.skipAcceptEncoding, entity.compressRequest, entity.silentErrors);
        tagRequest.encryptType = entity.encryptType;
        String requestKey = entity.requestKey;
        tagRequest.requestKey = requestKey;
        if (tagRequest.parser != null) {
            tagRequest.parser.requestKey = requestKey;
        }
        tagRequest.extraHeaders = entity.extraHeaders;
        tagRequest.eventListener = entity.eventListener;
        tagRequest.requestBody = entity.requestBody;
        tagRequest.httpClient = entity.httpClient;
        return builder.tag(tagRequest).build();
    }

    /**
     * Both maps are keyed by requestKey; onCallFinished removes a finished call's key from them.
     */
    public static final ConcurrentHashMap<String, Call> activeRequests = new ConcurrentHashMap();
    public static final ConcurrentHashMap<String, EventSource> eventSources = new ConcurrentHashMap(2);

    public static void onCallFinished(Call call) {
        if (call == null) {
            return;
        }
        Request request = call.request();
        if (request != null && request.tag() != null) {
            BaseRequest baseRequest = (BaseRequest) request.tag();
            if (baseRequest != null) {
                AppLog.debugTagged("DataRequester", "call finish then remove it " + request.url().encodedPath());
                String key = ((EntityRequest) baseRequest).requestKey;
                // eventSources is only touched when the key was not in activeRequests.
                if (!TextUtils.isEmpty(key) && activeRequests.remove(key) == null) {
                    eventSources.remove(key);
                }
            }
        }
    }

    public static String buildRequestKey(long id, String key) {
        // An id other than -1 becomes the key as its decimal text, so 42 gives "42". For -1 the
        // result is key plus "_null", so "feed" gives "feed_null".
        return id != -1 ? String.valueOf(id) : !TextUtils.isEmpty(null) ? key + "_null" : String.valueOf(System.nanoTime());
    }
}
