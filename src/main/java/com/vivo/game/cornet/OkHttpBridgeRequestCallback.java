/*
 * Connects one Cronet request to a blocking OkHttp caller. Cronet's callbacks only publish:
 * onResponseStarted completes the head future that awaitResponseInfo waits on, and body chunks and
 * end events go into a queue that the body source's read polls. Each read asks Cronet for exactly
 * one chunk and waits for exactly one event, so reads follow one another, and the body is read
 * only after awaitResponseInfo has returned the head. A failure or cancel is sent both ways: it
 * fails the head future and it is queued for a pending read.
 */
package com.vivo.game.cornet;

import com.vivo.game.card.core.model.NetworkHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * Bridges one Cronet request to OkHttp: the response head arrives through awaitResponseInfo, and
 * the body through bodySource, which asks Cronet for each chunk and waits for its callback step.
 */
final class OkHttpBridgeRequestCallback extends UrlRequest.Callback {
    /**
     * Which Cronet callback produced an event carried by CronetCallbackEvent.
     */
    enum CallbackStep {
        ON_READ_COMPLETED,
        ON_SUCCESS,
        ON_FAILED,
        ON_CANCELED
    }

    /**
     * Bounds both the wait for the head and each wait for one body chunk.
     */
    private final int readTimeoutMillis;
    final NetworkHelper sharedModels;
    private final CompletableFuture<UrlResponseInfo> responseInfo = new CompletableFuture<>();
    /**
     * Unbounded, so adding from Cronet's callback thread never blocks.
     */
    private final BlockingQueue<CronetCallbackEvent> events = new LinkedBlockingQueue<>();

    OkHttpBridgeRequestCallback(int readTimeoutMillis, NetworkHelper sharedModels) {
        this.readTimeoutMillis = readTimeoutMillis;
        this.sharedModels = sharedModels;
    }

    UrlResponseInfo awaitResponseInfo() throws IOException {
        try {
            return responseInfo.get(readTimeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // onFailed completes with a CronetException, which is an IOException, and onCanceled
            // with a plain IOException, so both are rethrown as they are; any other cause gets
            // wrapped.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (TimeoutException e) {
            // Reported as SocketTimeoutException, the type OkHttp callers treat as a read timeout.
            throw new SocketTimeoutException("no response in " + readTimeoutMillis + " ms");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The body of the request; closing it before its end cancels the request. */
    Source bodySource(UrlRequest request) {
        return new Source() {
            private boolean finished;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                if (finished) {
                    return -1;
                }
                // Caps the chunk at 32 KiB: a byteCount of 8192 asks for 8192 bytes, and one of
                // 100000 asks for 32768. Cronet needs a direct buffer.
                request.read(ByteBuffer.allocateDirect((int) Math.min(byteCount, 32 * 1024)));
                CronetCallbackEvent event;
                try {
                    event = events.poll(readTimeoutMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                if (event == null) {
                    // Cancels so Cronet stops work on a request no one is waiting for.
                    request.cancel();
                    throw new SocketTimeoutException("no body data in " + readTimeoutMillis + " ms");
                }
                switch (event.step) {
                    case ON_READ_COMPLETED:
                        // Cronet leaves the position after the bytes it wrote, so flip makes
                        // exactly those bytes readable before they are copied into the sink.
                        event.buffer.flip();
                        return sink.write(event.buffer);
                    case ON_SUCCESS:
                        // Once finished, later reads return -1 without asking Cronet for another
                        // chunk.
                        finished = true;
                        return -1;
                    case ON_FAILED:
                        finished = true;
                        throw new IOException(event.error);
                    default:
                        // The only step left here is ON_CANCELED.
                        finished = true;
                        throw new IOException("Request canceled");
                }
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }

            @Override
            public void close() {
                // Cancels only a body that has not ended, so closing after the end or after an
                // error does nothing to Cronet.
                if (!finished) {
                    finished = true;
                    request.cancel();
                }
            }
        };
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        request.followRedirect();
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        responseInfo.complete(info);
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
        events.add(new CronetCallbackEvent(CallbackStep.ON_READ_COMPLETED, byteBuffer, null));
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        events.add(new CronetCallbackEvent(CallbackStep.ON_SUCCESS, null, null));
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        // Has an effect only if the head had not arrived yet; after that, the error reaches the
        // caller through the queued event.
        responseInfo.completeExceptionally(error);
        events.add(new CronetCallbackEvent(CallbackStep.ON_FAILED, null, error));
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        responseInfo.completeExceptionally(new IOException("Request canceled"));
        events.add(new CronetCallbackEvent(CallbackStep.ON_CANCELED, null, null));
    }
}
