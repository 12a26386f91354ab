/*
 * Turns a DataCallback into a network request: it builds an EntityRequest, then takes one of two
 * paths depending on whether the callback is also an EventSourceListener. Listeners get a
 * server-sent event source, registered in RequestUtils.eventSources. Other callbacks get an
 * enqueued call, registered in RequestUtils.activeRequests. Both are stored under the request key.
 * When the network is not allowed, neither path opens a connection, and the failure is reported
 * straight to the listener or callback. The key finally used, or an empty string when nothing was
 * sent, is written to requestKeyHolder, which callers read after invoke returns.
 */
package com.vivo.libnetwork

import android.text.TextUtils
import com.vivo.game.network.EncryptType
import com.vivo.network.okhttp3.Request
import com.vivo.network.okhttp3.sse.EventSourceListener
import com.vivo.network.okhttp3.sse.EventSources
import kotlin.jvm.internal.Ref

/**
 * Builds an EntityRequest for the given callback and starts either an event source or a normal
 * call. The key used is written into requestKeyHolder.
 */
class EventSourceRequestAction(
    val requestKeyHolder: Ref.ObjectRef<String?>,
    val requestType: Int,
    val requestUrl: String,
    val params: HashMap<String, String>?,
    val parser: GameParser?,
    val requestId: Long,
    val encryptType: EncryptType,
    val skipCommonParams: Boolean,
    val cacheable: Boolean,
    val skipAcceptEncoding: Boolean,
    val compressRequest: Boolean,
    val silentErrors: Boolean
) : (DataCallback) -> Unit {
    override fun invoke(dataCallback: DataCallback) {
        val entityRequest = EntityRequest(
            requestType,
            requestUrl,
            params,
            dataCallback,
            parser,
            skipCommonParams,
            cacheable,
            skipAcceptEncoding,
            compressRequest,
            silentErrors
        ).apply {
            this.encryptType = this@EventSourceRequestAction.encryptType
            // A callback that does not implement EventSourceListener leaves this null, which sends
            // the request down the plain-call branch below.
            eventListener = dataCallback as? EventSourceListener
            // The key is built from requestId and the URL and copied to the parser, so parse
            // errors carry the same key.
            requestKey = RequestUtils.buildRequestKey(requestId, requestUrl)
            this.parser?.requestKey = requestKey
        }

        val networkHolder = NetworkHolder.getInstance()
        // Stays empty when the network is not allowed, so requestKeyHolder then receives an empty
        // string and no map entry is made.
        var requestKey: String? = ""
        val eventListener = entityRequest.eventListener
        if (eventListener != null) {
            if (!networkHolder.isNetAllowed) {
                val loadError = DataLoadError(
                    entityRequest,
                    DataLoadError.ERROR_CAN_NOT_USE_NET, "", null
                )
                // No real stream exists here, so a no-op event source is passed in its place.
                eventListener.onFailure(NoOpEventSource.INSTANCE, loadError, null)
            } else {
                // A client set on the request wins over the shared one.
                val okHttpClient = entityRequest.httpClient ?: OkHttpClientHelper.client
                val request: Request = RequestUtils.createRequest(entityRequest)
                requestKey = entityRequest.requestKey
                // If the key is empty, a fallback key is built with requestId -1 and copied to the
                // request and the parser.
                if (TextUtils.isEmpty(requestKey)) {
                    requestKey = RequestUtils.buildRequestKey(-1, entityRequest.url)
                    entityRequest.requestKey = requestKey
                    entityRequest.parser?.requestKey = requestKey
                }
                val factory =
                    EventSources.createFactory(okHttpClient)
                val eventSource = factory.newEventSource(request, eventListener)
                // Event sources are stored in eventSources and normal calls in activeRequests,
                // so look in the matching map.
                RequestUtils.eventSources[requestKey] = eventSource
            }
        } else {
            val callback = entityRequest.callback
            // When the network is not allowed, the request is never enqueued and the callback is
            // resumed with a network-forbidden error instead.
            if (!networkHolder.isNetAllowed) {
                val loadError = DataLoadError(
                    entityRequest,
                    DataLoadError.ERROR_CAN_NOT_USE_NET, "", null
                )
                (callback as ContinuationCallback?)?.resume(loadError)
            } else {
                val okHttpClient = entityRequest.httpClient ?: OkHttpClientHelper.client
                val request: Request = RequestUtils.createRequest(entityRequest)
                request.tag()
                requestKey = entityRequest.requestKey
                if (TextUtils.isEmpty(requestKey)) {
                    requestKey = RequestUtils.buildRequestKey(-1, entityRequest.url)
                    entityRequest.requestKey = requestKey
                    entityRequest.parser?.requestKey = requestKey
                }
                val newCall = okHttpClient.newCall(request, networkHolder.reportCallback)
                // True whenever networkHolder has callbacks. Otherwise the flag comes from the
                // session parameter collectData, which is read once and then removed. For example
                // "true" gives true. "yes" or a missing key gives false. A null sessionParams map
                // also gives false, because the !! throws and the catch returns false.
                var needCollectData =
                    if (networkHolder.callbacks.isEmpty()) {
                        try {
                            val collectData: String? =
                                entityRequest.sessionParams!!["collectData"] as String?
                            java.lang.Boolean.parseBoolean(collectData).also {
                                entityRequest.sessionParams!!.remove("collectData")
                            }
                        } catch (e: Throwable) {
                            false
                        }
                    } else {
                        true
                    }
                // The call is enqueued before it is stored, under the same key that was written to
                // the request and its parser.
                newCall.enqueue(entityRequest, needCollectData)
                RequestUtils.activeRequests[requestKey] = newCall
            }
        }
        requestKeyHolder.element = requestKey
    }
}
