/*
 * Exercises WidgetLauncherService as a bound service. onBind hands out a Messenger only for one
 * connent_code value. Messages sent through the Messenger go to the service's messageProcessors. A
 * 450 message becomes an analytics event posted to a local ReportServer. bind builds the binding
 * Intent and send wraps a what code and a Bundle into a Message. Because delivery happens on the
 * main looper, each test idles it after sending.
 */
package com.vivo.game.card.core.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.bumptech.glide.ReportHelpers;
import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.core.report.ReportManager;
import com.vivo.game.card.widget.LauncherHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetLauncherServiceTest {
    private static Intent bind(long code) {
        return new Intent("com.vivo.game.card.widget.bind").putExtra("connent_code", code);
    }

    private static void send(Messenger messenger, int what, Bundle data) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        messenger.send(msg);
    }

    @Test
    public void onlyTheConnectCodeGetsTheMessenger() {
        WidgetLauncherService service = Robolectric.setupService(WidgetLauncherService.class);
        // Only code 1234685765 gets a binder; the value one below and an Intent with no code both
        // get null.
        assertNotNull(service.onBind(bind(1234685765L)));
        assertNull(service.onBind(bind(1234685764L)));
        assertNull(service.onBind(new Intent()));
    }

    @Test
    public void exposureDurationIsReported() throws Exception {
        ReportServer server = new ReportServer();
        // The property is set before init so the event upload reaches this server.
        System.setProperty(ReportManager.BASE_URL_PROPERTY, server.baseUrl());
        try {
            VivoDataReport.getInstance().init(RuntimeEnvironment.getApplication());
            ReportHelpers.traceId = "1234567890";
            WidgetLauncherService service = Robolectric.setupService(WidgetLauncherService.class);
            Bundle data = new Bundle();
            data.putLong("dur", 1500L);
            data.putInt("tmgp_card_status", 3);
            data.putInt("tmgp_status", 2);
            // The duration and both statuses travel in the message's Bundle and come back as
            // string params of one event.
            send(new Messenger(service.onBind(bind(1234685765L))), 450, data);
            shadowOf(Looper.getMainLooper()).idle();

            // The upload arrives asynchronously, so poll waits up to 10 seconds, and the first
            // event in the body is the one checked.
            JSONObject event = new JSONObject(server.uploads.poll(10, TimeUnit.SECONDS))
                    .getJSONArray("events").getJSONObject(0);
            assertEquals("161|002|01|001", event.getString("eventId"));
            JSONObject params = event.getJSONObject("params");
            assertEquals("1500", params.getString("dur"));
            assertEquals("3", params.getString("tmgp_card_status"));
            assertEquals("2", params.getString("tmgp_status"));
        } finally {
            // The finally block clears the property and stops the server even when an assert
            // fails.
            System.clearProperty(ReportManager.BASE_URL_PROPERTY);
            server.close();
        }
    }

    @Test
    public void eachMessageGoesToTheProcessThatTakesItAndDestroyReleasesThem() throws Exception {
        ServiceController<WidgetLauncherService> controller = Robolectric.buildService(WidgetLauncherService.class).create();
        WidgetLauncherService service = controller.get();
        LauncherHost.Recorder rest = new LauncherHost.Recorder();
        // The recorder is added after create, so it only sees messages that the processors set up
        // by create do not take.
        service.messageProcessors.add(rest);
        Messenger messenger = new Messenger(service.onBind(bind(1234685765L)));
        // The codes cover the card's state messages (1, 2, 10) and the package changes (20, 21).
        for (int what : new int[] {1, 2, 10, 20, 21}) {
            send(messenger, what, new Bundle());
        }
        shadowOf(Looper.getMainLooper()).idle();

        // the card's state messages are WidgetMsgProcess's; package changes are no process's
        List<Integer> untaken = new ArrayList<>();
        for (Message msg : rest.messages) {
            untaken.add(msg.what);
        }
        assertEquals(List.of(20, 21), untaken);

        // Destroying the service must release each processor, the recorder included.
        controller.destroy();
        assertTrue(rest.released);
    }
}
