package app.callback;

import com.bumptech.glide.request.c_2;

import app.lifecycle.LifecycleListener;

/**
 * Lifecycle-bound load target that holds its current request, starts, stops and releases the load,
 * and receives the loaded resource.
 */
public interface RequestTarget extends LifecycleListener {
    void setFontCallback(TargetCallback callback);

    void startLoad();

    void stopLoad();

    void releaseLoad();

    c_2 getRequest();

    void onResourceReady(Object resource);

    void setRequest(c_2 request);

    void clearLoad();
}
