package com.vivo.libnetwork

import android.text.TextUtils
import com.vivo.game.network.EncryptType
import com.vivo.network.okhttp3.Call
import com.vivo.network.okhttp3.sse.EventSource
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

internal object NetWorkEngine {
    /**
     * 真正执行数据交互
     * region 构造并发送请求
     * @param url 请求接口的路径
     * @param params 请求参数
     * @param parser 解析接口数据
     * @param retryCount 请求失败重试次数
     * @param encryptType 进行数据加密的类型。如不需要加密，传 EncryptType.DEFAULT_ENCRYPT
     * @param timeout 超时时间
     * @param needSign 是否进行加签
     * @param useCache 使用缓存
     * @return 解析后的数据实体，请求被取消时返回 null
     */
    suspend fun request(
        url: String,
        params: HashMap<String, String>? = null,
        parser: GameParser? = null,
        retryCount: Int = 0,
        encryptType: EncryptType = EncryptType.DEFAULT_ENCRYPT,
        timeout: Long = -1L /* 使用默认超时时间 */,
        needSign: Boolean = false,
        useCache: Boolean = true,
        throwApiException: Boolean = false, /* 是否抛出API异常 */
        isWebSearch: Boolean = false, /* 是否为web搜索 */
        RSAformDataParam: Boolean = false /* 是否需要RSA加密form data参数 */
    ): ParsedEntity<*>? {
        // Passed to the action as requestKeyHolder so the catch block below can read the key it
        // holds. It starts empty, so a cancellation before it is set looks up and cancels nothing.
        val requestKeyHolder = Ref.ObjectRef<String?>()
        requestKeyHolder.element = ""
        return try {
            val action = EventSourceRequestAction(
                requestKeyHolder = requestKeyHolder,
                requestType = retryCount,
                requestUrl = url,
                params = params,
                parser = parser,
                requestId = timeout,
                encryptType = encryptType,
                skipCommonParams = needSign,
                cacheable = useCache,
                skipAcceptEncoding = throwApiException,
                compressRequest = isWebSearch,
                silentErrors = RSAformDataParam
            )
            // Suspends until the callback resumes cont. Cancelling the coroutine meanwhile throws
            // CancellationException into the catch below.
            suspendCancellableCoroutine { cont ->
                action.invoke(ContinuationCallback(cont))
            }
        } catch (e: CancellationException) {
            // 协程被取消时，取消对应的网络请求或 SSE 连接
            val key = requestKeyHolder.element
            if (!TextUtils.isEmpty(key)) {
                // activeRequests is checked first, and eventSources only when no Call was
                // removed, so one cancellation cancels at most one entry.
                val call: Call? = RequestUtils.activeRequests.remove(key)
                if (call != null) {
                    call.cancel()
                } else {
                    val source: EventSource? = RequestUtils.eventSources.remove(key)
                    source?.cancel()
                }
            }
            null
        }
    }
}
