package app.log.writer;

import androidx.core.util.Pools;

public final class SynchronizedPool extends Pools.SimplePool implements ObjectPool {
    /**
     * acquire and release share this one lock, so concurrent calls never overlap inside SimplePool.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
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
