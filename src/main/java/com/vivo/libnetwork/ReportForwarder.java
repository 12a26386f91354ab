/*
 * Receives network monitor data and sends its JSON text to the analytics tracker as a delayed
 * single event under the key monitor. It then passes the same response and data to every listener
 * in its owner's callbacks set.
 */
package com.vivo.libnetwork;

import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.network.okhttp3.Response;
import com.vivo.network.okhttp3.vivo.monitor.DataReceivedCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class ReportForwarder implements DataReceivedCallback {
    public final DelegatingNetworkConfig owner;

    public ReportForwarder(DelegatingNetworkConfig owner) {
        this.owner = owner;
    }

    @Override
    public final void onReportData(Response response, JSONObject data) {
        DelegatingNetworkConfig target = this.owner;
        target.getClass();
        HashMap<String, String> params = new HashMap<>();
        // A null data would throw here, before any listener is called.
        params.put("monitor", data.toString());
        VivoSDKTracker.onDelayEvent("YOUR_APP_ID",
                new SingleEvent("00001|YOUR_APP_ID", String.valueOf(System.currentTimeMillis()), String.valueOf(0), params));
        for (DataReceivedCallback callback : target.callbacks) {
            callback.onReportData(response, data);
        }
    }
}
