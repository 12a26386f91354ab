package com.vivo.game.track.dataConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceDataTest {
    @Test
    public void traceDataTravelsByParcelAndSerializationAndCopiesItsMap() throws Exception {
        TraceConstantsOld.TraceData trace = TraceConstantsOld.TraceData.newTrace("t1");
        trace.addTraceParam("pos", "3");
        trace.setTraceId("");
        trace.setDownloadId("d9");
        trace.setExposureEventId("x1");
        assertEquals("an empty id keeps the old one", "t1", trace.getTraceId());
        assertEquals("the event id falls back to the download id", "d9", trace.getEventId());

        Parcel parcel = Parcel.obtain();
        trace.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TraceDataBase read = TraceDataBase.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("t1", read.getTraceId());
        assertEquals("3", read.getKeyValue("pos"));
        assertEquals("d9", read.getEventId());
        assertEquals("x1", read.getExposureEventId());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(trace);
        TraceConstantsOld.TraceData restored = (TraceConstantsOld.TraceData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        TraceConstantsOld.TraceData copy = TraceConstantsOld.TraceData.newTrace(restored);
        assertEquals(restored.getTraceMap(), copy.getTraceMap());
        assertNotSame(restored.getTraceMap(), copy.getTraceMap());
        assertNull(TraceConstantsOld.TraceData.newTrace(TraceConstantsOld.TraceData.newTrace()).getTraceMap());

        Map<String, String> params = new HashMap<>();
        params.put("origin", "page");
        copy.generateParams((HashMap<String, String>) params);
        assertEquals("t1", params.get("origin"));
        assertEquals("3", params.get("pos"));
    }
}
