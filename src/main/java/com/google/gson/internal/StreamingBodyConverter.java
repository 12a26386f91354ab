/*
 * The provider reports the body's length as read at conversion time. Only its first read starts
 * one producer task on the executor, which writes the whole body through an Okio buffer into a
 * broker. Every read, the first included, then takes bytes from that broker and passes
 * writeTimeoutMillis along. Producer failures go to the broker, and rewinding is always refused.
 */
package com.google.gson.internal;

import com.vivo.game.cornet.RequestBodyConverter;
import com.vivo.game.cornet.UploadBodyDataBroker;
import com.vivo.network.okhttp3.RequestBody;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import okio.BufferedSink;
import okio.Okio;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

/**
 * Streams a body of unknown or large length to Cronet: at the first read the body is written on
 * the executor into an UploadBodyDataBroker, and each read takes what is written so far.
 */
public final class StreamingBodyConverter implements RequestBodyConverter {
    private final ExecutorService executor;

    public StreamingBodyConverter(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public UploadDataProvider convertRequestBody(RequestBody requestBody, int writeTimeoutMillis) throws IOException {
        // Captured once, so getLength returns the same value on every call.
        long length = requestBody.contentLength();
        return new UploadDataProvider() {
            private UploadBodyDataBroker broker;

            @Override
            public long getLength() {
                return length;
            }

            @Override
            public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
                // The field is set before the task is submitted, so later reads reuse the same
                // broker and the body is written at most once per provider.
                if (broker == null) {
                    UploadBodyDataBroker target = broker = new UploadBodyDataBroker();
                    executor.execute(() -> {
                        // Closing the buffered sink flushes its remaining bytes into the broker
                        // and closes it.
                        try (BufferedSink sink = Okio.buffer(target)) {
                            requestBody.writeTo(sink);
                        } catch (Throwable e) {
                            // Errors from writeTo, the final flush or the close all land here and
                            // are handed to the broker, so the reading side can learn of them.
                            target.fail(e);
                        }
                    });
                }
                UploadBodyDataBroker.ReadResult result = broker.read(byteBuffer, writeTimeoutMillis);
                // The last-chunk flag is true only when the broker reports END_OF_BODY.
                uploadDataSink.onReadSucceeded(result == UploadBodyDataBroker.ReadResult.END_OF_BODY);
            }

            @Override
            public void rewind(UploadDataSink uploadDataSink) {
                // Written bytes are not kept, so the body cannot be replayed.
                uploadDataSink.onRewindError(new IOException("a streamed body cannot be sent again"));
            }
        };
    }
}
