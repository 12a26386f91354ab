package com.vivo.game.track.dataConstant;

public class TraceConstantsOld$TraceData extends TraceDataBase {
   private static final long serialVersionUID = -9171041878863606639L;

   public static TraceConstantsOld$TraceData newTrace() {
      return new TraceConstantsOld$TraceData();
   }

   /**
    * Assigns directly and skips setTraceId's empty check, so null or "" is kept.
    */
   public static TraceConstantsOld$TraceData newTrace(String traceId) {
      TraceConstantsOld$TraceData data = new TraceConstantsOld$TraceData();
      data.mTraceId = traceId;
      return data;
   }

   /**
    * The map entries are copied into a fresh map. A source with a null map leaves the copy's map
    * null.
    */
   public static TraceConstantsOld$TraceData newTrace(TraceConstantsOld$TraceData source) {
      TraceConstantsOld$TraceData data = new TraceConstantsOld$TraceData();
      data.mTraceId = source.mTraceId;
      data.addTraceMap(source.getTraceMap());
      return data;
   }
}
