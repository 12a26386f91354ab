/*
 * Re-reports analytics events that the server rejects with HTTP 403 as one drop event per rejected
 * event, recording the UTF-8 byte sizes of their parameters instead of the values. onRespond walks
 * the returned events and sends each SingleEvent or TraceEvent to reportDrop along with its list
 * position. reportDrop maps each parameter key to its byte length, expands the "exposure"
 * parameter into per-item entries, and sums key and value bytes into drop_total. It then sends the
 * map under DROP_EVENT_ID and, when debug settings are on, shows a long toast through the shared
 * AppHelper handler.
 */
package app.analytics.drop

import android.text.TextUtils
import android.widget.Toast
import app.util.AppHelper
import app.util.vlog.AppLog
import com.bumptech.glide.ReportHelpers
import com.vivo.analytics.Callback
import com.vivo.analytics.VivoDataReport
import com.vivo.analytics.core.event.Event
import com.vivo.analytics.single.SingleEvent
import com.vivo.analytics.trace.TraceEvent
import debug.DebugConfig
import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONObject

class DropListener : Callback {
    override fun onRespond(code: Int, id: String?, events: MutableList<Event<*>>?, message: String?) {
        // Only code 403 with a non-null list is handled. Events of any other type are not
        // reported, but they still have isKeepParams set.
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            if (events != null) {
                for ((index, event) in events.withIndex()) {
                    if (!event.isKeepParams) {
                        event.isKeepParams = true
                    }
                    if (event is SingleEvent) {
                        // A SingleEvent carries no trace id, so drop_trace_id is sent as an empty
                        // string.
                        reportDrop(event.eventId, "", event.params, index)
                    } else if (event is TraceEvent) {
                        reportDrop(event.eventId, event.traceId, event.params, index)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "TraceDropListener"
        private const val DROP_EVENT_ID = "00116|001"

        @JvmStatic
        fun reportDrop(eventId: String?, traceId: String?, params: Map<String, String>?, index: Int) {
            if (TextUtils.isEmpty(eventId)) return
            // A drop event is never reported as a drop itself, so a rejected drop report cannot
            // start another one.
            if (eventId == DROP_EVENT_ID) return
            AppLog.warnTagged(TAG, "发生埋点丢失：dropEventId=$eventId index=$index")
            var totalLength = 0
            // Map values are byte counts. For example, key "name" with value "abc" stores "3" and
            // adds 4 + 3 = 7 to the total.
            val map = HashMap<String, String>()
            map["drop_event_id"] = eventId ?: ""
            map["drop_trace_id"] = traceId ?: ""
            map["drop_list_index"] = index.toString()
            params?.forEach { (key, value) ->
                if (key == "exposure") {
                    params["exposure"]?.let { exposureParam ->
                        totalLength += handleExposureParam(eventId, exposureParam, map)
                    }
                } else {
                    // Characters are counted as UTF-8 bytes, so a value that is one Chinese
                    // character gives a length of 3.
                    val len = utf8Length(value)
                    map[key] = len.toString()
                    totalLength += utf8Length(key) + len
                    AppLog.warnTagged(TAG, "发生埋点丢失：dropEventId=$eventId，key=$key，len=$len")
                }
            }
            map["drop_total"] = totalLength.toString()
            reportGoogleEvent(eventId, map)
            if (DebugConfig.settings.enabled) {
                val toastMessage = "发生埋点丢失：dropEventId=${eventId}，totalLength=${totalLength}"
                // 取消当前待显示及已显示的提示，再投递新的提示
                val handler = AppHelper.handler
                val toastTask = AppHelper.toastTask
                handler.removeCallbacks(toastTask)
                toastTask.message = toastMessage
                toastTask.toast?.cancel()
                toastTask.duration = Toast.LENGTH_LONG
                handler.post(toastTask)
            }
        }

        /**
         * 解析 exposure 字符串，获取json数组里每一项的 key 及其值的字节长度，存入 map，并返回占用的总字节数
         */
        private fun handleExposureParam(eventId: String?, exposureParam: String, map: HashMap<String, String>): Int {
            var totalLength = 0
            try {
                // A missing "value" makes get throw, and the catch returns 0. A "value" that is
                // not an array returns 0 with nothing added.
                val exposureItems = JSONObject(exposureParam).get("value")
                if (exposureItems !is JSONArray) return 0
                for (i in 0 until exposureItems.length()) {
                    // An item that is not a JSONObject throws and ends the loop. Entries from
                    // earlier items stay in map, and their bytes are still returned.
                    val item = exposureItems.get(i) as JSONObject
                    for (key in item.keys()) {
                        // optString turns non-string values into text, so the number 42 counts as
                        // 2 bytes.
                        val itemValue = item.optString(key)
                        val len = utf8Length(itemValue)
                        // The item index keeps keys unique across items. For example, key "id" in
                        // item 2 becomes "expo_id_2".
                        map["expo_${key}_$i"] = len.toString()
                        totalLength += utf8Length(key) + len
                        AppLog.warnTagged(TAG, "发生埋点丢失：dropEventId=$eventId，key=$key，len=$len")
                    }
                }
            } catch (e: Exception) {
                AppLog.errorTagged(TAG, "handleExposureParam error=$e")
            }
            return totalLength
        }

        @JvmStatic
        fun utf8Length(text: String?): Int = text?.toByteArray(Charsets.UTF_8)?.size ?: 0

        /**
         * 上报埋点丢失事件
         */
        private fun reportGoogleEvent(eventId: String?, map: HashMap<String, String>) {
            if (TextUtils.isEmpty(DROP_EVENT_ID)) return
            // When reporting is disabled, the drop is only logged and not sent.
            if (ReportHelpers.isReportEnabled()) {
                val eventParams = map.toMap()
                val singleEvent = SingleEvent(DROP_EVENT_ID, System.currentTimeMillis().toString(), null, eventParams)
                VivoDataReport.getInstance().onSingleImmediateEvent(singleEvent)
                if (DebugConfig.settings.enabled) {
                    TextUtils.isEmpty(DROP_EVENT_ID)
                }
            }
        }
    }
}
