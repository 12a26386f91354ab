package com.vivo.game.cornet;

/**
 * Outcome of one upload read: more data, or body finished.
 */
enum UploadBodyDataBroker$ReadResult {
    SUCCESS,
    END_OF_BODY
}
