/*
 * The companion helpers start the native security layer and offer two separate utilities: gzip
 * decompression and theme-aware drawable loading. initialize runs initSecurityData under the class
 * lock and logs the elapsed time. initSecurityData records the native library directory, sets the
 * manager's log tag, builds a SecurityInit and marks the manager inited only when the native
 * library reports it loaded. The drawable helper tries the AppCompat path first and turns it off
 * for the rest of the process once that class is missing. The overridden c and b have empty
 * bodies.
 */
package com.vivo.security

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.view.h0_2

import com.bumptech.glide.load.engine.SecurityInit
import com.vivo.security.jni.SecurityCryptor

import androidx.core.content.ContextCompat as ContextDrawables
import androidx.appcompat.content.res.AppCompatResources as ResourceDrawables
import androidx.appcompat.view.ContextThemeWrapper as ThemedContext
import app.util.vlog.AppLog

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream

/**
 * 安全支持文件，初始化操作
 */
abstract class SecuritySupport : h0_2 {

    override fun c() {

    }

    override fun b(view: View?) {

    }

    companion object {
        /**
         * native so 的目录地址
         */
        @JvmStatic
        var nativeLibraryDir = ""

        /**
         * Cleared for good after a NoClassDefFoundError. It is volatile so other threads see the
         * change.
         */
        @Volatile
        @JvmStatic
        var enabled = true

        @JvmStatic
        fun decompressGzip(compressedData: ByteArray): ByteArray {
            // Reads in 8192-byte chunks until read returns -1. On any Throwable, such as input
            // that is not gzip, the input array itself is returned, so a failure looks like a
            // result of the same type.
            return try {
                // Create a stream to read from the byte array input stream
                val bais = ByteArrayInputStream(compressedData)

                // Create a stream to write to the output byte array
                val baos = ByteArrayOutputStream()

                // Decompress the data using the GZIPInputStream
                GZIPInputStream(bais).use { gzipIn ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    while (gzipIn.read(buffer).also { bytesRead = it } != -1) {
                        baos.write(buffer, 0, bytesRead)
                    }
                }
                baos.toByteArray()
            } catch (e: Throwable) {
                AppLog.errorWithThrowable("GzipHelper", "decompress", e)
                compressedData
            }
        }

        /**
         * 通过兼容的方式获取drawable
         * @param context 原始上下文
         * @param loadContext 加载资源的上下文
         * @param resId 资源id
         * @param theme 主题
         */
        @JvmStatic
        fun getDrawableCompat(context: Context?, loadContext: Context, resId: Int, theme: Resources.Theme?): Drawable? {
            try {
                if (enabled) {
                    // With a theme, loading goes through a themed wrapper of loadContext so theme
                    // attributes resolve. Without a theme, loadContext is used directly.
                    return ResourceDrawables.getDrawable(theme?.let { ThemedContext(loadContext, it) } ?: loadContext, resId)
                }
            } catch (e: NoClassDefFoundError) {
                enabled = false
            } catch (e: IllegalStateException) {
                // The exception is rethrown when both contexts share a package, and context must
                // be non-null here. Otherwise the drawable is loaded through ContextCompat without
                // the theme.
                if (context!!.packageName == loadContext.packageName) {
                    throw e
                }
                return ContextDrawables.getDrawable(loadContext, resId)
            } catch (e: Resources.NotFoundException) {
                // 找不到资源时，走下面的兜底逻辑
            }
            // Reached when the helper is disabled, or after NoClassDefFoundError or
            // NotFoundException. It uses the platform getDrawable with the given theme or
            // loadContext's own theme, and a missing resource here throws NotFoundException to the
            // caller.
            val resTheme = theme ?: loadContext.theme
            return loadContext.resources.getDrawable(
                    resId, resTheme)
        }

        /**
         * 初始化安全sdk，提供给外部调用
         *
         * @param context 上下文
         * @return true 成功
         * @throws JVQException jvq
         */
        @Throws(JVQException::class)
        @JvmStatic
        fun initialize(context: Context?): Boolean {
            var initialized = false
            // The class lock stops concurrent callers from initializing at the same time. It does
            // not skip work when already inited, so each call runs initSecurityData again.
            synchronized(SecuritySupport::class.java) {
                val startTime = System.currentTimeMillis()
                initialized = initSecurityData(context)
                val usedTime = System.currentTimeMillis() - startTime
                AppLog.debugTagged(SecuritySdkManager.TAG, "sdk_version=securitysdk-v1.4.8-62312b67d,initialize use_time="
                        + usedTime + " ms")
            }
            return initialized
        }

        /**
         * 安全功能初始化
         *
         * @param context 上下文
         * @return true 成功
         */
        @Throws(JVQException::class)
        @JvmStatic
        fun initSecurityData(context: Context?): Boolean {
            if (context != null) {
                val appContext = context.applicationContext
                // Overwritten on every call that has a non-null context.
                nativeLibraryDir = appContext.applicationInfo.nativeLibraryDir

                val packageName = appContext.packageName
                SecuritySdkManager.TAG = "MobileAgentManager-$packageName"
                val configBuilder = Configuration.Builder(appContext)
                //SecurityInit 初始化
                val securityInit = SecurityInit(configBuilder)
                //jvq初始化
                val securitySdkManager = SecuritySdkManager.getInstance()
                try {
                    // initClass is set before isLoadSoOK is read. mSecurityInit and mInited are
                    // set only when isLoadSoOK is true; otherwise false is returned and the
                    // manager fields are left unchanged.
                    SecurityCryptor.initClass = true
                    if (SecurityCryptor.isLoadSoOK) {
                        securitySdkManager.mSecurityInit = securityInit
                        securitySdkManager.mInited = true
                        return true
                    }
                    return false
                } catch (e: Throwable) {
                    // Any Throwable here is logged and rethrown as a JVQException with
                    // JVQ_ERROR_UNKNOWN, which the SecurityCipher constructor catches.
                    AppLog.errorWithThrowable(SecuritySdkManager.TAG,
                            "initSecurityData failed! security_data.png not exist?", e)
                    throw JVQException(e, JVQException.JVQ_ERROR_UNKNOWN)
                }

            }
            // A null context returns false without touching any state.
            return false
        }

    }
}
