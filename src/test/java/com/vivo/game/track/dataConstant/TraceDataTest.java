/*
 * Checks two fallback rules of the trace data: setting an empty trace id leaves the id given at
 * creation in place, and with no event id set, the event id reads as the download id.
 */
package com.vivo.game.track.dataConstant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceDataTest {
    @Test
    public void anEmptyTraceIdKeepsTheOldOneAndTheEventIdFallsBackToTheDownloadId() {
        TraceConstantsOld.TraceData trace = TraceConstantsOld.TraceData.newTrace("t1");
        trace.setTraceId("");
        trace.setDownloadId("d9");
        assertEquals("an empty id keeps the old one", "t1", trace.getTraceId());
        assertEquals("the event id falls back to the download id", "d9", trace.getEventId());
    }
}
