package app.event;

import android.os.IBinder;

/**
 * Remote form of ComponentEventProcess: holds the launcher's binder that transactions go to.
 */
public final class ComponentEventProcessProxy implements ComponentEventProcess {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
