package app.lifecycle;

/**
 * Marks an object that follows a lifecycle (RequestTarget); its own interface names the calls.
 */
public interface LifecycleListener {
}
