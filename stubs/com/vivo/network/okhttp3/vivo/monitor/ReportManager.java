package com.vivo.network.okhttp3.vivo.monitor;

import com.vivo.network.okhttp3.Call;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the vendor's OkHttp 3 fork (see README): the monitor's report of a finished download
 * (code, url with capturePrivateInfoEnable, bytes, times), handed with the ip info reported so far
 * to the call's DataReceivedCallback.
 */
public final class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();
    private final Map<String, String> ipInfo = new ConcurrentHashMap<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportIpInfo(Map<String, String> info) {
        ipInfo.putAll(info);
    }

    public void enqueue(OkHttpClient client, Call call, Response response, String requestId, long bytes,
                        long readTime, long duration, String... error) {
        if (call instanceof OkHttpClient.RealCall && ((OkHttpClient.RealCall) call).reportCallback != null) {
            Map<String, Object> data = new HashMap<>(ipInfo);
            if (client != null && client.capturePrivateInfo) {
                data.put("url", response.request().url().toString());
            }
            data.put("code", response.code());
            data.put("requestId", requestId);
            data.put("bytes", bytes);
            data.put("readTime", readTime);
            data.put("duration", duration);
            if (error.length > 0) {
                data.put("error", error[0]);
            }
            ((OkHttpClient.RealCall) call).reportCallback.onReportData(response, new JSONObject(data));
        }
    }
}
