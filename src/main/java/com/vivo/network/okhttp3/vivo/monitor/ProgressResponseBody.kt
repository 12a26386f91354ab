/*
 * ProgressResponseBody wraps an existing response body: it delegates content type and length to
 * that body and hands out a source that counts the bytes read and the time spent inside reads. The
 * counting source decides when the body has ended. With an unknown length, that is the read that
 * returns -1. With a known length, it is the read that reaches Content-Length, or an early -1,
 * which is treated as a mismatch. At that point it lowers the shared concurrency counter and, when
 * reporting is on, notifies the monitor listener or enqueues a report. A failed read and close()
 * also report IP info and download totals through ReportManager. Callers must read through
 * source() for any of this counting to happen.
 */
package com.vivo.network.okhttp3.vivo.monitor

import android.text.TextUtils
import com.vivo.network.okhttp3.Call
import com.vivo.network.okhttp3.MediaType
import com.vivo.network.okhttp3.OkHttpClient
import com.vivo.network.okhttp3.Request
import com.vivo.network.okhttp3.Response
import com.vivo.network.okhttp3.ResponseBody
import com.vivo.network.okhttp3.vivo.httpdns.HostCacheDataBase
import com.vivo.network.okhttp3.vivo.utils.ConcurrencyInformationUtils
import com.vivo.network.okhttp3.vivo.utils.NetEnvironmentParamsManager
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.buffer
import okio.Source

class ProgressResponseBody : ResponseBody {

    private val mCall: Call?
    private val mRequest: Request
    private val mResponse: Response
    private val mMonitorEventListener: MonitorEventListener
    private val mShouldReport: Boolean
    private val mRequestId: String
    /**
     * Public; passed to ReportManager.enqueue with every download report this class makes.
     */
    val client: OkHttpClient

    /**
     * Created lazily by the first source() call and then reused, so all readers share one counting
     * wrapper and its running totals. A new wrapper per call would restart the counts.
     */
    private var mBufferedSource: BufferedSource? = null

    constructor(client: OkHttpClient, call: Call?, requestId: String,
                request: Request, response: Response, monitorEventListener: MonitorEventListener,
                shouldReport: Boolean) {
        this.client = client
        this.mCall = call
        this.mRequest = request
        this.mResponse = response
        this.mRequestId = requestId
        mMonitorEventListener = monitorEventListener
        mShouldReport = shouldReport
    }

    override fun contentType(): MediaType? {
        // Both type and length come from the wrapped response's body; the !! throws if that
        // response has no body.
        return mResponse.body()!!.contentType()
    }

    override fun contentLength(): Long {
        return mResponse.body()!!.contentLength()
    }

    override fun source(): BufferedSource {
        if (mBufferedSource == null) {
            mBufferedSource = countingSource(mResponse.body()!!.source()).buffer()
        }
        return mBufferedSource!!
    }

    // Wraps the body source to count bytes and read time, and report the download result.
    private fun countingSource(source: Source): Source {
        return object : ForwardingSource(source) {

            private var totalBytesRead = 0L
            /**
             * Taken when the wrapper is built, that is on the first source() call rather than the
             * first read. downloadDuration is therefore wall time that includes gaps between
             * reads.
             */
            private var downloadStartTime = System.currentTimeMillis()
            /**
             * Sums only the time spent inside super.read calls, unlike downloadDuration.
             */
            private var totalReadTime = 0L
            /** Set once the end of the body has been counted, so later reads count it no more. */
            private var completed = false

            override fun read(sink: Buffer, byteCount: Long): Long {
                val readStartTime = System.currentTimeMillis()
                val bytesRead: Long
                try {
                    bytesRead = super.read(sink, byteCount)
                } catch (e: IOException) {
                    // On a read failure, the cached DNS result for the host is deleted, the
                    // concurrency count is lowered, the bytes read so far go into the IP info
                    // report, and the enqueued report carries the exception's class name as its
                    // reason. The exception is then rethrown to the caller.
                    if (null != this@ProgressResponseBody.mCall) {
                        deleteHostCacheResult(this@ProgressResponseBody.mCall.request())
                    }
                    ConcurrencyInformationUtils.minusConcurrencyNum()
                    if (null != this@ProgressResponseBody.mCall) {
                        this@ProgressResponseBody.mCall.setIpInfoMap("contentlength", totalBytesRead.toString())
                        ReportManager.getInstance().reportIpInfo(this@ProgressResponseBody.mCall.getIpInfoMap())
                    }
                    if (mShouldReport) {
                        val downloadDuration = System.currentTimeMillis() - downloadStartTime
                        ReportManager.getInstance().enqueue(this@ProgressResponseBody.client, this@ProgressResponseBody.mCall, this@ProgressResponseBody.mResponse, this@ProgressResponseBody.mRequestId, totalBytesRead, totalReadTime, downloadDuration, e.javaClass.toString())
                    }
                    throw e
                }

                val readEndTime = System.currentTimeMillis()
                totalReadTime += readEndTime - readStartTime
                // A -1 marks end of stream and adds nothing. Example: reads of 8192, 8192 and 1616
                // followed by -1 give a totalBytesRead of 18000.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0L
                // The end of the body is counted once; reads past it count nothing more.
                if (completed) return bytesRead
                // This is this class's contentLength(), the wrapped body's declared length, which
                // is negative when unknown.
                val contentLength = contentLength()
                if (contentLength < 0) {
                    // Unknown length: the body is complete once read returns -1
                    if (bytesRead == -1L) {
                        completed = true
                        ConcurrencyInformationUtils.minusConcurrencyNum()
                        if (mShouldReport) {
                            mMonitorEventListener.readResponseBodyCompleteTimeStamp(System.currentTimeMillis())
                        }
                    }
                } else if (totalBytesRead == contentLength) {
                    // Example: with a Content-Length of 18000, the read that brings the total to
                    // exactly 18000 marks completion even before -1 is seen. The later -1 read
                    // then returns early because completed is already set.
                    completed = true
                    ConcurrencyInformationUtils.minusConcurrencyNum()
                    if (mShouldReport) {
                        mMonitorEventListener.readResponseBodyCompleteTimeStamp(System.currentTimeMillis())
                    }
                } else if (bytesRead == -1L) {
                    // Stream ended before Content-Length bytes were read
                    completed = true
                    // Example: a Content-Length of 20000 with -1 arriving after 18000 bytes
                    // reports contentlength 18000 and enqueues the mismatch reason. The listener's
                    // completion timestamp is not set on this path.
                    ConcurrencyInformationUtils.minusConcurrencyNum()
                    if (null != this@ProgressResponseBody.mCall) {
                        this@ProgressResponseBody.mCall.setIpInfoMap("contentlength", totalBytesRead.toString())
                        ReportManager.getInstance().reportIpInfo(this@ProgressResponseBody.mCall.getIpInfoMap())
                    }
                    if (mShouldReport) {
                        val downloadDuration = System.currentTimeMillis() - downloadStartTime
                        ReportManager.getInstance().enqueue(this@ProgressResponseBody.client, this@ProgressResponseBody.mCall, this@ProgressResponseBody.mResponse, this@ProgressResponseBody.mRequestId, totalBytesRead, totalReadTime, downloadDuration, "Content-length dismatch")
                    }
                }
                return bytesRead
            }

            override fun close() {
                try {
                    // Reporting sits in finally, so it runs even if closing the inner source
                    // throws. It runs on every close, on top of any failure or mismatch report
                    // already enqueued, and this enqueue passes no reason argument.
                    super.close()
                } finally {
                    if (null != this@ProgressResponseBody.mCall) {
                        this@ProgressResponseBody.mCall.setIpInfoMap("contentlength", totalBytesRead.toString())
                        ReportManager.getInstance().reportIpInfo(this@ProgressResponseBody.mCall.getIpInfoMap())
                    }
                    if (mShouldReport) {
                        val downloadDuration = System.currentTimeMillis() - downloadStartTime
                        ReportManager.getInstance().enqueue(this@ProgressResponseBody.client, this@ProgressResponseBody.mCall, this@ProgressResponseBody.mResponse, this@ProgressResponseBody.mRequestId, totalBytesRead, totalReadTime, downloadDuration)
                    }
                }
            }
        }
    }

    /**
     * Removes the cached DNS result for the request's host on the current network.
     */
    private fun deleteHostCacheResult(request: Request?) {
        // A null request or URL, or an empty host, deletes nothing. The network id is passed with
        // the host, so the deletion applies to the entry for the current network.
        request?.url()?.let { url ->
            if (!TextUtils.isEmpty(url.host())) {
                val networkId = NetEnvironmentParamsManager.getInstance().getNetworkId()
                HostCacheDataBase.getInstance().deleteHostCacheResult(url.host(), networkId)
            }
        }
    }
}
