/*
 * TraceData factories create an empty record, a record with a trace id, or a copy of another
 * record's id and trace map.
 */
package com.vivo.game.track.dataConstant;

public final class TraceConstantsOld {
    public static class TraceData extends TraceDataBase {
       private static final long serialVersionUID = -9171041878863606639L;

       public static TraceData newTrace() {
          return new TraceData();
       }

       public static TraceData newTrace(String traceId) {
          TraceData data = new TraceData();
          data.mTraceId = traceId;
          return data;
       }

       /**
        * Map entries go into this record's own map, so later edits do not reach source.
        */
       public static TraceData newTrace(TraceData source) {
          TraceData data = new TraceData();
          data.mTraceId = source.mTraceId;
          data.addTraceMap(source.getTraceMap());
          return data;
       }
    }

    private TraceConstantsOld() {
    }
}
