/*
 * Callback that ends a suspended coroutine with a failure: resume wraps the DataLoadError with
 * createFailure and resumes the continuation.
 */
package com.vivo.libnetwork;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationCallback implements DataCallback {
    public final CancellableContinuation continuation;

    public ContinuationCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    // 以失败结果恢复协程
    public final void resume(DataLoadError result) {
        // A null error still resumes the continuation, as ERROR_INVALIDE.
        if (result == null) {
            result = new DataLoadError(DataLoadError.ERROR_INVALIDE);
        }
        this.continuation.resumeWith(ResultKt.createFailure(result));
    }
}
