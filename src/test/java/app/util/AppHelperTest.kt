/*
 * Checks AppHelper's helpers under Robolectric against fixed expectations: request signing over
 * sorted values, analytics events caught by a local ReportServer, font-family XML in its provider
 * and file forms, parent-activity lookup from meta-data, image type and orientation from Glide
 * header parsers, and a file's SHA-256. Each test builds its own inputs. The reporting test points
 * the analytics SDK at the server through a system property and clears the property afterwards, so
 * later tests do not upload there.
 */
package app.util

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry
import androidx.core.content.res.FontResourcesParserCompat.ProviderResourceEntry
import com.bumptech.glide.ReportHelpers
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser
import com.vivo.analytics.VivoDataReport
import com.vivo.analytics.VivoTracker
import com.vivo.analytics.config.GlobalConfig
import com.vivo.analytics.core.report.ReportManager
import com.vivo.game.card.MainActivity
import com.vivo.security.jni.SecurityCryptor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reportserver.ReportServer
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Builds the expected signature for an already joined string: "2|" followed by
     * SecurityCryptor.nativeWaveStringNet of the string, URL-encoded as UTF-8, so the "|" arrives
     * as "%7C". The joined form is each value in sorted order with ":" in front of it; for
     * example, values b and a give ":a:b".
     */
    private fun signed(joined: String) = URLEncoder.encode("2|" + SecurityCryptor.nativeWaveStringNet(joined), "utf-8")

    @Test
    fun requestsAreSignedOverTheirSortedValues() {
        // The query b=x&a=1 yields the values x and 1, which sort to ":1:x".
        assertEquals(signed(":1:x"), AppHelper.buildSignedUrl(app, "https://game.example/p?b=x&a=1"))
        // A POST combines the query values with the body values, so a=1 and k=z give ":1:z".
        assertEquals(signed(":1:z"), AppHelper.buildSignedPostUrl(app, "https://game.example/p?a=1", hashMapOf("k" to "z")))
        assertEquals(signed(":a:b"), AppHelper.buildSignature(app, arrayListOf("b", "a")))
        // The surrogate pair between a and b is dropped before signing, so the expected joined
        // value is ":ab".
        assertEquals(signed(":ab"), AppHelper.buildSignature(app, arrayListOf("a\uD83D\uDE00b")))
        // With a repeated, only a=2 shows up, and the two equal values 2 are counted once. The
        // result is ":2" rather than ":1:2" or ":2:2".
        assertEquals(signed(":2"), AppHelper.buildSignedUrl(app, "https://game.example/p?a=1&a=2&b=2"))
        // A null context, an empty value list and a POST with neither query nor body values each
        // yield an empty string instead of a signature.
        assertEquals("", AppHelper.buildSignedUrl(null, "https://game.example/p?a=1"))
        assertEquals("", AppHelper.buildSignature(app, arrayListOf()))
        assertEquals("", AppHelper.buildSignedPostUrl(app, "https://game.example/p", null))
    }

    @Test
    fun cardStatusAndGameInfoGoToTheSdk() {
        // use closes the server when the block ends, also when an assertion throws; the finally
        // clears the property for the same reason.
        ReportServer().use { server ->
            System.setProperty(ReportManager.BASE_URL_PROPERTY, server.baseUrl())
            try {
                // With the property set, the SDK's uploads go to the local server. The trace id is
                // fixed so that events carry a known value.
                VivoDataReport.getInstance().init(app)
                ReportHelpers.traceId = "1234567890"
                // Waits up to ten seconds for the next upload and returns the first entry of its
                // events array. If nothing arrives, poll returns null and the !! fails the test.
                fun next() = JSONObject(server.uploads.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events").getJSONObject(0)
                // Card status 3 and status 1 arrive as the string parameters tmgp_card_status and
                // tmgp_status under a fixed event id.
                AppHelper.reportCardStatus(3, 1)
                next().let {
                    assertEquals("161|002|01|001", it.getString("eventId"))
                    assertEquals("3", it.getJSONObject("params").getString("tmgp_card_status"))
                    assertEquals("1", it.getJSONObject("params").getString("tmgp_status"))
                }
                // reportGameInfo takes no arguments, so the package name and id it sends are the
                // fixed values checked below.
                AppHelper.reportGameInfo()
                next().let {
                    assertEquals("00095|001", it.getString("eventId"))
                    assertEquals("com.tencent.tmgp.sgame", it.getJSONObject("params").getString("pkg_name"))
                    assertEquals("41328", it.getJSONObject("params").getString("id"))
                }
                // Once reporting is disabled through the global config, neither call below may
                // upload.
                VivoTracker.setGlobalConfig(GlobalConfig.Builder().setReportEnable(false).build())
                AppHelper.reportCardStatus(3, 1)
                AppHelper.reportGameInfo()
                // Idling the report manager's looper runs any work queued there now. The empty
                // poll below then means nothing was sent, rather than not sent yet.
                shadowOf(ReportManager.getInstance().looper).idle()
                assertNull(server.uploads.poll())
            } finally {
                System.clearProperty(ReportManager.BASE_URL_PROPERTY)
            }
        }
    }

    @Test
    fun fontFamiliesAreParsedInBothForms() {
        val res = app.resources
        val provider = res.getIdentifier("family_provider", "font", app.packageName)
        // family_provider is a provider-based family. It parses into a ProviderResourceEntry whose
        // request holds the authority and query, with timeout 2000 and fetch strategy 1.
        val entry = AppHelper.parseFontFamily(res.getXml(provider), res) as ProviderResourceEntry
        assertEquals("com.example.fonts", entry.request.providerAuthority)
        assertEquals("Card Sans", entry.request.query)
        assertEquals(2000, entry.timeout)
        assertEquals(1, entry.fetchStrategy)
        val files = AppHelper.parseFontFamily(res.getXml(res.getIdentifier("family_files", "font", app.packageName)), res)
        // family_files lists font files. Destructuring takes its first two entries, a bold italic
        // one and a light upright one.
        val (bold, light) = (files as FontFamilyFilesResourceEntry).entries
        assertEquals(700, bold.weight)
        assertTrue(bold.isItalic)
        assertEquals(1, bold.ttcIndex)
        assertEquals("'wdth' 80", bold.variationSettings)
        // The bold entry's font is the family_provider resource, so its resource id matches and
        // its file name ends with that XML file. The message argument shows the actual name when
        // it does not.
        assertEquals(provider, bold.resourceId)
        assertTrue(bold.fileName, bold.fileName.endsWith("family_provider.xml"))
        assertEquals(300, light.weight)
        assertEquals(false, light.isItalic)
    }

    @Test
    fun parentActivitiesComeFromTheirMetaData() {
        // Registers activities with the shadow package manager, each with its parent in
        // PARENT_ACTIVITY meta-data. A null parent still stores the key, with a null value.
        val pm = shadowOf(app.packageManager)
        fun declare(name: String, parent: String?) = pm.addOrUpdateActivity(ActivityInfo().apply {
            this.name = name
            packageName = app.packageName
            metaData = Bundle().apply { putString("android.support.PARENT_ACTIVITY", parent) }
        })
        val pkg = app.packageName
        // The chain runs MainActivity to Settings to com.other.Home, which has no parent. Settings
        // is written relative, with a leading dot, and resolves against the app's package.
        declare(MainActivity::class.java.name, ".Settings")
        declare("$pkg.Settings", "com.other.Home")
        declare("com.other.Home", null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        assertEquals(Intent().setComponent(ComponentName(activity, "$pkg.Settings")).component,
            AppHelper.getParentIntent(activity)!!.component)
        // A parent that has its own parent (Settings) comes back as a component intent with no
        // action. One that has none (com.other.Home) comes back with ACTION_MAIN. An activity
        // without a parent value gives a null name.
        val settings = AppHelper.getParentIntentFor(app, ComponentName(pkg, MainActivity::class.java.name))!!
        assertEquals(null, settings.action)
        val home = AppHelper.getParentIntentFor(app, ComponentName(pkg, "$pkg.Settings"))!!
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertEquals("com.other.Home", home.component!!.className)
        assertNull(AppHelper.getParentActivityName(app, ComponentName(pkg, "com.other.Home")))
    }

    @Test
    fun imageTypeAndOrientationComeFromTheHeader() {
        // One array pool and one parser list, the EXIF-based parser first, serve every call in
        // this test.
        val pool = LruArrayPool()
        val parsers = listOf(ExifInterfaceImageHeaderParser(), DefaultImageHeaderParser())
        val png = byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0)
        // These header bytes are reported as PNG with alpha. The JPEG bytes, written to a file,
        // are reported as JPEG with orientation 6.
        assertEquals(ImageType.PNG_A, AppHelper.getImageType(pool, ByteArrayInputStream(png), parsers))
        val jpeg = byteArrayOf(-1, -40, -1, -31, 0, 34, 69, 120, 105, 102, 0, 0, 77, 77, 0, 42, 0, 0, 0, 8,
            0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, -1, -39)
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(jpeg) }
        assertEquals(ImageType.JPEG, AppHelper.getImageType(pool, FileInputStream(file), parsers))
        assertEquals(6, AppHelper.getImageOrientation(pool, FileInputStream(file), parsers))
        // An image without an orientation gives -1, and a null stream gives UNKNOWN instead of an
        // exception.
        assertEquals(-1, AppHelper.getImageOrientation(pool, ByteArrayInputStream(png), parsers))
        assertEquals(ImageType.UNKNOWN, AppHelper.getImageType(pool, null, parsers))
    }

    @Test
    fun fileHashIsUpperCaseSha256() {
        // The expected value is the SHA-256 of the three bytes "abc" in upper-case hex. A
        // directory and a missing file both give an empty string instead of throwing.
        val file = File.createTempFile("data", ".txt").apply { writeText("abc") }
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", AppHelper.getFileSha256(file))
        assertEquals("", AppHelper.getFileSha256(file.parentFile!!))
        assertEquals("", AppHelper.getFileSha256(File(file.path + ".gone")))
    }
}
