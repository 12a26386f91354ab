package com.vivo.libnetwork;

/**
 * Thrown by GameParser for a response that is empty or reports failure; EntityRequest hands on the
 * DataLoadError it carries.
 */
public class GameParseError extends Exception {
    private final DataLoadError dataLoadError;

    public GameParseError(DataLoadError dataLoadError, String message) {
        super(message);
        this.dataLoadError = dataLoadError;
    }

    public DataLoadError getDataLoadError() {
        return dataLoadError;
    }
}
