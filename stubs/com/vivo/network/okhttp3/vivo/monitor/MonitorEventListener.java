package com.vivo.network.okhttp3.vivo.monitor;

/** Stand-in for the vendor's OkHttp 3 fork (see README): the monitor's timestamps of one call. */
public class MonitorEventListener {
    public volatile long responseBodyCompleteTime;

    public void readResponseBodyCompleteTimeStamp(long time) {
        responseBodyCompleteTime = time;
    }
}
