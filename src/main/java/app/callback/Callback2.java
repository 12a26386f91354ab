package app.callback;

/**
 * The app's one-argument callback: the result of a step, handed to whoever waits for it.
 */
public interface Callback2 {
    Object invoke(Object param);
}
