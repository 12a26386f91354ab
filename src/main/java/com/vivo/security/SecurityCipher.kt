/*
 * Wraps a native cryptor to encrypt and decrypt byte arrays and strings, and to fold URL query
 * parameters into a single encrypted param value. Building an instance with a non-null context
 * keeps the application context and starts SDK initialization if the shared manager is not yet
 * inited. Every operation checks that flag and then either throws or returns its input unchanged.
 * Binary encryption wraps the native AES output in a header that carries a tagged package name,
 * key version 2 and encrypt type 5. decryptBinary reads the header version, picks a parser and
 * checks those fields again before decrypting. The string variants add UTF-8 conversion and
 * unpadded URL-safe Base64 around the binary calls.
 */
package com.vivo.security

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.vivo.seckeysdk.protocol.ByteConverter
import com.vivo.security.jni.SecurityCryptor
import com.vivo.security.protocol.exception.UnsupportedProtocolVersion
import crypto.CryptoHeader1
import crypto.header.CryptoHeaderParser
import crypto.ICryptoHeader
import app.util.vlog.AppLog
import java.io.UnsupportedEncodingException
import java.util.HashMap
import app.util.EncodingUtils

/**
 * 加解密工具类
 */
class SecurityCipher(context: Context?) {

    /**
     * 请求链接的最大长度
     */
    @JvmField
    var maxUrlLength = 2048

    /**
     * Null until the constructor receives a non-null context. encryptBinary dereferences it with
     * !!, so an instance built with null fails there, and that failure surfaces as
     * JVQ_ERROR_UNKNOWN.
     */
    var appContext: Context? = null

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    init {
        if (context != null) {
            // Keeps the application context, so the context passed in by the caller is not
            // retained.
            appContext = context.applicationContext
            // Initialization runs only while the shared manager reports not inited. A JVQException
            // is logged and swallowed and the boolean result is ignored, so callers learn of a
            // failure only through the isInited checks in each method.
            if (!SecuritySdkManager.getInstance().isInited) {
                try {
                    AppLog.errorTagged(SecuritySdkManager.TAG, "SecurityCipher SecurityInit.initialize")
                    SecuritySupport.initialize(context)
                } catch (e: JVQException) {
                    AppLog.errorWithThrowable(SecuritySdkManager.TAG, "JVQException", e)
                }
            }
        }
    }

    /**
     * 加密二进制
     *
     * @param data 字节 数组
     * @return 加密后二进制值
     * @throws JVQException jvq
     */
    @Throws(JVQException::class)
    fun encryptBinary(data: ByteArray?): ByteArray {
        if (data == null) {
            throw JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT)
        }
        // Plaintext is capped at 10 * 1024 * 1024 = 10,485,760 bytes. decryptBinary allows 16 more
        // bytes for the ciphertext body.
        if (data.size > 1024 * 1024 * 10) {
            throw JVQException("input length > 10M", JVQException.JVQ_ERROR_EK_ENCRYPT_INPUT_LEN)
        }
        // Checked after the input checks, so null input reports INVALID_INPUT even before
        // initialization.
        if (!SecuritySdkManager.getInstance().isInited) {
            throw JVQException("not inited or init failed!", JVQException.JVQ_ERROR_INIT_FAILED)
        }

        // The native call encrypts first, then the header is filled and build() serializes it.
        // data is read only after the try, so a failure here never returns a partial header.
        val cryptoHeader = CryptoHeader1()
        try {
            val packageName = appContext!!.packageName
            val encryptBody = SecurityCryptor.nativeAesEncrypt(data, 128)
            // decryptBinary accepts the jnisgmain@ prefix or keyVersion 2 in its package check,
            // and it accepts only encryptType 5.
            cryptoHeader.packageName = "jnisgmain@$packageName"
            cryptoHeader.keyVersion = 2
            cryptoHeader.body = encryptBody
            cryptoHeader.encryptType = 5
            cryptoHeader.build()
        } catch (e: Exception) {
            AppLog.errorWithThrowable(SecuritySdkManager.TAG, "aesEncryptBinary", e)
            // Rethrows a new JVQException with the same message and code, so callers see a single
            // exception type. Any other exception becomes JVQ_ERROR_UNKNOWN, and its cause appears
            // only in the log.
            if (e is JVQException) {
                throw JVQException(e.message, e.errorCode)
            }
            throw JVQException(JVQException.JVQ_ERROR_UNKNOWN)
        }
        return cryptoHeader.data
    }

    /**
     * 加密字符串
     *
     * @param oriData 原始的data
     * @return 加密后的data
     * @throws JVQException jvq
     */
    @Throws(JVQException::class)
    fun encryptString(oriData: String): String {
        try {
            // UTF-8 bytes are encrypted, then Base64 encoded with the URL-safe alphabet, no
            // padding and no line breaks. These are the same flags decryptString decodes with.
            val encryptResult = encryptBinary(oriData.toByteArray(charset("UTF-8")))
            return Base64.encodeToString(encryptResult, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            AppLog.errorWithThrowable(SecuritySdkManager.TAG, "UnsupportedEncodingException", e)
        }
        return ""
    }


    /**
     * 加密Url，将请求参数加密后以param参数拼接到baseUrl后
     */
    @Throws(JVQException::class)
    fun encodeUrl(url: String?): String? {
        var baseUrl = url
        // A null or empty url is an error. When the SDK is not inited the url is returned as is,
        // so callers still get a plain URL.
        if (TextUtils.isEmpty(baseUrl)) {
            throw JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT)
        }
        if (!SecuritySdkManager.getInstance().isInited) {
            return baseUrl
        }
        try {
            val requestParams = url
            // Everything before the first '?' becomes the base, so a/b?x=1&y=2 gives the base a/b.
            // The full url still goes to queryOf for the parameters.
            if (!TextUtils.isEmpty(url) && url != null && url.contains("?")) {
                baseUrl = baseUrl?.split(Regex("[?]"))?.get(0)
            }
            // If the parameter text is empty, or the base is empty because the url starts with
            // '?', the original url is returned.
            val param = com.bumptech.glide.ReportHelpers.queryOf(requestParams)
            if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(baseUrl)) {
                // jvq_type=0 is appended before encryption, so x=1&y=2 becomes x=1&y=2&jvq_type=0.
                val requestBodyText = String.format("%s&jvq_type=%s", param, "0")
                val encryptData = SecurityCryptor.nativeBase64Encrypt(requestBodyText.toByteArray(charset("utf-8")))

                return if (encryptData != null) {
                    // The result has the shape base?param=<encrypted>&jvq=1.0.9, with the
                    // encrypted bytes decoded as UTF-8 by Kotlin's String(ByteArray).
                    val detailUrl = String.format("%s?param=%s&jvq=%s", baseUrl, String(encryptData), "1.0.9")
                    // If the encrypted URL is longer than maxUrlLength (2048 by default), the
                    // plain url is returned instead of failing.
                    if (!TextUtils.isEmpty(detailUrl) && detailUrl.length <= maxUrlLength) {
                        detailUrl
                    } else {
                        AppLog.errorTagged(SecuritySdkManager.TAG, "encodeUrl(): url is invalid or encodeUrl > 2048!")
                        url
                    }
                } else {
                    AppLog.warnTagged(SecuritySdkManager.TAG, "SecurityCryptor nativeBase64Encrypt failed! encryptData==null")
                    url
                }
            } else {
                AppLog.errorTagged(SecuritySdkManager.TAG, "request params(or baseUrl) of url is empty, return url!")
                return url
            }
        } catch (e: Exception) {
            // Any exception, including one from queryOf or the native call, is logged and the
            // original url is returned. This method therefore throws only for empty input.
            AppLog.errorWithThrowable(SecuritySdkManager.TAG, "encodeUrl", e)
        }
        return url
    }

    companion object {
        /**
         * 解密二进制数据
         *
         * @param datas 数据
         * @return 解密后结果
         * @throws JVQException jvq
         */
        @Throws(JVQException::class)
        @JvmStatic
        fun decryptBinary(datas: ByteArray?): ByteArray {
            if (datas == null) {
                throw JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT)
            }
            if (!SecuritySdkManager.getInstance().isInited) {
                throw JVQException("not inited or init failed!", JVQException.JVQ_ERROR_INIT_FAILED)
            }

            var header: ICryptoHeader
            val versionBytes = ByteArray(2)
            // Bytes 10 and 11 hold the protocol version, so the input must be at least 12 bytes.
            // Shorter input makes arraycopy throw outside any try, and that exception is not
            // wrapped in JVQException.
            System.arraycopy(datas, 10, versionBytes, 0, 2)
            val version = ByteConverter.bytesToInt(versionBytes)
            // Version 1 parses with CryptoHeader1, the type encryptBinary builds. Version 2 uses
            // CryptoHeaderParser, and any other version throws UnsupportedProtocolVersion.
            when (version) {
                1 -> header = CryptoHeader1(datas)
                2 -> header = CryptoHeaderParser(datas)
                else -> throw UnsupportedProtocolVersion(
                    "Unsupported protocol version for CryptoEntry:" + version
                            + ": (This data is illegal ciphertext, please check!)"
                )
            }

            // Header checks before the try throw their JVQException directly. Checks inside the
            // try are logged and rethrown as a copy with the same code.
            val packageName = header.packageName
            if (TextUtils.isEmpty(packageName)) {
                AppLog.errorTagged(SecuritySdkManager.TAG, "aesDecryptBinary CryptoHeader packageName is empty!")
                throw JVQException("crypto header problem", JVQException.JVQ_ERROR_CRYPTO_HEADER)
            }
            val inputData = header.body
            if (inputData == null) {
                AppLog.errorTagged(SecuritySdkManager.TAG, "aesDecryptBinary CryptoEntry body is null!")
                throw JVQException("crypto body problem", JVQException.JVQ_ERROR_CRYPTO_BODY)
            }
            try {
                val keyVersion = header.keyVersion
                val isTypeOK = 5 == header.encryptType
                if (!isTypeOK) {
                    AppLog.errorTagged(SecuritySdkManager.TAG, "encrypt type error!")
                    throw JVQException("encrypt type error!", JVQException.JVQ_ERROR_ENCRYPT_TYPE)
                }
                // The body limit is 10,485,760 + 16 = 10,485,776 bytes, 16 above the plaintext cap
                // in encryptBinary.
                if (inputData.size > 1024 * 1024 * 10 + 16) {
                    throw JVQException("input length > 10M + 16", JVQException.JVQ_ERROR_EK_DECRYPT_INPUT_LEN)
                }
                // The check passes when the name carries the jnisgmain@ tag or keyVersion is 2.
                // For example, a name without the tag and with keyVersion 1 is rejected with
                // JVQ_ERROR_ENCRYPT_KEY.
                var isPackageOK = packageName.contains("jnisgmain@")
                isPackageOK = isPackageOK || 2 == keyVersion
                if (!isPackageOK) {
                    AppLog.errorTagged(SecuritySdkManager.TAG, "keyToken or keyVersion error!")
                    throw JVQException("keyToken or keyVersion error!", JVQException.JVQ_ERROR_ENCRYPT_KEY)
                }
                // Uses the same 128 argument that encryptBinary passes to nativeAesEncrypt.
                return SecurityCryptor.nativeAesDecrypt(inputData, 128)
            } catch (e: Exception) {
                AppLog.errorWithThrowable(SecuritySdkManager.TAG, "aesDecryptBinary", e)
                if (e is JVQException) {
                    throw JVQException(e.message, e.errorCode)
                }
                throw JVQException(JVQException.JVQ_ERROR_UNKNOWN)
            }

        }

        /**
         * 解密密文数据
         *
         * @param data 原始的data
         * @return 解密后的data
         * @throws JVQException jvq
         */
        @Throws(JVQException::class)
        @JvmStatic
        fun decryptString(data: String): String? {
            try {
                // Decodes with the same Base64 flags encryptString uses. Malformed Base64 raises
                // IllegalArgumentException, which is logged and gives an empty-string result,
                // while a JVQException from decryptBinary propagates.
                val input = Base64.decode(data, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                val decryptResult = decryptBinary(input)
                return String(decryptResult, charset("UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                AppLog.errorWithThrowable(SecuritySdkManager.TAG, "UnsupportedEncodingException", e)
            } catch (e: IllegalArgumentException) {
                AppLog.errorWithThrowable(SecuritySdkManager.TAG, "aesDecryptString", e)
            }
            return ""
        }

        /**
         * base64解密
         *
         * @param data
         * @return
         * @throws JVQException
         */
        @Throws(JVQException::class)
        @JvmStatic
        fun decodeBinary(data: ByteArray?): ByteArray {
            if (data == null) {
                throw JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT)
            }
            if (!SecuritySdkManager.getInstance().isInited) {
                throw JVQException("not inited or init failed!", JVQException.JVQ_ERROR_INIT_FAILED)
            }
            // Same null and init checks as the AES methods, then the data goes straight to
            // nativeBase64Decrypt, and any failure is mapped to JVQ_ERROR_UNKNOWN.
            try {
                return SecurityCryptor.nativeBase64Decrypt(data)
            } catch (e: Exception) {
                AppLog.errorWithThrowable(SecuritySdkManager.TAG, "decodeBinary", e)
                throw JVQException(JVQException.JVQ_ERROR_UNKNOWN)
            }

        }

        /**
         * base64加密
         *
         * @param plainText
         * @return
         * @throws JVQException
         */
        @Throws(JVQException::class)
        @JvmStatic
        fun encodeBinary(plainText: ByteArray?): ByteArray {
            if (plainText == null) {
                throw JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT)
            }
            if (!SecuritySdkManager.getInstance().isInited) {
                throw JVQException("not inited or init failed!", JVQException.JVQ_ERROR_INIT_FAILED)
            }

            // Mirrors decodeBinary and passes the bytes to nativeBase64Encrypt.
            try {
                return SecurityCryptor.nativeBase64Encrypt(plainText)
            } catch (e: Exception) {
                AppLog.errorWithThrowable(SecuritySdkManager.TAG, "encodeBinary", e)
                throw JVQException(JVQException.JVQ_ERROR_UNKNOWN)
            }

        }

        /**
         * url拼接参数的加密
         *
         * @param requestParams 请求参数
         * @return 加密后的参数
         */
        @Throws(JVQException::class)
        @JvmStatic
        fun encodeUrlParams(requestParams: HashMap<String, String>?): Map<String, String>? {
            // A null or empty map is an error. When the SDK is not inited, the same map instance
            // is returned unencrypted.
            if (requestParams == null || requestParams.size == 0) {
                throw JVQException("invalid input params!", JVQException.JVQ_ERROR_INVALID_INPUT)
            }
            if (!SecuritySdkManager.getInstance().isInited) {
                return requestParams
            }

            try {
                // joinParams gets a flag that is true when jvqParamForm() is non-negative. The
                // joined text then gets &jvq_type=0 appended, as in encodeUrl.
                val param = com.bumptech.glide.ReportHelpers.joinParams(requestParams, EncodingUtils.jvqParamForm() >= 0)
                val requestBodyText = String.format("%s&jvq_type=%s", param, "0")
                // On success, the original keys are replaced by exactly two entries: param holds
                // the encrypted text and jvq is set to 1.0.9.
                val parameters = HashMap<String, String>()
                val encryptData = SecurityCryptor.nativeBase64Encrypt(requestBodyText.toByteArray(charset("utf-8")))
                parameters["param"] = String(encryptData)
                parameters["jvq"] = "1.0.9"
                return parameters
            } catch (e: Exception) {
                AppLog.errorWithThrowable(SecuritySdkManager.TAG, "encodeUrlParams", e)
                // Any failure falls back to the original unencrypted map.
                return requestParams
            }

        }


    }

}
