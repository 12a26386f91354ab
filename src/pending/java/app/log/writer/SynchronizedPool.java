package app.log.writer;

import pool.BasePool;

public final class SynchronizedPool extends BasePool{
    /**
     * acquire and release share this one lock, so concurrent calls never overlap inside BasePool.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    @Override
    public boolean release(Object element) {
        synchronized (lock) {
            return super.release(element);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

}
