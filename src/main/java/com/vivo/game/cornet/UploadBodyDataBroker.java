package com.vivo.game.cornet;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * Hands a body that is written on one thread to the upload reads of another: each write is queued
 * as one chunk, and close ends the body.
 */
public final class UploadBodyDataBroker implements Sink {
    /**
     * Outcome of one upload read: more data, or body finished.
     */
    public enum ReadResult {
        SUCCESS,
        END_OF_BODY
    }

    private static final Object END = new Object();
    private final BlockingQueue<Object> chunks = new LinkedBlockingQueue<>();
    private byte[] chunk = new byte[0];
    private int offset;

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        chunks.add(source.readByteArray(byteCount));
    }

    /** Ends the body with an error that the next read throws. */
    public void fail(Throwable error) {
        chunks.add(error);
    }

    /** Fills buffer with what is written, waiting up to timeoutMillis for it. */
    public ReadResult read(ByteBuffer buffer, int timeoutMillis) throws IOException {
        while (offset == chunk.length) {
            Object next;
            try {
                next = chunks.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (next == null) {
                throw new SocketTimeoutException("no body data in " + timeoutMillis + " ms");
            } else if (next == END) {
                chunks.add(END);
                return ReadResult.END_OF_BODY;
            } else if (next instanceof Throwable) {
                throw new IOException((Throwable) next);
            }
            chunk = (byte[]) next;
            offset = 0;
        }
        int count = Math.min(buffer.remaining(), chunk.length - offset);
        buffer.put(chunk, offset, count);
        offset += count;
        return ReadResult.SUCCESS;
    }

    @Override
    public void flush() {
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() {
        chunks.add(END);
    }
}
