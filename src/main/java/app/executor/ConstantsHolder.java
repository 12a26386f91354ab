package app.executor;

import com.google.common.reflect.SharedExecutor;

public abstract class ConstantsHolder {
    /**
     * Single static instance shared by every caller of sharedExecutor.
     */
    public static final SharedExecutor sharedExecutor = new SharedExecutor(null);
}
