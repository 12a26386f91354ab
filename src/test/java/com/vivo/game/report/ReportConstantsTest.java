/*
 * Checks that a trace built from a download id reports that id as its event id once the event id
 * has been set to null.
 */
package com.vivo.game.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportConstantsTest {
    @Test
    public void newTraceDataEventIdFallsBackToTheDownloadId() {
        DataReportConstants.NewTraceData trace = DataReportConstants.NewTraceData.newTraceByDownloadId("d1");
        trace.setEventId(null);
        assertEquals("d1", trace.getEventId());
    }
}
