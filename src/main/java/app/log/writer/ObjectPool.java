package app.log.writer;

/**
 * Contract for handing out pooled objects and taking them back.
 */
public interface ObjectPool {
    /**
     * Acquire an object from the object pool.
     */
    Object acquire();

    boolean release(Object obj);
}
