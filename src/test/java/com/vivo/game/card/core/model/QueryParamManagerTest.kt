/*
 * Checks how QueryParamManager builds the device parameter map, decides whether the network may be
 * used and reads the two record-display flags. Each answer comes from the provider registered for
 * game center 70000, which replies by key from its answers map. setUp lets the manager's queued
 * startup tasks finish, then resets its shared static fields and removes both prefs keys. Each
 * test therefore starts with no loaded params, an unknown network answer (-1) and an empty cache.
 * Tests change answers step by step by putting or clearing map entries, and one test swaps in an
 * older game center.
 */
package com.vivo.game.card.core.model

import appcontext.AppContextHolder
import com.vivo.analytics.VivoTracker
import com.vivo.game.card.WidgetApplication
import com.vivo.game.card.utils.JumpUtils
import com.vivo.game.card.widget.LauncherHost
import com.vivo.game.core.data.RequestParamProvider
import com.vivo.identifier.IdentifierManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.TgpPrefs

/** QueryParamManager against the game center's RequestParamProvider (game center version 70000). */
@RunWith(RobolectricTestRunner::class)
class QueryParamManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var provider: RequestParamProvider

    @Before
    fun setUp() {
        AppContextHolder.appContext = app
        // The returned provider's answers map is filled per method name in each test. The version
        // 70000 is also what the fallback appVersion and the network question depend on below.
        provider = GameCenterHost.register(70000, "d1")
        QueryParamManager.initialized // the first use queues its startup tasks: let them end
        LauncherHost.settle()
        // The manager keeps these values in statics across tests in one process, so each one is
        // reset here; -1 is the state in which no network answer is stored.
        QueryParamManager.canUseNet = -1
        QueryParamManager.queryParams = null
        QueryParamManager.initialized = false
        QueryParamManager.showTgp = false
        QueryParamManager.enableTgp = false
        TgpPrefs.remove("key_query_info")
        TgpPrefs.remove("key_tgp_info")
    }

    /**
     * A fresh map per call, so every assertion sees only what fillDeviceParams put into it.
     */
    private fun filled() = HashMap<String, String>().also { QueryParamManager.fillDeviceParams(it) }

    @Test
    fun deviceParamsComeFromTheGameCenterItsCacheThenTheDevice() {
        // These are the device's identifiers. JumpUtils' ids and read flags are cleared so that
        // its lookups start from nothing.
        IdentifierManager.vaid = "v1"
        IdentifierManager.oaid = "o1"
        IdentifierManager.aaid = "a1"
        JumpUtils.vaid = ""
        JumpUtils.vaidRead = false
        JumpUtils.aaid = ""
        JumpUtils.aaidRead = false
        // the app's version, from its manifest
        WidgetApplication.appVersionCode = -1
        // Worked merge: the provider gives appVersion 900, vaid given, oaid old and model m1. The
        // expected map keeps 900, given and m1, replaces oaid with the device's o1, and adds aaid
        // a1 plus the widget's own version 11090 and name 1.1.9.0.
        provider.answers["getParam"] = """{"appVersion":"900","vaid":"given","oaid":"old","model":"m1"}"""
        val expected = mapOf("appVersion" to "900", "vaid" to "given", "oaid" to "o1", "aaid" to "a1", "model" to "m1",
            "widgetAppVersion" to "11090", "widgetAppVersionName" to "1.1.9.0")
        assertEquals(expected, filled())
        LauncherHost.settle()
        assertTrue("the privacy answer reached FlagAndLineHandler", QueryParamManager.initialized)
        // With 0 the handler is invoked with false and initialized stays true; with 1 it hands its
        // argument back unchanged.
        FlagAndLineHandler(0).invoke(false)
        assertTrue(QueryParamManager.initialized)
        assertEquals("line", FlagAndLineHandler(1).invoke("line"))

        // Once queryParams is loaded, a changed provider answer is not read again, so appVersion
        // stays 900.
        provider.answers["getParam"] = """{"appVersion":"901"}"""
        assertEquals("loaded params are kept", "900", filled()["appVersion"])
        provider.answers.clear()
        // No provider answer and no loaded params, yet the result equals the first map, so it can
        // only come from key_query_info in TgpPrefs.
        QueryParamManager.queryParams = null
        assertEquals("from the cache", expected, filled())
        // With both the cache and the loaded params gone, appVersion falls back to the game center
        // version 70000 and the model disappears. The assertNull shows this fallback is not
        // stored.
        TgpPrefs.remove("key_query_info")
        QueryParamManager.queryParams = null
        assertEquals(mapOf("appVersion" to "70000", "vaid" to "v1", "oaid" to "o1", "aaid" to "a1",
            "widgetAppVersion" to "11090", "widgetAppVersionName" to "1.1.9.0"), filled())
        assertNull(QueryParamManager.queryParams)
    }

    @Test
    fun networkUseIsAskedFromTheGameCenterVersionOn() {
        // Answer 0 turns network use off and also switches off the tracker's reporting.
        provider.answers["canUseNet"] = 0
        assertFalse(QueryParamManager.checkCanUseNet())
        assertFalse(VivoTracker.getGlobalConfig().isReportEnable)
        provider.answers["canUseNet"] = 1
        assertTrue("a 0 is asked again", QueryParamManager.checkCanUseNet())
        provider.answers.clear()
        assertTrue("a 1 is kept", QueryParamManager.checkCanUseNet())
        assertEquals(1, QueryParamManager.canUseNet)

        // Back to unknown: with no answer, network use is allowed but canUseNet stays at -1, so
        // nothing is stored.
        QueryParamManager.canUseNet = -1
        assertTrue("no answer allows", QueryParamManager.checkCanUseNet())
        assertEquals(-1, QueryParamManager.canUseNet)
        // A game center registered as version 100 would answer 0, yet the result is true and
        // reporting is on again.
        GameCenterHost.register(100, "d1").answers["canUseNet"] = 0
        assertTrue("an older game center is not asked", QueryParamManager.checkCanUseNet())
        assertTrue(VivoTracker.getGlobalConfig().isReportEnable)
    }

    @Test
    fun recordFlagsComeFromTheGameCenterOrTheirCache() {
        // Each flag is read from its own JSON key. A missing enable_tgp turns enableTgp off
        // instead of keeping the earlier true.
        provider.answers["checkTgp"] = """{"show_tgp":1,"enable_tgp":1}"""
        QueryParamManager.fetchTgpInfo()
        assertTrue(QueryParamManager.showTgp && QueryParamManager.enableTgp)
        provider.answers["checkTgp"] = """{"show_tgp":1}"""
        QueryParamManager.fetchTgpInfo()
        assertTrue(QueryParamManager.showTgp)
        assertFalse(QueryParamManager.enableTgp)

        // The fields are set against the cached answer first, so the assertions below show that
        // the cache overwrote them.
        provider.answers.clear()
        QueryParamManager.showTgp = false
        QueryParamManager.enableTgp = true
        QueryParamManager.fetchTgpInfo()
        assertTrue("the last answer, from the cache", QueryParamManager.showTgp)
        assertFalse(QueryParamManager.enableTgp)
        // parseTgpInfo is called directly here. Text that is not JSON leaves both flags as they
        // were.
        QueryParamManager.parseTgpInfo("no json")
        assertTrue(QueryParamManager.showTgp)
        assertFalse("an unreadable answer changes nothing", QueryParamManager.enableTgp)
        // A thrown exception differs from an empty answer: it does not fall back to the cache but
        // sets both flags.
        provider.answers["checkTgp"] = IllegalStateException("provider gone")
        QueryParamManager.fetchTgpInfo()
        assertTrue("a failing query turns both on", QueryParamManager.showTgp && QueryParamManager.enableTgp)
    }
}
