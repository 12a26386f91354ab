package com.vivo.network.okhttp3.vivo.monitor;

import com.vivo.network.okhttp3.Response;

import org.json.JSONObject;

/** Stand-in for the vendor's OkHttp 3 fork (see README): receives a call's network monitor data. */
public interface DataReceivedCallback {
    void onReportData(Response response, JSONObject data);
}
