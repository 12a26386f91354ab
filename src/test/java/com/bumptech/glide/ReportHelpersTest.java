/*
 * Checks ReportHelpers against a local ReportServer. setUp points the analytics SDK at the server
 * through a system property, initialises the SDK and fixes the trace id; tearDown clears the
 * property and closes the server. nextEvent waits for an upload, checks its appId and returns the
 * first event. Each test therefore makes its calls and inspects what arrived.
 */
package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.core.report.ReportManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportHelpersTest {
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        System.setProperty(ReportManager.BASE_URL_PROPERTY, server.baseUrl());
        Application application = RuntimeEnvironment.getApplication();
        VivoDataReport.getInstance().init(application);
        ReportHelpers.traceId = "1234567890";
    }

    @After
    public void tearDown() {
        System.clearProperty(ReportManager.BASE_URL_PROPERTY);
        server.close();
    }

    /**
     * Waits up to ten seconds for an upload. A null upload makes the JSON parse throw, so a
     * missing event fails the test instead of hanging it.
     */
    private JSONObject nextEvent() throws Exception {
        String upload = server.uploads.poll(10, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(upload);
        // Every upload must name the app's own package as its appId.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), body.getString("appId"));
        return body.getJSONArray("events").getJSONObject(0);
    }

    @Test
    public void cardStatusIsUploadedWithItsParameters() throws Exception {
        // The three arguments come back as tmgp_card_status, tmgp_status and dur, all as strings,
        // next to the trace id set in setUp.
        ReportHelpers.reportCardStatus(3, 4, 120L);
        JSONObject event = nextEvent();
        assertEquals("161|002|01|001", event.getString("eventId"));
        assertEquals("1234567890", event.getString("traceId"));
        JSONObject params = event.getJSONObject("params");
        assertEquals("3", params.getString("tmgp_card_status"));
        assertEquals("4", params.getString("tmgp_status"));
        assertEquals("120", params.getString("dur"));
    }

    @Test
    public void traceEventIsUploaded() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "41328");
        // The event id and parameter map are passed through unchanged into the uploaded event.
        ReportHelpers.traceImmediately("00095|001", params);
        JSONObject event = nextEvent();
        assertEquals("00095|001", event.getString("eventId"));
        assertEquals("41328", event.getJSONObject("params").getString("id"));
    }

    @Test
    public void nothingIsSentWhileReportingIsOff() {
        // Disabling reporting in the global config must stop both calls. Idling the report
        // manager's looper first runs any queued work, so an empty poll means nothing was sent.
        VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setReportEnable(false).build());
        ReportHelpers.reportCardStatus(3, 4, 0L);
        ReportHelpers.traceImmediately("00095|001", new HashMap<>());
        shadowOf(ReportManager.getInstance().getLooper()).idle();
        assertNull(server.uploads.poll());
    }
}
