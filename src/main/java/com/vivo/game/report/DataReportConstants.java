/*
 * Holds trace data for reporting: an event id, a download id, an exposure event id and a
 * trace-parameter map that is created only when first needed. Instances come from the newTrace
 * factories and are filled through the setters and add methods. generateParams then copies the
 * parameters into a caller's request map. getEventId falls back to the download id when no event
 * id was set.
 */
package com.vivo.game.report;

import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class DataReportConstants {
    public static class NewTraceData implements Serializable {
        private static final long serialVersionUID = 1123283182706383820L;

        private String mEventId = "";

        private String mDownloadId = "";

        /**
         * 曝光上报id
         */
        private String mExposureEventId = "";

        private HashMap<String, String> mTraceMap = null;

        public static NewTraceData newTrace(String eventId) {
            NewTraceData obj = new NewTraceData();
            obj.mEventId = eventId;
            return obj;
        }

        /**
         * Copies the event id, the download id (the empty default stays if the source's is null)
         * and the map entries into a new map, so later changes to one trace's map do not reach the
         * other; a null data throws NullPointerException.
         */
        public static NewTraceData newTrace(NewTraceData data) {
            NewTraceData obj = new NewTraceData();

            obj.mEventId = data.mEventId;
            if (data.mDownloadId != null) {
                obj.mDownloadId = data.mDownloadId;
            }

            obj.addTraceMap(data.getTraceMap());

            return obj;
        }

        public static NewTraceData newTraceByDownloadId(String downloadId) {
            NewTraceData obj = new NewTraceData();
            obj.mDownloadId = downloadId;
            return obj;
        }

        /**
         * A null map is ignored; entries whose keys already exist overwrite the old values.
         */
        public void addTraceMap(@Nullable Map<String, String> traceMap) {
            if (traceMap == null) {
                return;
            }
            if (mTraceMap == null) {
                mTraceMap = new HashMap<String, String>();
            }

            mTraceMap.putAll(traceMap);
        }

        public void addTraceParam(String name, String value) {
            if (mTraceMap == null) {
                mTraceMap = new HashMap<String, String>();
            }

            mTraceMap.put(name, value);
        }

        /**
         * Keys already in map are overwritten by this trace's values; with no parameters set, map
         * is left unchanged.
         */
        public void generateParams(final @NonNull HashMap<String, String> map) {

            if (mTraceMap != null) {
                map.putAll(mTraceMap);
            }
        }

        public String getDownloadId() {
            return mDownloadId;
        }

        public String getEventId() {
            // An empty or null event id falls back to the download id, e.g. event id "" with
            // download id "d1" gives "d1".
            return !TextUtils.isEmpty(mEventId) ? mEventId : mDownloadId;
        }

        public String getExposureEventId() {
            return mExposureEventId;
        }

        public String getKeyValue(String key) {
            return mTraceMap == null ? null : mTraceMap.get(key);
        }

        /**
         * Creates the map on first call, so the returned map is the live one and edits to it
         * change this trace.
         */
        public HashMap<String, String> getTraceMap() {
            if (mTraceMap == null) {
                mTraceMap = new HashMap<>();
            }
            return mTraceMap;
        }

        /**
         * A null or empty id is ignored and the previous value kept, unlike setExposureEventId,
         * which stores any value.
         */
        public void setDownloadId(String downloadId) {
            if (!TextUtils.isEmpty(downloadId)) {
                mDownloadId = downloadId;
            }
        }

        public void setEventId(String eventId) {
            if (!TextUtils.isEmpty(eventId)) {
                mEventId = eventId;
            }
        }

        public void setExposureEventId(String exposureEventId) {
            mExposureEventId = exposureEventId;
        }
    }

    private DataReportConstants() {
    }
}
