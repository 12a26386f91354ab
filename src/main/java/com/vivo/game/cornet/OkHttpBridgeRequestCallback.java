package com.vivo.game.cornet;

final class OkHttpBridgeRequestCallback {
    /**
     * Which Cronet callback produced an event carried by CronetCallbackEvent.
     */
    enum CallbackStep {
        ON_READ_COMPLETED,
        ON_SUCCESS,
        ON_FAILED,
        ON_CANCELED
    }

    private OkHttpBridgeRequestCallback() {
    }
}
