package app.executor;

import com.google.common.reflect.v_2;

public abstract class ConstantsHolder {
    /**
     * Single static instance shared by every caller of sharedFactory.w.
     */
    public static final v_2 sharedFactory = new v_2((Object) null);
}
