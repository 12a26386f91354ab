package com.vivo.libnetwork

import android.app.Application
import android.os.Looper
import appcontext.AppContextHolder
import com.vivo.game.network.EncryptType
import com.vivo.security.SecurityCipher
import com.vivo.security.SecuritySupport
import gamedata.GameDataServer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class NetWorkEngineTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val config = TestNetworkConfig()

    /** The network config a test runs under; WidgetApplication installs AppNetworkConfig. */
    class TestNetworkConfig : NetworkConfig {
        var cipher: SecurityCipher? = null
        var monitor = true
        var quic: Array<String>? = null
        override fun getDnsHosts(): Array<String>? = null
        override fun getQuicHosts() = quic
        override fun isSecureEnabled() = false
        override fun getSecurityCipher() = cipher
        override fun isSignEnabled() = true
        override fun getAppKey() = APP_KEY
        override fun isSslCheckEnabled() = false
        override fun isLogEnabled() = false
        override fun getRetryCount() = 0
        override fun addCommonParams(params: HashMap<String, String>) {
            params["model"] = "test phone"
        }
        override fun addCommonJson(body: JSONObject) {}
        override fun initApplication(context: Application) {}
        override fun init(context: android.content.Context, appId: String) {}
        override fun release() {}
        override fun isMonitorEnabled() = monitor
        override fun reportEvent(context: android.content.Context, retryCount: Int, spendTime: Long) {}
        override fun reportEntity(context: android.content.Context, parsedEntity: ParsedEntity<*>, host: String) {}
        override fun getEnvironment() = 0
        override fun setAppId(appId: String) {}
    }

    /** Puts the "data" of the answer in the entity's tag. */
    class DataParser : GameParser() {
        override fun parseData(rootJson: JSONObject) = ParsedEntity<Any>().apply { tag = rootJson.opt("data")?.toString() }
    }

    @Before
    fun setUp() {
        AppContextHolder.appContext = app
        app.applicationInfo.nativeLibraryDir = app.applicationInfo.dataDir + "/lib"
        assertTrue(SecuritySupport.initialize(app))
        config.cipher = SecurityCipher(app)
        NetworkHolder.instance.delegate = config
        server.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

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

    @Test
    fun requestReturnsTheParsedEntity() {
        GameDataServer().use { data ->
            val file = Files.createTempFile("kingHonor", ".json")
            Files.writeString(file, """{"code":0,"data":{"name":"Ann"}}""")
            data.serve("/clientRequest/desktop/kingHonor", file)
            val entity = await {
                NetWorkEngine.request(data.baseUrl() + "/clientRequest/desktop/kingHonor", hashMapOf("deviceId" to "ab12"),
                    DataParser(), encryptType = EncryptType.NO_ENCRYPT)
            }
            assertEquals("""{"name":"Ann"}""", entity!!.tag)
            val request = data.requests.take()
            assertTrue(request, request.contains("deviceId=ab12") && request.contains("model=test+phone"))
        }
    }

    companion object {
        const val APP_KEY = "AAAAfQAAAAB4Scv+AAEAAAAEDmZvckNvbnN0cnVjdG9yEWNvbS52aXZvLmdhbWUudGdwEDVoOXc4NVl0NE9KOGpuTUwJRW5mb3JjaW5nLXsicHJvdGVjdGlvblRocmVhZE1vZGUiOjEsInNlY3VyaXR5TW9kZSI6MTk1fQA"
    }
}
