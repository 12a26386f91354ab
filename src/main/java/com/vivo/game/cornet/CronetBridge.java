/*
 * Bundles what the interceptor needs to build a Cronet request: the engine, the executor for
 * upload callbacks, a converter from OkHttp bodies to upload providers, the encodings holder and
 * the NetworkHelper passed to each callback.
 */
package com.vivo.game.cornet;

import com.vivo.game.card.core.model.NetworkHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.chromium.net.CronetEngine;

public final class CronetBridge {
    public final RequestBodyConverter bodyConverter;
    public final CronetEngine engine;
    public final Executor executor;
    public final AcceptEncodings acceptEncodings;
    public final NetworkHelper sharedModels;

    public CronetBridge(CronetEngine cronetEngine, ExecutorService executorService, CornetRequestFactory cornetRequestFactory, AcceptEncodings acceptEncodings, NetworkHelper networkHelper) {
        this.engine = cronetEngine;
        this.executor = executorService;
        // The factory is stored as a RequestBodyConverter, so CornetRequestFactory must be
        // assignable to that interface.
        this.bodyConverter = cornetRequestFactory;
        this.acceptEncodings = acceptEncodings;
        this.sharedModels = networkHelper;
    }
}
