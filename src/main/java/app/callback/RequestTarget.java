/*
 * Declares a lifecycle-aware load target that takes a font callback, holds a Glide Request and
 * exposes start, stop, release and clear hooks.
 */
package app.callback;

import com.bumptech.glide.request.Request;

import app.lifecycle.LifecycleListener;

public interface RequestTarget extends LifecycleListener {
    void setFontCallback(TargetCallback callback);

    void startLoad();

    void stopLoad();

    void releaseLoad();

    Request getRequest();

    void onResourceReady(Object resource);

    void setRequest(Request request);

    void clearLoad();
}
