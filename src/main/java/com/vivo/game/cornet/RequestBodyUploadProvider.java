/*
 * Uploads a body of known length for Cronet. Cronet takes the size from getLength, calls read
 * until that many bytes are sent, and may call rewind to send the body again.
 */
package com.vivo.game.cornet;

import com.vivo.network.okhttp3.RequestBody;

import java.io.IOException;
import java.nio.ByteBuffer;

import okio.Buffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

/**
 * Uploads a body of known length from memory: the body is written out once, at the first read,
 * and a rewind starts again from its first byte.
 */
public final class RequestBodyUploadProvider extends UploadDataProvider {
    private final long contentLength;
    private final RequestBody requestBody;
    private byte[] content;
    private long position;

    public RequestBodyUploadProvider(long contentLength, RequestBody requestBody) {
        this.contentLength = contentLength;
        this.requestBody = requestBody;
    }

    @Override
    public long getLength() {
        return contentLength;
    }

    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        if (content == null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            content = buffer.readByteArray();
            // Stops an upload whose real size differs from the declared length.
            if (content.length != contentLength) {
                throw new IOException("Expected " + contentLength + " bytes but got " + content.length);
            }
        }
        // Limited by buffer space and unsent bytes: with 100 bytes and 64 free, reads send 64,
        // then 36.
        int count = (int) Math.min(byteBuffer.remaining(), contentLength - position);
        byteBuffer.put(content, (int) position, count);
        position += count;
        // false: the length is known, so no chunk is marked final.
        uploadDataSink.onReadSucceeded(false);
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) {
        // Content stays cached, so the body is not written again.
        position = 0;
        uploadDataSink.onRewindSucceeded();
    }
}
