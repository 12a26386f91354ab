package com.vivo.game.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportConstantsTest {
    @Test
    public void newTraceDataCopiesAndSerializesAndPageCodesMapToNames() throws Exception {
        DataReportConstants.NewTraceData trace = DataReportConstants.NewTraceData.newTraceByDownloadId("d1");
        trace.setEventId(null);
        trace.addTraceParam("k", "v");
        trace.setExposureEventId("x");
        assertEquals("d1", trace.getEventId());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(trace);
        DataReportConstants.NewTraceData restored = (DataReportConstants.NewTraceData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        DataReportConstants.NewTraceData copy = DataReportConstants.NewTraceData.newTrace(restored);
        assertEquals("d1", copy.getDownloadId());
        assertEquals("v", copy.getKeyValue("k"));
        assertNotSame(restored.getTraceMap(), copy.getTraceMap());
        assertEquals("the exposure id is not copied", "", copy.getExposureEventId());
        assertEquals("x", restored.getExposureEventId());

        PageLoadReportUtils.map$1 pages = new PageLoadReportUtils.map$1();
        assertEquals(33, pages.getSize());
        assertEquals(pages.get("5"), pages.get("20"));
        assertEquals("H5", pages.get("1004"));
        assertNull(pages.get("30"));
        assertEquals("?", pages.getOrDefault("30", "?"));
    }
}
