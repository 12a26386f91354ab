package app.callback;

/**
 * What a RequestTarget is given to report back to (RequestTarget.setFontCallback).
 */
public interface TargetCallback {
}
