/*
 * Holds tracking identifiers (trace id, event id, download id and exposure event id) plus a map of
 * extra string parameters, and can travel through a Parcel or Java serialisation. The setters for
 * the trace, event and download ids ignore null or empty input, so those fields keep their last
 * non-empty value, starting from "". generateParams and generateTraceParams copy the map into a
 * caller's parameter map.
 */
package com.vivo.game.track.dataConstant;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import parcel.TraceDataCreator;

import java.io.Serializable;
import java.util.HashMap;

public class TraceDataBase implements Serializable, Parcelable {
   public static final Parcelable.Creator<TraceDataBase> CREATOR = new TraceDataCreator(1);
   protected String downloadId = "";
   protected String eventId = "";
   protected String exposureEventId = "";
   protected String mTraceId = "";
   /**
    * Stays null until a parameter is added, so every reader checks for null first.
    */
   protected HashMap<String, String> mTraceMap = null;

   public TraceDataBase() {
   }

   /**
    * Reads the fields in exactly the order writeToParcel writes them; the two methods must change
    * together.
    */
   public TraceDataBase(Parcel parcel) {
      this.mTraceId = parcel.readString();
      this.mTraceMap = (HashMap)parcel.readSerializable();
      this.eventId = parcel.readString();
      this.downloadId = parcel.readString();
      this.exposureEventId = parcel.readString();
   }

   /**
    * A null map is ignored; keys already present are overwritten by the values from map.
    */
   public void addTraceMap(HashMap<String, String> map) {
      if (map == null) {
         return;
      }

      if (this.mTraceMap == null) {
         this.mTraceMap = new HashMap();
      }

      this.mTraceMap.putAll(map);
   }

   public void addTraceParam(String key, String value) {
      if (this.mTraceMap == null) {
         this.mTraceMap = new HashMap();
      }

      this.mTraceMap.put(key, value);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public void generateParams(HashMap<String, String> params) {
      if (this.mTraceMap != null) {
         params.putAll(this.mTraceMap);
      }

      // "origin" is written after the map, so it overrides any "origin" entry the map holds. A
      // null mTraceId, which a Parcel can restore, becomes the text "null".
      params.put("origin", String.valueOf(this.mTraceId));
   }

   /**
    * Same as generateParams but without the "origin" entry.
    */
   public void generateTraceParams(HashMap<String, String> params) {
      if (this.mTraceMap != null) {
         params.putAll(this.mTraceMap);
      }

   }

   public String getDownloadId() {
      return this.downloadId;
   }

   public String getEventId() {
      // Falls back to downloadId when eventId is empty; for example, eventId "" and downloadId
      // "d1" give "d1".
      return TextUtils.isEmpty(this.eventId) ? this.downloadId : this.eventId;
   }

   public String getExposureEventId() {
      return this.exposureEventId;
   }

   public String getKeyValue(String key) {
      String value;
      if (this.mTraceMap == null) {
         value = null;
      } else {
         value = this.mTraceMap.get(key);
      }

      return value;
   }

   public String getTraceId() {
      return this.mTraceId;
   }

   /**
    * Returns the live map rather than a copy, so a caller's changes affect this object.
    */
   public HashMap<String, String> getTraceMap() {
      return this.mTraceMap;
   }

   public void setDownloadId(String downloadId) {
      if (!TextUtils.isEmpty(downloadId)) {
         this.downloadId = downloadId;
      }

   }

   public void setEventId(String eventId) {
      if (!TextUtils.isEmpty(eventId)) {
         this.eventId = eventId;
      }

   }

   public void setExposureEventId(String exposureEventId) {
      // Unlike the other id setters, this one accepts null or empty values.
      this.exposureEventId = exposureEventId;
   }

   public void setTraceId(String traceId) {
      if (!TextUtils.isEmpty(traceId)) {
         this.mTraceId = traceId;
      }

   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.mTraceId);
      // The map is written as a Serializable, so a null map comes back as null.
      parcel.writeSerializable(this.mTraceMap);
      parcel.writeString(this.eventId);
      parcel.writeString(this.downloadId);
      parcel.writeString(this.exposureEventId);
   }
}
