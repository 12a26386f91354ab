package app.event;

import android.os.IInterface;

/**
 * The launcher's component event service (interface com.evmerel.launcher2.event.IComponentEventProcess)
 * as the app sees it. Callers write each transaction themselves through ComponentEventProcessProxy.
 */
public interface ComponentEventProcess extends IInterface {
}
