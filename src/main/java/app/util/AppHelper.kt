/*
 * Holds static helpers shared across the app: network and package queries, font-family XML
 * parsing, image-header probing, coroutine continuation wrappers, Kotlin runtime checks, analytics
 * reports and request signing. Signing runs from buildSignedUrl or buildSignedPostUrl through
 * parseUrlParams to collect values; buildSignature then sorts and joins them and passes the text
 * through stripFourByteChars before the native cryptor and URL-encoding. Font parsing enters at
 * parseFontFamily, which uses skipElement to step over subtrees and loadBase64Arrays to read
 * provider certificates. Both image probes mark the stream once and rewind it after each parser,
 * so every parser reads from the same start. The two package lookups that swallow errors
 * synchronize on the AppHelper class object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR")

package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BaseBundle
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.core.R

import appcontext.AppContextHolder

import com.bumptech.glide.ReportHelpers
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.vivo.analytics.VivoDataReport
import com.vivo.analytics.trace.TraceEvent
import com.vivo.game.card.utils.MainHandlerHolder
import com.vivo.game.card.utils.PrivacyDataHelper
import com.vivo.security.SecuritySdkManager
import com.vivo.security.jni.SecurityCryptor

import app.util.vlog.AppLog
import ui.ToastRunnable

import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry as FontFamilyEntry
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry as FontFileEntry
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry as FontFilesEntry
import androidx.core.content.res.FontResourcesParserCompat.ProviderResourceEntry as FontProviderEntry
import androidx.core.provider.FontRequest as FontQuery
import com.bumptech.glide.load.ImageHeaderParser as HeaderParser
import app.util.vlog.AppLog as WaveLog

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionImpl
import kotlin.reflect.KClass

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class AppHelper {

    abstract fun isActive(): Boolean
    abstract fun findView(viewId: Int): View

    companion object {

        /** The main thread's handler, and the one toast task that is reused on it. */
        @JvmField
        val handler: Handler = MainHandlerHolder.mainHandler

        @JvmField
        val toastTask = ToastRunnable(null, 0)

        /**
         * Only a ContinuationImpl can be wrapped by its context's interceptor; any other
         * continuation, or a null intercepted result, falls back to the argument, so the caller
         * always gets a continuation it can resume.
         */
        @JvmStatic
        fun interceptContinuation(continuation: Continuation<Any?>): Continuation<Any?> {
            if (continuation is ContinuationImpl) {
                val interceptedContinuation = continuation.intercepted()
                if (interceptedContinuation != null) return interceptedContinuation
            }
            return continuation
        }

        /**
         * True only when an active network exists, is in the CONNECTED state and reports a type
         * other than -1; any thrown error, such as a SecurityException without network-state
         * permission or a failed cast of a null service, yields false.
         */
        @JvmStatic
        fun isNetworkConnected(): Boolean {
            try {
                val connectivityManager = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.getActiveNetworkInfo()
                return activeNetwork != null &&
                        activeNetwork.getState() == NetworkInfo.State.CONNECTED &&
                        activeNetwork.getType() != -1
            } catch (e: Throwable) {
            }
            return false
        }

        /**
         * The returned list is immutable, holds exactly one element and accepts null as that
         * element.
         */
        @JvmStatic
        fun singletonList(element: Any?): List<Any?> = Collections.singletonList(element)

        /**
         * Runs only when there is an input connection and the editor has no hint text; it then
         * climbs the view's parent chain until it reaches a parent that is not a View.
         */
        @JvmStatic
        fun scanViewParents(connection: InputConnection?, editorInfo: EditorInfo, view: View) {
            if (connection != null && editorInfo.hintText == null) {
                var parent = view.parent
                while (parent is View) parent = parent.parent
            }
        }

        /**
         * Sends one immediate trace event with fixed page, package and id values; the same package
         * name is filled in under both key spellings.
         */
        @JvmStatic
        fun reportGameInfo() {
            val params: HashMap<String, String> = HashMap<String, String>()
            params["page_model"] = "161|002|001"
            // 上报packgename
            params["pkgname"] = "com.tencent.tmgp.sgame"
            // 上报packgename
            params["pkg_name"] = "com.tencent.tmgp.sgame"
            params["id"] = "41328"
            ReportHelpers.traceImmediately("00095|001", params)
        }

        /**
         * Both numbers are sent as decimal strings under fixed keys; the event is built only when
         * ReportHelpers says reporting is enabled, and is posted only if newTraceEvent returns
         * one.
         */
        @JvmStatic
        fun reportCardStatus(
            id: Int,
            freeTrial: Int
        ) {
            val requestParams: HashMap<String, String> = hashMapOf(
                "tmgp_card_status" to id.toString(),
                "tmgp_status" to freeTrial.toString()
            )
            val reportId: String = "161|002|01|001"
            if (TextUtils.isEmpty(reportId)) {
                return
            }
            if (ReportHelpers.isReportEnabled()) {
                val event: TraceEvent? = ReportHelpers.newTraceEvent(reportId, 2, null, requestParams, true)
                if (event != null) {
                    VivoDataReport.getInstance().onTraceImediateEvent(event)
                    HashMap<String, String>()
                }
            }
        }

        /**
         * Returns a provider entry when authority, package and query are all set, otherwise a
         * files entry built from the child font tags, or null when no font child is found. Throws
         * XmlPullParserException when the document has no start tag.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        fun parseFontFamily(parser: XmlResourceParser, resources: Resources): FontFamilyEntry? {
            var type: Int
            // Steps over the prolog and any non-tag events to the first start tag, stopping at the
            // end of the document if there is none.
            while ((parser.next().also { type = it }) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT
            ) {
                // Empty loop
            }
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }
            // Throws unless that first start tag is named font-family.
            parser.require(XmlPullParser.START_TAG, null, "font-family")
            val tag: String? = parser.getName()
            return if (tag != "font-family") {
                skipElement(parser)
                null
            } else {
                // Attributes are read from the tag the parser currently sits on, so this must
                // happen before the parser moves on.
                val attrs: TypedArray = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily)
                val authority: String? = attrs.getString(R.styleable.FontFamily_fontProviderAuthority)
                val providerPackage: String? = attrs.getString(R.styleable.FontFamily_fontProviderPackage)
                val query: String? = attrs.getString(R.styleable.FontFamily_fontProviderQuery)
                val certsId: Int = attrs.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0)
                // When the attributes are absent, the fetch strategy defaults to 1 and the timeout
                // to DEFAULT_TIMEOUT_MILLIS, which is 500 ms.
                val strategy: Int = attrs.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1)
                val timeoutMs: Int = attrs.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, DEFAULT_TIMEOUT_MILLIS)
                val systemFontFamilyName: String? = attrs.getString(R.styleable.FontFamily_fontProviderSystemFontFamily)
                // Every value is copied out first, because a recycled TypedArray must not be read
                // again.
                attrs.recycle()
                return if (authority != null && providerPackage != null && query != null) {
                    // A provider family ignores any child elements; each one is skipped until the
                    // family's own end tag.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipElement(parser)
                    }
                    // A certsId of 0 yields an empty certificate list.
                    val certs: List<List<ByteArray>> = loadBase64Arrays(resources, certsId)
                    val request = FontQuery(
                        /* providerAuthority = */ authority,
                        /* providerPackage = */ providerPackage,
                        /* query = */ query,
                        /* certificates = */ certs
                    )
                    FontProviderEntry(
                        /* request = */ request,
                        /* strategy = */ strategy,
                        /* timeout = */ timeoutMs,
                        /* fallbackSystemFontFamily = */ systemFontFamilyName
                    )
                } else {
                    // Without a complete provider triple, each font child becomes one file entry,
                    // in document order.
                    val fonts: MutableList<FontFileEntry> = java.util.ArrayList<FontFileEntry>()
                    while (parser.next() != XmlPullParser.END_TAG) {
                        // Text and other non-tag events between children are passed over.
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue
                        }
                        val childTag: String? = parser.getName()
                        if (childTag != "font") {
                            skipElement(parser)
                            continue
                        }
                        val childAttrs: TypedArray = resources.obtainAttributes(
                            Xml.asAttributeSet(parser),
                            R.styleable.FontFamilyFont
                        )
                        // Each attribute prefers its app-namespace form and falls back to the
                        // android: form when that is absent; the weight defaults to 400.
                        val weightAttr: Int = if (childAttrs.hasValue(R.styleable.FontFamilyFont_fontWeight)) R.styleable.FontFamilyFont_fontWeight else R.styleable.FontFamilyFont_android_fontWeight
                        val weight: Int = childAttrs.getInt(weightAttr, 400)
                        val styleAttr: Int = if (childAttrs.hasValue(R.styleable.FontFamilyFont_fontStyle)) R.styleable.FontFamilyFont_fontStyle else R.styleable.FontFamilyFont_android_fontStyle
                        // Italic only when the style value is exactly 1; the default of 0 gives
                        // upright.
                        val isItalic: Boolean = 1 == childAttrs.getInt(styleAttr, DEFAULT_STYLE)
                        val ttcIndexAttr: Int = if (childAttrs.hasValue(R.styleable.FontFamilyFont_ttcIndex)) R.styleable.FontFamilyFont_ttcIndex else R.styleable.FontFamilyFont_android_ttcIndex
                        val varSettingsAttr: Int = if (childAttrs.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)) R.styleable.FontFamilyFont_fontVariationSettings else R.styleable.FontFamilyFont_android_fontVariationSettings
                        val variationSettings: String? = childAttrs.getString(varSettingsAttr)
                        val ttcIndex: Int = childAttrs.getInt(ttcIndexAttr, 0)
                        val fontFamilyFontAttr: Int = if (childAttrs.hasValue(R.styleable.FontFamilyFont_font)) R.styleable.FontFamilyFont_font else R.styleable.FontFamilyFont_android_font
                        val resourceId: Int = childAttrs.getResourceId(fontFamilyFontAttr, 0)
                        // The same font attribute is read both as a resource id and as a string
                        // path; a null path becomes an empty string when the entry is built.
                        val path: String? = childAttrs.getString(fontFamilyFontAttr)
                        childAttrs.recycle()
                        // Consumes any nested content so the parser rests on this font's end tag
                        // before the next loop step.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            skipElement(parser)
                        }
                        fonts.add(
                            FontFileEntry(
                                path.orEmpty(),
                                weight, isItalic,
                                variationSettings, ttcIndex, resourceId
                            )
                        )
                    }

                    // A family with no usable font child produces null rather than an empty entry.
                    if (fonts.isEmpty()) {
                        null
                    } else {
                        FontFilesEntry(fonts.toTypedArray())
                    }
                }
            }
        }

        private val DEFAULT_TIMEOUT_MILLIS = 500
        private val DEFAULT_STYLE = 0

        /**
         * The type of the first item decides the form: references to string arrays yield one
         * certificate set per reference, while a plain string array yields a single set. For
         * example, two references to arrays of three strings each give two lists of three byte
         * arrays. Each string is Base64-decoded, and the finally block recycles the TypedArray
         * even when decoding throws.
         */
        @JvmStatic
        fun loadBase64Arrays(resources: Resources, resId: Int): List<List<ByteArray>> {
            if (resId == 0) return Collections.emptyList()

            val arrays: TypedArray = resources.obtainTypedArray(resId)
            val certs: MutableList<List<ByteArray>> = java.util.ArrayList<List<ByteArray>>()
            try {
                if (arrays.length() == 0) {
                    return Collections.emptyList()
                }

                if (arrays.getType(0) == TypedValue.TYPE_REFERENCE) {
                    for (i in 0..<arrays.length()) {
                        val arrayId: Int = arrays.getResourceId(i, 0)
                        // References that resolve to 0 are skipped, so the result can have fewer
                        // sets than the array has items.
                        if (arrayId == 0) continue

                        val array: Array<String> = resources.getStringArray(arrayId)
                        val byteArrays: MutableList<ByteArray> = java.util.ArrayList<ByteArray>()
                        for (element in array) {
                            byteArrays.add(Base64.decode(element, Base64.DEFAULT))
                        }
                        certs.add(byteArrays)
                    }
                } else {
                    val array: Array<String> = resources.getStringArray(resId)
                    val items: MutableList<ByteArray> = java.util.ArrayList<ByteArray>()
                    for (element in array) {
                        items.add(Base64.decode(element, Base64.DEFAULT))
                    }
                    certs.add(items)
                }
            } finally {
                arrays.recycle()
            }
            return certs
        }

        /**
         * Must be called with the parser on a start tag; it tracks nesting depth and stops after
         * the matching end tag. On <a><b/></a> starting at a, the depth goes 2 at start of b, 1 at
         * end of b and 0 at end of a.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        fun skipElement(parser: XmlResourceParser) {
            var depth: Int = 1
            while (depth > 0) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> depth++
                    XmlPullParser.END_TAG -> depth--
                }
            }
        }

        /**
         * An index at or past the end is ignored; a negative index throws
         * ArrayIndexOutOfBoundsException.
         */
        @JvmStatic
        fun clearArrayElement(index: Int, array: Array<Any?>) {
            if (index < array.size) array[index] = null
        }

        /**
         * The Nothing return type lets callers use this call where a value is expected.
         */
        @JvmStatic
        fun throwIndexOverflow(): Nothing =
            throw ArithmeticException("Index overflow has happened.")

        /**
         * Throws a [ClassCastException] unless the object is a function of the given arity.
         */
        @JvmStatic
        fun checkFunctionArity(arity: Int, possibleFunction: Any?) {
            // A null argument passes without any check.
            if (possibleFunction != null) {
                if (possibleFunction is Function<*>) {
                    // FunctionBase reports its own arity; for other values the first matching
                    // FunctionN interface wins, FunctionImpl counts as 8, and anything else gets
                    // -1, which never matches.
                    val functionArity: Int = when (possibleFunction) {
                        is FunctionBase<*> -> possibleFunction.arity
                        is Function0<*> -> 0
                        is Function1<*, *> -> 1
                        is Function2<*, *, *> -> 2
                        is Function3<*, *, *, *> -> 3
                        is Function4<*, *, *, *, *> -> 4
                        is Function5<*, *, *, *, *, *> -> 5
                        is Function6<*, *, *, *, *, *, *> -> 6
                        is Function7<*, *, *, *, *, *, *, *> -> 7
                        is FunctionImpl -> 8
                        else -> -1
                    }
                    if (functionArity == arity) return
                }
                // The message has the form of a JVM cast failure; for arity 2 it names
                // kotlin.jvm.functions.Function2.
                val functionName: String = "kotlin.jvm.functions.Function$arity"
                val message: String = possibleFunction.javaClass.name + " cannot be cast to " + functionName
                val ex = ClassCastException(message)
                ThrowableUtils.sanitizeStackTrace(AppHelper::class.java.name, ex)
                throw ex
            }
        }

        /**
         * Appends the short class name, an opening brace and the identity hash in hex, such as
         * Foo{1b6d3586. An anonymous class has an empty simple name, so the part of the binary
         * name after the last dot is used instead, such as Outer$1.
         */
        @JvmStatic
        fun appendObjectIdentity(target: Any?, builder: StringBuilder) {
            if (target == null) builder.append("null")
            else {
                var simpleName: String = target.javaClass.simpleName
                if (simpleName.length <= 0) {
                    val className: String = target.javaClass.name
                    val dotIndex: Int = className.lastIndexOf('.')
                    if (dotIndex > 0) {
                        simpleName = className.substring(dotIndex + 1)
                    } else simpleName = className
                }

                builder.append(simpleName)
                builder.append('{')
                builder.append(
                    Integer.toHexString(System.identityHashCode(target))
                )
            }
        }

        /**
         * @param radix
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts 2 through 36 inclusive; 37 throws with the message "radix 37 was not in
            // valid range 2..36".
            if (2 > radix || 36 < radix) {
                throw IllegalArgumentException(
                    StringBuilder("radix ").append(radix).append(" was not in valid range ")
                        .append(IntRange(2, 36)).toString()
                )
            }
        }

        /**
         * A suspend lambda compiled as BaseContinuationImpl builds a fresh coroutine instance
         * bound to completion through create; any other function value is wrapped so it is invoked
         * on the first resume. Neither path starts the coroutine or applies the dispatcher.
         */
        @JvmStatic
        fun createCoroutineUnintercepted(
            block: Function1<Continuation<Any?>, Any?>,
            completion: Continuation<Any?>
        ): Continuation<*> {
            if (block is BaseContinuationImpl)
                return block.create(completion)
            else {
                return createCoroutineFromSuspendFunction(completion) { continuation ->
                    block.invoke(continuation)
                }
            }
        }

        /**
         * @param receiver
         * @param completion
         */
        @JvmStatic
        fun createCoroutineUnintercepted(
            block: Function2<Any?, Continuation<Any?>, Any?>,
            receiver: Any?, completion: Continuation<Any?>
        ): Continuation<*> {
            // Works like the one-argument form, with the receiver passed to create and to the
            // wrapped call.
            if (block is BaseContinuationImpl)
                return block.create(
                    receiver,
                    completion
                )
            else {
                return createCoroutineFromSuspendFunction(completion) { continuation ->
                    block.invoke(receiver, continuation)
                }
            }
        }

        /**
         * Looks up a fixed package name; any failure, including NameNotFoundException when that
         * package is not installed, yields null. Holds the AppHelper class lock, which
         * getPackageInfoSafe shares, so these lookups run one at a time.
         */
        @JvmStatic
        @SuppressLint("WrongConstant")
        fun getGameApplicationInfo(c: Context, flags: Int): ApplicationInfo? =
            synchronized(AppHelper::class.java) {
                try {
                    c.getPackageManager().getApplicationInfo("com.vivo.game", flags)
                } catch (e: Throwable) {
                    null
                }
            }

        /**
         * Returns the file's SHA-256 as 64 upper-case hex characters, or an empty string for a
         * path that is not a regular file or on any read or digest error.
         */
        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun getFileSha256(file: File): String {
            if (!file.isFile()) {
                return ""
            }
            try {
                val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
                var `in`: FileInputStream? = null
                `in` = FileInputStream(file)
                // The file is read in 20 KB chunks, so a large file is never held in memory whole.
                val buffer = ByteArray(20480)
                var len: Int
                try {
                    while (`in`.read(buffer).also { len = it } != -1) {
                        digest.update(buffer, 0, len)
                    }
                } finally {
                    `in`.close()
                }
                val bytes: ByteArray = digest.digest()
                var hash: String = ""
                val hexString = StringBuilder("")
                if (bytes.size > 0) {
                    for (i in bytes.indices) {
                        val shaText: String =
                            Integer.toHexString(bytes[i].toInt() and 0xFF).uppercase()
                        // toHexString drops the leading zero, so byte 0x0A gives "A" and is padded
                        // to "0A".
                        if (shaText.length < 2) {
                            hexString.append(0)
                        }
                        hexString.append(shaText)
                    }
                    hash = hexString.toString()
                }
                return hash
            } catch (e: Exception) {
                return ""
            }
        }

        /**
         * The Kotlin class is always mapped to some class in Java.
         * Returns the boxed Java class for primitive types, and the class itself otherwise.
         */
        @JvmStatic
        val <T : Any> KClass<T>.javaObjectType: Class<T>
            @Suppress("UNCHECKED_CAST")
            get() {
                // The cast requires the KClass to be a ClassBasedDeclarationContainer; any other
                // implementation throws ClassCastException here.
                val jClass: Class<*> = (this as ClassBasedDeclarationContainer).jClass
                if (!jClass.isPrimitive) return jClass as Class<T>

                // Primitive classes map to their wrappers; for Int::class, whose Java class is
                // int, the result is java.lang.Integer.
                return when (jClass.name) {
                    "boolean" -> boxed<java.lang.Boolean>()
                    "char" -> boxed<java.lang.Character>()
                    "byte" -> boxed<java.lang.Byte>()
                    "short" -> boxed<java.lang.Short>()
                    "int" -> boxed<java.lang.Integer>()
                    "float" -> boxed<java.lang.Float>()
                    "long" -> boxed<java.lang.Long>()
                    "double" -> boxed<java.lang.Double>()
                    "void" -> boxed<java.lang.Void>()
                    else -> jClass
                }
                        as Class<T>
            }

        @JvmStatic
        fun <T> List<T>.lastIndex(): Int {
            // Gives -1 for an empty list.
            return (size - 1)
        }

        /**
         * Sorts the parameter values, joins them with ':' and signs the result.
         */
        @JvmStatic
        fun buildSignature(
            context: Application?,
            strings: ArrayList<String>
        ): String {
            // An empty list or a null context returns an empty string; a failure inside the
            // signing step is logged and also yields an empty string.
            if (strings.size > 0) {
                // Sorts the caller's list in place, so its order changes after the call.
                Collections.sort(strings)
                val paramsStr: Array<String?> = arrayOfNulls<String>(strings.size)
                for (i in strings.indices) {
                    paramsStr[i] = strings[i]
                }
                if (context != null) {
                    try {
                        val temp = StringBuffer()
                        for (str in paramsStr) {
                            // Each value gets a leading ':', so ["b","a"] becomes ":a:b" after
                            // sorting.
                            temp.append(":").append(str ?: "")
                        }
                        val symmetry = SecurityCryptor.nativeWaveStringNet(
                            stripFourByteChars(
                                temp.toString()
                            )
                        )
                        // The "2|" prefix is added before URL-encoding, so it appears as "2%7C" in
                        // the returned string.
                        return URLEncoder.encode("2|" + symmetry, "utf-8")
                    } catch (t: Throwable) {
                        WaveLog.e(SecuritySdkManager.TAG, "getSign", t)
                    }
                } else WaveLog.d("Account.Wave", "getSign  params contains null!")
            }
            return ""
        }

        /**
         * Returns a layout marker that depends on whether the device is foldable.
         */
        @JvmStatic
        @SuppressLint("ServiceCast")
        fun getDeviceTypeCode(): Int {
            // The device type is read by reflection only while the cached value in
            // PrivacyDataHelper is empty; a failed lookup leaves it empty, so the next call tries
            // again.
            if (PrivacyDataHelper.deviceType.length == 0) {
                try {
                    // VIVO机型通过反射获取
                    val clazz: Class<*> = Class.forName("android.util.FtDeviceInfo")
                    val method: Method = clazz.getMethod("getDeviceType")
                    val object2: Any = clazz.newInstance()
                    PrivacyDataHelper.deviceType = method.invoke(object2) as String
                } catch (e: Exception) {
                    AppLog.error("getDeviceType failed..", e)
                }
                AppLog.debug("getDeviceType(), deviceType = " + PrivacyDataHelper.deviceType)
            }

            // A case-insensitive match on "foldable" selects the first code; any other value,
            // including an empty one, selects the second.
            if ("foldable".equals(PrivacyDataHelper.deviceType, ignoreCase = true))
                return 62425
            return 62380
        }

        /**
         * Returns the orientation reported by the first parser that knows it.
         * A value of -1 indicates an unknown or unassigned orientation value.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getImageOrientation(
            pool: ArrayPool, `is`: InputStream?,
            parsers: List<HeaderParser>,
        ): Int {
            var `is`: InputStream = `is` ?: return -1
            // A stream without mark support is wrapped in a RecyclableBufferedInputStream whose
            // buffer comes from pool, so it can be rewound.
            if (!`is`.markSupported()) `is` = RecyclableBufferedInputStream(`is`, pool)

            // The 5 MB mark limit bounds how far any parser may read while the stream can still be
            // rewound.
            `is`.mark(5 * 1024 * 1024) // 5mb。
            var orientation = -1
            val size: Int = parsers.size
            for (i in 0..<size) {
                val parser: HeaderParser = parsers[i]
                try {
                    // The reset in finally rewinds to the mark even when a parser throws, so the
                    // next parser starts from the same position.
                    orientation = parser.getOrientation(`is`, pool)
                } finally {
                    `is`.reset()
                }
                // The first parser that reports a value other than -1 wins, and the rest are not
                // tried.
                if (orientation != -1) break
            }
            return orientation
        }

        /**
         * A null pkgName throws at !! and is caught, returning null like any other failure; the
         * lock is the same one getGameApplicationInfo holds.
         */
        @JvmStatic
        @SuppressLint("WrongConstant")
        fun getPackageInfoSafe(c: Context, pkgName: String?): PackageInfo? {
            synchronized(AppHelper::class.java) {
                try {
                    return c.getPackageManager().getPackageInfo(pkgName!!, 0)
                } catch (th: Throwable) {
                    return null
                }
            }
        }

        /**
         * Prefers the platform's own parent intent, then falls back to the name declared in the
         * manifest. A parent that has no parent of its own gets a main-activity intent; otherwise
         * a plain intent for that component is returned.
         */
        @JvmStatic
        @SuppressLint("RestrictedApi")
        fun getParentIntent(activity: Activity): Intent? {
            val parentActivityIntent: Intent? = activity.parentActivityIntent
            if (parentActivityIntent != null) return parentActivityIntent

            var parentName: String? = null
            try {
                parentName = getParentActivityName(
                    activity,
                    activity.componentName
                )
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing manifest entry for the activity itself is rethrown as an unchecked
                // exception.
                throw IllegalArgumentException(e)
            }

            if (parentName == null) return null

            val target = ComponentName(activity, parentName)
            try {
                return if (getParentActivityName(activity, target) == null) Intent.makeMainActivity(
                    target
                )
                else Intent().setComponent(target)
            } catch (e: PackageManager.NameNotFoundException) {
                // A parent name that cannot be resolved is logged and produces null rather than an
                // exception.
                Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '$parentName' in manifest")
                return null
            }
        }

        /**
         * Resolves the parent the same way as getParentIntent, but for any component; the parent
         * is looked up in the component's own package, and NameNotFoundException reaches the
         * caller.
         */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getParentIntentFor(c: Context, componentName: ComponentName): Intent? {
            val parentActivity: String? = getParentActivityName(c, componentName)
            if (parentActivity == null) {
                return null
            }
            val target = ComponentName(componentName.getPackageName(), parentActivity)
            return if (getParentActivityName(c, target) == null) Intent.makeMainActivity(
                target
            ) else Intent().setComponent(target)
        }

        /**
         * Checks the manifest's parentActivityName first, then the PARENT_ACTIVITY meta-data. A
         * name that starts with '.' gets the context's package prepended, so ".Main" in package
         * a.b gives "a.b.Main".
         */
        @JvmStatic
        @Throws(PackageManager.NameNotFoundException::class)
        fun getParentActivityName(context: Context, componentName: ComponentName): String? {
            // The flags passed to getActivityInfo depend on whether the SDK level is at least
            // Android Q.
            val activityInfo: ActivityInfo = context.getPackageManager().getActivityInfo(
                componentName, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    269222528
                else
                    787072
            )
            val parentActivity = activityInfo.parentActivityName
            if (parentActivity != null) {
                return parentActivity
            }
            val metaData: BaseBundle = activityInfo.metaData ?: return null
            val parentName: String? =
                metaData.getString("android.support.PARENT_ACTIVITY")
            if (parentName == null) {
                return null
            }
            if (parentName[0] == '.') {
                return context.getPackageName() + parentName
            }
            return parentName
        }

        @SuppressLint("WrongConstant")
        @JvmStatic
        fun getGameVersionCode(c: Context): Long {
            val app: PackageInfo? = getPackageInfoSafe(c, "com.vivo.game")
            return if (app != null) {
                app.getLongVersionCode()
            } else {
                -1L
            }
        }

        /**
         * Tries two vendor model-name properties in order. A usable name that lacks the brand
         * word, in any case, gets that word and a space put in front of it. When both properties
         * are missing or "unknown", Build.MODEL is returned unchanged.
         */
        @JvmStatic
        fun getDeviceModelName(): String? {
            var deviceName: String? = getSystemProperty("ro.vivo.internet.name", "unknown")
            if (TextUtils.isEmpty(deviceName) || "unknown" == deviceName) {
                deviceName = getSystemProperty("ro.vivo.market.name", "unknown")
            }
            if ("unknown" != deviceName && !TextUtils.isEmpty(deviceName)) {
                if (!deviceName!!.lowercase(Locale.getDefault()).contains("vivo")) {
                    return "vivo $deviceName"
                }
            } else {
                // 系统的型号
                deviceName = Build.MODEL
            }
            return deviceName
        }

        @SuppressLint("PrivateApi")
        @JvmStatic
        fun getSystemProperty(propName: String, defaultValue: String?): String? {
            val value: String?
            try {
                val systemProperties: Class<*> = Class.forName("android.os.SystemProperties")
                val getMethod: Method = systemProperties.getMethod("get", String::class.java)
                value = getMethod.invoke(null, propName) as String?
            } catch (e: Exception) {
                e.printStackTrace()
                return defaultValue
            }
            return if (value == null || value.length == 0) {
                defaultValue
            } else value
        }

        /**
         * Returns the type of image data (PNG, GIF, JPEG, etc) in the `InputStream`.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getImageType(
            pool: ArrayPool, `is`: InputStream?,
            parsers: List<HeaderParser>
        ): ImageType {
            var imageType: ImageType
            var `is`: InputStream = `is` ?: return ImageType.UNKNOWN
            // Uses the same mark-and-reset scheme as getImageOrientation, and the first parser
            // that returns a type other than UNKNOWN wins.
            if (!`is`.markSupported()) `is` = RecyclableBufferedInputStream(`is`, pool)

            `is`.mark(5 * 1024 * 1024) // 5mb。
            imageType = ImageType.UNKNOWN
            for (p in parsers) {
                try {
                    imageType = p.getType(`is`)
                } finally {
                    `is`.reset()
                }
                if (imageType != ImageType.UNKNOWN) {
                    break
                }
            }
            return imageType
        }

        @SuppressLint("LongLogTag")
        @JvmStatic
        fun stripFourByteChars(source: String?): String {
            try {
                val dest: MutableList<Byte> = java.util.ArrayList<Byte>()
                val bytes: ByteArray =
                    source!!.toByteArray(charset("utf-8"))
                val length: Int = bytes.size
                var j: Int
                var i: Int = 0
                while (i < length) {
                    // Masking with 0xF8 keeps the top five bits for comparison with 0xF0; the
                    // length check keeps a lead byte with fewer than three bytes after it.
                    if ((bytes[i].toInt() and 0xF8) == 0xF0 && (length - i) >= 4) { // 具有 4 个字节的字符会以 11110 开头
                        i += 3
                        i++
                        continue
                    }
                    dest.add(bytes[i])
                    i++
                }
                // The boxed bytes are copied into a primitive array so they can be decoded back
                // into a String.
                val sbm = ByteArray(dest.size)

                j = 0
                while (j < sbm.size) {
                    sbm[j] = dest[j]
                    j++
                }
                return String(sbm, charset("utf-8"))
            } catch (e: Exception) {
                WaveLog.e("Account.Wave", e.message, Throwable())
            }
            return ""
        }

        @JvmStatic
        fun buildSignedUrl(
            context: Application?,
            url: String?
        ): String {
            // Signs the values from the URL's query; an empty or null url, or a null context, is
            // logged and returns an empty string.
            if (!TextUtils.isEmpty(url) && context != null) {
                return buildSignature(context, parseUrlParams(url!!))
            }
            WaveLog.e("Account.Wave", "url is empty ", Throwable())
            return ""
        }

        @JvmStatic
        fun buildSignedPostUrl(
            context: Application?,
            url: String?,
            postParams: HashMap<String, String?>?
        ): String {
            // POST body values, with null values as empty strings, are merged with the URL's query
            // values. Since buildSignature sorts the list, neither source order nor map order
            // affects the result, and keys never enter the signed text.
            if (!TextUtils.isEmpty(url) && context != null) {
                if (postParams != null) {
                    val params: ArrayList<String> = parseUrlParams(url!!)
                    val strs: ArrayList<String> = java.util.ArrayList<String>()
                    if (!postParams.isEmpty()) {
                        for (entry in postParams.entries) {
                            strs.add(entry.value ?: "")
                        }
                    }
                    if (!params.isEmpty()) {
                        strs.addAll(params)
                    }
                    return buildSignature(context, strs)
                } else WaveLog.e("Account.Wave", "postParams is null", Throwable())
            } else WaveLog.e("Account.Wave", "url or context is empty ", Throwable())
            return ""
        }

        /**
         * Collects the parameter values of the url's query; a repeated key drops the value
         * that was collected for it.
         */
        @JvmStatic
        fun parseUrlParams(url: String): ArrayList<String> {
            var `val`: MutableList<String>
            var paramsUrl: String = url
            val params: ArrayList<String> = java.util.ArrayList<String>()
            // A URL without '?' is parsed whole as a query. Otherwise only the text between the
            // first and a second '?' is kept; for "a?" the split leaves only ["a"], indexing [1]
            // throws, and paramsUrl becomes empty.
            if (paramsUrl.contains("?")) {
                try {
                    paramsUrl = paramsUrl.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]
                } catch (e: Exception) {
                    WaveLog.e(SecuritySdkManager.TAG, "parseUrl", e)
                    paramsUrl = ""
                }
            }
            // Text without any '=' is treated as having no parameters and returns an empty list.
            if (!TextUtils.isEmpty(paramsUrl) && paramsUrl.contains("=")) {
                val temp: Array<String> = paramsUrl.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val paramsMap: MutableMap<String, String> = mutableMapOf<String, String>()
                for (i in temp.indices) {
                    // Pattern.split drops trailing empty strings, so "k=" gives [k] and takes the
                    // single-element branch, while "k=a=b" gives [k, a, b] and only "a" is used.
                    `val` = Pattern.compile("=").split(temp[i]).toMutableList()

                    if (`val`.size > 1) {
                        if (TextUtils.isEmpty(`val`[1])) {
                            `val`[1] = ""
                        }
                        var value: String = `val`[1]
                        try {
                            // URLDecoder turns '+' into a space and decodes %XX escapes.
                            value = URLDecoder.decode(value, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            WaveLog.e(
                                SecuritySdkManager.TAG,
                                "UnsupportedEncodingException",
                                e
                            )
                        }
                        // For "a=1&b=2&a=3" the list goes [1], then [1, 2], then the earlier 1 is
                        // removed to leave [2]; the map then holds a=3, which is not added to the
                        // list.
                        if (paramsMap.containsKey(`val`[0])) {
                            params.remove(paramsMap[`val`[0]])
                        } else {
                            params.add(value)
                        }
                        paramsMap[`val`[0]] = value
                    } else if (`val`.size == 1) {
                        if (paramsMap.containsKey(`val`[0])) {
                            params.remove(paramsMap[`val`[0]])
                        } else {
                            params.add("")
                        }
                        paramsMap[`val`[0]] = ""
                    }
                }
                paramsMap.clear()
            } else {
                WaveLog.d("Account.Wave", "keyUrl is empty")
            }
            return params
        }
    }
}

/** The class of T; here `java` names the package, not KClass.java as inside javaObjectType. */
private inline fun <reified T : Any> boxed(): Class<*> = T::class.java

/**
 * Wraps a suspending block into a continuation that runs it once when resumed.
 * @param completion
 */
private inline fun createCoroutineFromSuspendFunction(
    completion: Continuation<Any?>,
    crossinline block: (Continuation<Any?>) -> Any?
): Continuation<Any?> {
    val context: CoroutineContext = completion.context
    // An empty context takes RestrictedContinuationImpl, which accepts only EmptyCoroutineContext;
    // any other context needs ContinuationImpl so it can carry that context and be intercepted.
    return if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(completion) {
            /**
             * 0 means not yet resumed, 1 means the block has run and may have suspended, and 2
             * means the final result has been delivered.
             */
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        // A failed first resume rethrows here, before the block runs.
                        result.getOrThrow()
                        // The block receives this continuation, so if it suspends, its later
                        // result comes back into invokeSuspend with label 1.
                        block(this)
                    }
                    1 -> {
                        label = 2
                        // The second entry returns the block's resumed value, or throws its
                        // failure.
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("Coroutine is already completed")
                }
        }
    } else {
        // Uses the same three-state machine as the restricted variant, carrying the completion's
        // context.
        object : ContinuationImpl(completion, context) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        block(this)
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("Coroutine is already completed")
                }
        }
    }
}
