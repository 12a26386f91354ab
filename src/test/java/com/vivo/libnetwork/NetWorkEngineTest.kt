/*
 * Drives the network engine end to end against a local mock server under Robolectric. Each test
 * installs TestNetworkConfig as the delegate of NetworkHolder, so signing, QUIC hosts, the
 * security cipher and whether the network is allowed can be switched per test. Requests run on the
 * IO dispatcher through await, which keeps idling the main looper so that work posted there, such
 * as toasts and started activities, runs while the call completes. Answers are parsed by
 * DataParser, which copies the answer's data field into the entity tag, and failures are caught as
 * DataLoadError by failure so that their codes can be checked. Shared state, namely the active
 * request map, the listener's event map, the monitor callbacks and a system property, is cleared
 * or restored around the tests that touch it.
 */
package com.vivo.libnetwork

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import android.util.Base64
import app.glide.AppNetworkConfig
import appcontext.AppContextHolder
import com.vivo.analytics.VivoDataReport
import com.vivo.analytics.VivoTracker
import com.vivo.analytics.config.GlobalConfig
import com.vivo.analytics.core.report.ReportManager
import com.vivo.game.card.WidgetApplication
import com.vivo.game.card.core.model.NetworkHelper
import com.vivo.game.network.EncryptType
import com.vivo.network.okhttp3.sse.EventSource
import com.vivo.network.okhttp3.sse.EventSourceListener
import com.vivo.network.okhttp3.vivo.monitor.DataReceivedCallback
import com.vivo.network.okhttp3.vivo.utils.ConcurrencyInformationUtils
import com.vivo.seckeysdk.SecurityKeyCipher
import com.vivo.security.SecurityCipher
import com.vivo.security.SecuritySupport
import gamedata.GameDataServer
import keyserver.KeyServer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import reportserver.ReportServer
import threading.RequestListener
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class NetWorkEngineTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * One config per test instance: setUp hands it to NetworkHolder, and tests change its cipher,
     * monitor and quic fields partway through to steer the engine.
     */
    private val config = TestNetworkConfig()
    /**
     * Set in setUp only after the server has started, because the port is known only then.
     */
    private lateinit var url: String

    /** The network config the tests run under (WidgetApplication installs AppNetworkConfig). */
    class TestNetworkConfig : NetworkConfig {
        /**
         * Filled in setUp with a SecurityCipher built after SecuritySupport has initialized, and
         * returned by getSecurityCipher.
         */
        var cipher: SecurityCipher? = null
        /**
         * Returned by isNetAllowed; two tests set it to false and then expect error code 11.
         */
        var monitor = true
        /**
         * Returned by getQuicHosts; null by default, and set to the mock server's host in
         * quicHostsGoThroughCronet.
         */
        var quic: Array<String>? = null
        override fun getDnsHosts(): Array<String>? = null
        override fun getQuicHosts() = quic
        override fun isSecureEnabled() = false
        override fun getSecurityCipher() = cipher
        override fun isSignEnabled() = true
        override fun getAppKey() = APP_KEY
        override fun isCapturePrivateInfoEnabled() = false
        override fun isCompressEnabled() = false
        override fun getRetryCount() = 0
        override fun addCommonParams(params: HashMap<String, String>) {
            // Added to every request; requestReturnsTheEntityItsParserBuilt finds it form-encoded
            // as model=test+phone in the recorded request.
            params["model"] = "test phone"
        }
        override fun addCommonJson(body: JSONObject) {}
        override fun onUpgradeNeeded(context: Application) {}
        override fun init(context: android.content.Context, appId: String) {}
        override fun release() {}
        override fun isNetAllowed() = monitor
        override fun saveTimestamp(context: android.content.Context, cacheType: Int, timestamp: Long) {}
        override fun saveCache(context: android.content.Context, parsedEntity: ParsedEntity<*>, response: String) {}
        override fun getDefaultCacheMethod() = 0
        override fun setAppId(appId: String) {}
    }

    /** Puts the "data" of the answer in the entity's tag. */
    class DataParser : GameParser() {
        /**
         * opt returns null when data is absent, which leaves the tag null; a number such as 1
         * becomes the string "1".
         */
        override fun parseData(rootJson: JSONObject) = ParsedEntity<Any>().apply { tag = rootJson.opt("data")?.toString() }
    }

    /** A caller of the streaming branch: its callback is an EventSourceListener. */
    class Stream : EventSourceListener(), DataCallback {
        /**
         * Events, closes and failures are queued here in the order they arrive, so that a test can
         * poll them with a timeout from its own thread.
         */
        val told = LinkedBlockingQueue<String>()
        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            told.add(data)
        }
        override fun onClosed(eventSource: EventSource) {
            told.add("closed")
        }
        override fun onFailure(eventSource: EventSource, t: Throwable?, response: com.vivo.network.okhttp3.Response?) {
            // The throwable is cast to DataLoadError, so this listener records only the error
            // code, for example "failed 11" when the network is not allowed.
            told.add("failed " + (t as DataLoadError).errorCode)
        }
    }

    @Before
    fun setUp() {
        AppContextHolder.appContext = app
        // Set before SecuritySupport.initialize is called, and the assertion on the next line
        // requires that call to return true before a SecurityCipher is built.
        app.applicationInfo.nativeLibraryDir = app.applicationInfo.dataDir + "/lib"
        assertTrue(SecuritySupport.initialize(app))
        config.cipher = SecurityCipher(app)
        NetworkHolder.instance.delegate = config
        // Cleared so that cancellingTheCoroutineCancelsTheCall can take single() from the map
        // without calls left over from earlier tests.
        RequestUtils.activeRequests.clear()
        server.start()
        url = server.url("/api").toString()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Runs the suspend block on the IO dispatcher and polls for it every 5 ms, idling the main
     * looper each time. getCompleted rethrows the block's exception, which is how failure receives
     * a DataLoadError, and it throws if the block has not finished within 20 seconds.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        val end = System.currentTimeMillis() + 20_000
        while (!result.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result.getCompleted()
    }

    /**
     * GETs the given target, or the server's /api, with id=7 and parses it with DataParser; the
     * encryption type defaults to none.
     */
    private fun get(type: EncryptType = EncryptType.NO_ENCRYPT, to: String = url) =
        await { NetWorkEngine.request(to, hashMapOf("id" to "7"), DataParser(), encryptType = type) }

    /** A POST (request type 1) through the action that NetWorkEngine runs. */
    private fun post(type: EncryptType) = await {
        // The action reports through a callback, so the coroutine suspends and hands its
        // continuation to the action wrapped in ContinuationCallback; the entity or the error
        // comes back through it.
        suspendCancellableCoroutine<ParsedEntity<*>?> {
            EventSourceRequestAction(Ref.ObjectRef(), 1, url, hashMapOf("id" to "7"), DataParser(), -1, type,
                false, true, false, false, false).invoke(ContinuationCallback(it))
        }
    }

    /**
     * Returns the DataLoadError that the call throws. If the call returns normally, fail throws an
     * AssertionError, and the throw after it only lets the try branch end without a value. Any
     * other exception propagates.
     */
    private fun failure(call: () -> Any?): DataLoadError =
        try {
            call()
            fail("no failure")
            throw AssertionError()
        } catch (e: DataLoadError) {
            e
        }

    /**
     * Queues one 200 answer with this body; each queued answer is used by one request.
     */
    private fun answer(body: String) = server.enqueue(MockResponse().setBody(body))

    @Test
    fun requestReturnsTheEntityItsParserBuilt() {
        // GameDataServer serves a JSON file at a fixed path, and the recorded request must carry
        // both id=7 and the common model parameter.
        GameDataServer().use { data ->
            val file = Files.createTempFile("kingHonor", ".json")
            Files.writeString(file, """{"code":0,"data":{"name":"Ann"}}""")
            data.serve("/clientRequest/desktop/kingHonor", file)
            val entity = get(to = data.baseUrl() + "/clientRequest/desktop/kingHonor")
            assertEquals("""{"name":"Ann"}""", entity!!.tag)
            val request = data.requests.take()
            assertTrue(request, request.contains("id=7") && request.contains("model=test+phone"))
        }
        // An answer with result:true and no code field also parses as a success.
        answer("""{"result":true,"data":1}""")
        assertEquals("1", get()!!.tag)
        // stat:200 counts as a success too, and a timestamp set on the returned entity reads back
        // as 5.
        answer("""{"stat":200,"data":2}""")
        get()!!.let { assertEquals("2", it.tag); it.setTimestamp(app, 5L); assertEquals(5L, it.timestamp) }
    }

    @Test
    fun failuresComeBackAsDataLoadErrors() {
        // Three 500 answers are queued for one get, and the request count of 3 afterwards shows
        // that the call reached the server three times before it failed with error 2.
        repeat(3) { server.enqueue(MockResponse().setResponseCode(500)) }
        failure { get() }.let { assertEquals(2, it.errorCode); assertEquals("server err code 500", it.errorMessage) }
        assertEquals(3, server.requestCount)
        // The declared Content-Length, 31457281 bytes, which is one byte past 30 MiB, is refused
        // with this message even though the body is only {}.
        server.enqueue(MockResponse().setBody("{}").setHeader("Content-Length", "31457281"))
        assertEquals("contentLenth too large!!! 31457281", failure { get() }.errorMessage)
        // result:false fails with error 2 and result code -1, shows the toast text and puts msg,
        // not message, into resultMessage.
        answer("""{"result":false,"toast":"Try later","message":"m","msg":"busy"}""")
        failure { get() }.let { assertEquals(2, it.errorCode); assertEquals(-1, it.resultCode); assertEquals("busy", it.resultMessage) }
        assertEquals("Try later", ShadowToast.getTextOfLatestToast())
        // A retcode of 7 becomes the result code even though code is 0.
        answer("""{"retcode":7,"code":0}""")
        assertEquals(7, failure { get() }.resultCode)
        // A stat other than 200 becomes the result code.
        answer("""{"stat":500}""")
        assertEquals(500, failure { get() }.resultCode)
        // An answer that carries only data fails with error 2 and result code 0.
        answer("""{"data":1}""")
        failure { get() }.let { assertEquals(2, it.errorCode); assertEquals(0, it.resultCode) }
        // A body that is not JSON gives error 1 with a parse error message.
        answer("not json")
        failure { get() }.let { assertEquals(1, it.errorCode); assertEquals("jsonString parseError", it.errorMessage) }
        // An unreachable port gives error 2 while a network is active, and gives 0 once the active
        // network info is removed.
        assertEquals(2, failure { get(to = "http://127.0.0.1:1/api") }.errorCode)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(0, failure { get(to = "http://127.0.0.1:1/api") }.errorCode)
        // With isNetAllowed false, the request fails with error 11.
        config.monitor = false
        assertEquals(11, failure { get() }.errorCode)
    }

    @Test
    fun failedAnswersOpenTheirPageAndPostTheirEvent() {
        // Cleared so that the checks below see only the events this test causes.
        RequestListener.instance?.eventMap?.clear()
        // Code 30100 with an htmlUrl starts an activity for that URL and records a NetworkHelper
        // event in the listener's map.
        answer("""{"code":30100,"htmlUrl":"https://help.example/login"}""")
        failure { get() }
        assertEquals("https://help.example/login", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(RequestListener.instance.eventMap[NetworkHelper::class.java] is NetworkHelper)
        RequestListener.instance.eventMap.clear()
        // Code 20002 on the mySubscribes path records no event.
        answer("""{"code":20002}""")
        failure { get(to = server.url("/clientRequest/mySubscribes").toString()) }
        assertTrue(RequestListener.instance.eventMap.isEmpty())
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun cancellingTheCoroutineCancelsTheCall() {
        // NO_RESPONSE keeps the call open, so it is still running when the job is cancelled.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        val job = GlobalScope.async(Dispatchers.IO) { NetWorkEngine.request(url, null, DataParser()) }
        // Once the server has the request, exactly one call is expected in activeRequests.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS))
        val call = RequestUtils.activeRequests.values.single()
        // Cancelling the job must cancel the underlying call and remove it from activeRequests.
        job.cancel()
        while (!job.isCompleted) Thread.sleep(5)
        assertTrue(call.isCanceled)
        assertTrue(RequestUtils.activeRequests.isEmpty())
        // Runs whatever is left on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun requestsAreEncodedPerEncryptionType() {
        answer("""{"code":0}""")
        get()
        val plain = server.takeRequest().requestUrl!!
        assertEquals("7", plain.queryParameter("id"))
        // With signing enabled in the config, the unencrypted GET also carries an s parameter that
        // starts with 2|.
        assertTrue(plain.queryParameter("s")!!.startsWith("2|"))

        // The answer body is encoded with SecurityCipher.encodeBinary, and the engine must decode
        // it to reach the data field.
        server.enqueue(MockResponse().setBody(Buffer().write(SecurityCipher.encodeBinary("""{"code":0,"data":"hidden"}""".toByteArray()))))
        assertEquals("hidden", get(EncryptType.DEFAULT_ENCRYPT)!!.tag)
        val jvq = server.takeRequest().requestUrl!!
        // DEFAULT_ENCRYPT sends jvq=1.0.9 and packs the original parameters into param, which
        // decodeBinary turns back into text containing id=7.
        assertEquals("1.0.9", jvq.queryParameter("jvq"))
        assertTrue(String(SecurityCipher.decodeBinary(jvq.queryParameter("param")!!.toByteArray())).contains("id=7"))

        // The key server is started before SecurityKeyCipher is created for the AES branch, which
        // uses the app's own key.
        KeyServer.start()
        val key = SecurityKeyCipher.getInstance(app, APP_KEY)
        // Answers are encoded with default Base64, while the request's jvq_param is decoded as
        // URL-safe Base64.
        fun aes(text: String) = Base64.encodeToString(key.aesEncrypt(text.toByteArray()), Base64.DEFAULT)
        fun plainOf(param: String) = String(key.aesDecrypt(Base64.decode(param, Base64.URL_SAFE)))
        answer(aes("""{"code":0,"data":"aes"}"""))
        assertEquals("aes", get(EncryptType.AES_ENCRYPT_RSA_SIGN)!!.tag)
        assertTrue(plainOf(server.takeRequest().requestUrl!!.queryParameter("jvq_param")!!).contains("id=7"))

        // The POSTs carry the same encrypted fields in a form body instead of the query.
        answer("""{"code":0}""")
        post(EncryptType.DEFAULT_ENCRYPT)
        val form = server.takeRequest().body.readUtf8()
        assertTrue(form, form.contains("jvq=1.0.9") && form.contains("param="))
        answer(aes("""{"code":0,"data":"form"}"""))
        assertEquals("form", post(EncryptType.AES_ENCRYPT_RSA_SIGN)!!.tag)
        val sealed = server.takeRequest().body.readUtf8()
        // The sealed value is the text between jvq_param= and the next &.
        assertTrue(plainOf(sealed.substringAfter("jvq_param=").substringBefore('&')).contains("id=7"))
    }

    @Test
    fun quicHostsGoThroughCronet() {
        // Listing the mock server's host as a QUIC host sends both GETs and POSTs through the
        // engine that cronetEngine must provide.
        config.quic = arrayOf(server.hostName)
        assertNotNull(OkHttpClientHelper.cronetEngine)
        answer("""{"code":0,"data":"quic"}""")
        assertEquals("quic", get()!!.tag)
        assertEquals("7", server.takeRequest().requestUrl!!.queryParameter("id"))
        answer("""{"code":0}""")
        post(EncryptType.NO_ENCRYPT)
        assertTrue(server.takeRequest().body.readUtf8().contains("id=7"))
        // A single 503 on this branch fails with error 2.
        server.enqueue(MockResponse().setResponseCode(503))
        assertEquals(2, failure { get() }.errorCode)
        assertEquals(3, server.requestCount) // no retries on the Cronet branch
    }

    @Test
    fun streamingCallbackGetsTheEventSource() {
        server.enqueue(MockResponse().setHeader("Content-Type", "text/event-stream").setBody("data: hello\n\n"))
        val stream = Stream()
        // The action writes its request key into this Ref, and that key indexes
        // RequestUtils.eventSources.
        val key = Ref.ObjectRef<String?>()
        // Request type 0 with no parser passes the raw stream to the listener: one data event,
        // then closed.
        EventSourceRequestAction(key, 0, url, hashMapOf("id" to "7"), null, -1, EncryptType.NO_ENCRYPT,
            false, true, false, false, false).invoke(stream)
        assertNotNull(RequestUtils.eventSources[key.element])
        assertEquals("hello", stream.told.poll(10, TimeUnit.SECONDS))
        assertEquals("closed", stream.told.poll(10, TimeUnit.SECONDS))
        assertEquals("7", server.takeRequest().requestUrl!!.queryParameter("id"))
        // With the network not allowed, onFailure with code 11 is already queued when poll() runs
        // without a timeout, and the key is reset to an empty string.
        config.monitor = false
        EventSourceRequestAction(key, 0, url, null, null, -1, EncryptType.NO_ENCRYPT,
            false, true, false, false, false).invoke(stream)
        assertEquals("failed 11", stream.told.poll())
        assertEquals("", key.element)
    }

    @Test
    fun monitorDataReachesTheSdkAndTheCallbacks() {
        // ReportServer collects uploads, and the system property points the report base URL at it
        // so that the test can read what the SDK sends.
        ReportServer().use { reports ->
            System.setProperty(ReportManager.BASE_URL_PROPERTY, reports.baseUrl())
            VivoDataReport.getInstance().init(app)
            val data = LinkedBlockingQueue<JSONObject>()
            // Registered monitor callbacks receive a JSON object for each finished request,
            // including its HTTP code.
            val callback = DataReceivedCallback { _, monitor -> data.add(monitor) }
            NetworkHolder.instance.callbacks.add(callback)
            try {
                answer("""{"code":0}""")
                // The concurrency counter is read before the call and is expected to be one below
                // this reading after it.
                val running = ConcurrencyInformationUtils.concurrencyNum.get()
                get()
                assertEquals(200, data.poll(10, TimeUnit.SECONDS)!!.getInt("code"))
                assertEquals(running - 1, ConcurrencyInformationUtils.concurrencyNum.get())
                // Flushing uploads the queued event, whose params.monitor holds the same monitor
                // JSON.
                ReportManager.getInstance().flush("YOUR_APP_ID")
                val event = JSONObject(reports.uploads.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events").getJSONObject(0)
                assertEquals("00001|YOUR_APP_ID", event.getString("eventId"))
                assertEquals(200, JSONObject(event.getJSONObject("params").getString("monitor")).getInt("code"))

                // With reporting disabled, the callbacks still fire, but a flush uploads nothing.
                VivoTracker.setGlobalConfig(GlobalConfig.Builder().setReportEnable(false).build())
                answer("""{"code":0}""")
                get()
                assertNotNull(data.poll(10, TimeUnit.SECONDS))
                ReportManager.getInstance().flush("YOUR_APP_ID")
                // Idles the report manager's looper so that an upload, had one been queued, would
                // already be in reports.uploads.
                shadowOf(ReportManager.getInstance().looper).idle()
                assertNull(reports.uploads.poll())

                // A failed request also reaches the callbacks, carrying its 500 code.
                repeat(3) { server.enqueue(MockResponse().setResponseCode(500).setBody("busy")) }
                failure { get() }
                assertEquals(500, data.poll(10, TimeUnit.SECONDS)!!.getInt("code"))
            } finally {
                NetworkHolder.instance.callbacks.remove(callback)
                System.clearProperty(ReportManager.BASE_URL_PROPERTY)
            }
        }
    }

    /**
     * APP_KEY is read from an AppNetworkConfig built on the running WidgetApplication, so the test
     * config and SecurityKeyCipher.getInstance both use the app's own key.
     */
    companion object {
        /** The app key that AppNetworkConfig hands to the network layer. */
        val APP_KEY: String
            get() = AppNetworkConfig(RuntimeEnvironment.getApplication() as WidgetApplication).appKey
    }
}
