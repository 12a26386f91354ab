package com.vivo.game.cornet;

final class UploadBodyDataBroker {
    /**
     * Outcome of one upload read: more data, or body finished.
     */
    enum ReadResult {
        SUCCESS,
        END_OF_BODY
    }

    private UploadBodyDataBroker() {
    }
}
