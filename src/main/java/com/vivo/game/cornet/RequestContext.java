/*
 * Groups the Cronet bridge, the encoded OkHttp request and its bridge callback, so that the
 * response factory receives them as one object.
 */
package com.vivo.game.cornet;

import com.vivo.network.okhttp3.Request;

public final class RequestContext {
    public final CronetBridge bridge;
    public final OkHttpBridgeRequestCallback callback;
    public final Request request;

    public RequestContext(CronetBridge cronetBridge, Request request, OkHttpBridgeRequestCallback okHttpBridgeRequestCallback) {
        this.bridge = cronetBridge;
        this.request = request;
        this.callback = okHttpBridgeRequestCallback;
    }
}
