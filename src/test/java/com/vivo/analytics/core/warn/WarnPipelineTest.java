/*
 * Runs the warning pipeline end to end. Warnings are submitted as AppWarnPost records through a
 * WarnWorker's emitter, counters come from getAppValue, and the daily upload is sent through
 * ReportManager to a local ReportServer. setUp points ReportManager at that server through a
 * system property before init, then builds the worker on the main looper, so Robolectric's looper
 * control drives every delay. The test backdates the stored upload time by reflection to make an
 * upload due. It then checks the posted JSON, and checks that a second request within the day
 * sends nothing.
 */
package com.vivo.analytics.core.warn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.analytics.core.config.Config;
import com.vivo.analytics.core.db.DbManager;
import com.vivo.analytics.core.report.ReportManager;
import com.vivo.analytics.core.warn.post.AppWarnPost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class WarnPipelineTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Config config = new Config("65");
    private ReportServer server;
    private WarnWorker worker;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        // The property is set before init so the manager posts to this server's address.
        System.setProperty(ReportManager.BASE_URL_PROPERTY, server.baseUrl());
        ReportManager.getInstance().init(context, "app1");
        // Runs whatever init queued on the manager's own looper before the worker is built.
        shadowOf(ReportManager.getInstance().getLooper()).idle();
        worker = new WarnWorker(context, new DbManager(context), Looper.getMainLooper(), config);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from posting to a server that is closed.
        System.clearProperty(ReportManager.BASE_URL_PROPERTY);
        server.close();
    }

    /** The stored upload time, as if the last warn upload was a day and an hour ago. */
    private void lastUploadYesterday() throws Exception {
        WarnValue value = WarnValue.create(context, config);
        Field uploadTime = WarnValue.class.getDeclaredField("uploadTime");
        uploadTime.setAccessible(true);
        // 25 hours back is more than a day, so the daily upload counts as due.
        uploadTime.setLong(value, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25));
        value.save();
    }

    @Test
    public void submittedWarningsAreStoredAfterTenSecondsAndUploadedDaily() throws Exception {
        new AppWarnPost(worker.getEmitter(), "app1", "upload").submit();
        new AppWarnPost(worker.getEmitter(), "app1", "upload").submit();
        // Two identical submits: after 9 seconds nothing is stored yet, after the tenth second
        // exactly one record is. The upload below shows that record carrying count 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, AppWarnPost.create(worker.getEmitter()).post(false).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, AppWarnPost.create(worker.getEmitter()).post(false).size());

        worker.sendAddAppId("app1");
        worker.getAppValue(context, "app1", "", true).add(5);
        shadowOf(Looper.getMainLooper()).idle();
        lastUploadYesterday();
        // The worker is built again after the save, so the upload decision starts from the
        // backdated stored time.
        worker = new WarnWorker(context, new DbManager(context), Looper.getMainLooper(), config);
        worker.requestUpload(true, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The upload arrives asynchronously, so poll waits up to 10 seconds for it.
        JSONObject body = new JSONObject(server.uploads.poll(10, TimeUnit.SECONDS));
        // The body carries the config's id, 65, not the app id app1 used for the warnings.
        assertEquals("65", body.getString("appId"));
        Map<String, JSONObject> params = new HashMap<>();
        JSONArray events = body.getJSONArray("events");
        // Events are keyed by eventId, so their params can be checked regardless of order.
        for (int i = 0; i < events.length(); i++) {
            params.put(events.getJSONObject(i).getString("eventId"), events.getJSONObject(i).getJSONObject("params"));
        }
        assertEquals("2", params.get("app-warn").getString("count"));
        assertEquals("upload", params.get("app-warn").getString("warn_type"));
        assertEquals("5", params.get("warn-app-value").getString("count"));
        // The records and counts are gone, and the next upload waits a day.
        assertEquals(0, AppWarnPost.create(worker.getEmitter()).post(false).size());
        // A second request right after the upload falls inside the day. Both loopers are idled so
        // any send would already have reached the server, and the non-blocking poll then finds
        // none.
        worker.requestUpload(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ReportManager.getInstance().getLooper()).idle();
        assertNull(server.uploads.poll());
    }
}
