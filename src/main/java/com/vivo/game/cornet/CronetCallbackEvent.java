/*
 * Records one Cronet callback step together with the read buffer and error that came with it; the
 * constructor does not check which fields are set.
 */
package com.vivo.game.cornet;

import java.nio.ByteBuffer;

import org.chromium.net.CronetException;

public final class CronetCallbackEvent {
    public final ByteBuffer buffer;
    public final CronetException error;
    public final OkHttpBridgeRequestCallback.CallbackStep step;

    public CronetCallbackEvent(OkHttpBridgeRequestCallback.CallbackStep callbackStep, ByteBuffer byteBuffer, CronetException cronetException) {
        this.step = callbackStep;
        this.buffer = byteBuffer;
        this.error = cronetException;
    }
}
