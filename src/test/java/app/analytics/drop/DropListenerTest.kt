/*
 * Checks the drop path against a local report server that answers 403: a refused event batch is
 * followed by a drop report that names it, the debug toast shows the drop, and the refused drop
 * report is not reported in turn.
 */
package app.analytics.drop

import android.app.Application
import android.os.Looper
import com.bumptech.glide.ReportHelpers
import com.vivo.analytics.VivoTracker
import com.vivo.analytics.config.GlobalConfig
import com.vivo.analytics.core.report.ReportManager
import debug.DebugConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import reportserver.ReportServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DropListenerTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun refusedBatchIsReportedAsADrop() {
        ReportServer().use { server ->
            System.setProperty(ReportManager.BASE_URL_PROPERTY, server.baseUrl())
            try {
                // WidgetApplication.initVivoDataReport registered the DropListener at boot; reporting is on once privacy is agreed
                VivoTracker.setGlobalConfig(GlobalConfig.Builder().setReportEnable(true).build())
                DebugConfig.settings.enabled = true
                ReportHelpers.traceId = "1234567890"
                // From here every upload is answered 403, including the drop report's own upload.
                server.answer(403)
                ReportHelpers.traceImmediately("00095|001", mapOf("id" to "41328", "exposure" to """{"value":[{"name":"埋点"}]}"""))
                // Each poll waits up to ten seconds for an upload, and !! fails the test when none
                // came. The first upload is the refused batch itself.
                val refused = JSONObject(server.uploads.poll(10, TimeUnit.SECONDS)!!)
                assertEquals("00095|001", refused.getJSONArray("events").getJSONObject(0).getString("eventId"))
                val drop = JSONObject(server.uploads.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events").getJSONObject(0)
                assertEquals("00116|001", drop.getString("eventId"))
                val params = drop.getJSONObject("params")
                assertEquals("00095|001", params.getString("drop_event_id"))
                assertEquals("1234567890", params.getString("drop_trace_id"))
                assertEquals("0", params.getString("drop_list_index"))
                // The drop params do not copy the dropped values: the id "41328" comes back as
                // "5".
                assertEquals("5", params.getString("id"))
                assertEquals("6", params.getString("expo_name_0"))
                assertEquals("17", params.getString("drop_total"))
                // The toast is posted to the main looper, so that looper must run before the toast
                // text can be read.
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals("发生埋点丢失：dropEventId=00095|001，totalLength=17", ShadowToast.getTextOfLatestToast())
                // Running the report manager's looper lets work queued after the refused drop
                // report finish before the test checks that no third upload came.
                shadowOf(ReportManager.getInstance().looper).idle()
                assertEquals(null, server.uploads.poll()) // the refused drop report is not reported again
            } finally {
                DebugConfig.settings.enabled = false
                System.clearProperty(ReportManager.BASE_URL_PROPERTY)
            }
        }
    }
}
