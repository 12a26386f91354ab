package com.vivo.game.cornet;

/**
 * Which Cronet callback produced an event carried by CronetCallbackEvent.
 */
enum OkHttpBridgeRequestCallback$CallbackStep {
    ON_READ_COMPLETED,
    ON_SUCCESS,
    ON_FAILED,
    ON_CANCELED
}
