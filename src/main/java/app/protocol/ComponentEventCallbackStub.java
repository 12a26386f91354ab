package app.protocol;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.launcher2.event.WidgetColorParams;
import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.VivoWidgetApplication;
import com.evmerel.widget.common.util.VivoLog;
import com.vivo.game.card.core.model.NetworkHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import widget.host.WidgetManager;

/**
 * Incoming side of the event protocol. Each transaction code reads its arguments in a fixed order,
 * and that order must match the sender's parcel layout exactly. Widgets are found through
 * WidgetManager.
 */
public final class ComponentEventCallbackStub extends Binder implements IInterface {
    public final NetworkHelper eventHandlers;
    public final NetworkHelper widgetHandlers;

    public ComponentEventCallbackStub() {
        this.attachInterface(this, "com.evmerel.launcher2.event.IComponentEventProcessCallback");
        this.eventHandlers = new NetworkHelper();
        this.widgetHandlers = new NetworkHelper();
    }

    /**
     * Optional parcelables come after an int flag: nonzero means the object follows, zero means
     * null.
     */
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1598968902 is the binder interface descriptor query.
        if (code != 1598968902) {
            MotionEvent event2 = null;
            Bundle bundle1 = null;
            List<String> shortcutData = null;
            WidgetColorParams params = null;
            int i2 = 0;
            switch (code) {
                // Touch event. Looks up a component activity first, then a full-screen one. value
                // starts true, so a miss still replies 1.
                case 1: {
                    boolean value = true;
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int id = data.readInt();
                    if (data.readInt() != 0) {
                        event2 = MotionEvent.CREATOR.createFromParcel(data);
                    }

                    VivoComponentActivity service = WidgetManager.getInstance().findComponentActivity(id, name);
                    if (service != null) {
                        VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find ComponentActivity, widgetId " + id);
                        value =  service.onWidgetMotionEvent(name, id, event2);
                    } else {
                        FullScreenActivity service1 = WidgetManager.getInstance().findFullScreenActivity(id, name);
                        if (service1 != null) {
                            VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find FullScreenActivity, widgetId " + id);
                            value =  service1.onWidgetMotionEvent(name, id, event2);
                        } else {
                            VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find error, widgetId " + id);
                        }
                    }

                    reply.writeNoException();
                    reply.writeInt(value ? 1 : 0);
                    return true;
                }
                // Key event, with the same lookup order and default reply as the touch case.
                case 2: {
                    boolean value = true;
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int id = data.readInt();
                    KeyEvent event = data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null;

                    VivoComponentActivity service = WidgetManager.getInstance().findComponentActivity(id, name);
                    if (service != null) {
                        VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find ComponentActivity, widgetId " + id);
                        value =  service.onWidgetKeyEvent(name, id, event);
                    } else {
                        FullScreenActivity service1 = WidgetManager.getInstance().findFullScreenActivity(id, name);
                        if (service1 != null) {
                            VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find FullScreenActivity, widgetId " + id);
                            value =  service1.onWidgetKeyEvent(name, id, event);
                        } else {
                            VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find error, widgetId " + id);
                        }
                    }

                    reply.writeNoException();
                    reply.writeInt(value ? 1 : 0);
                    return true;
                }
                // Widget active state for each id in the array. The name is read only to advance
                // the parcel. This case writes nothing to reply, not even the no-exception header.
                case 3: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int[] array = data.createIntArray();
                    boolean value = data.readInt() != 0;
                    int id = data.readInt();
                    int val = data.readInt();

                    if (array == null || array.length <= 0) {
                        return true;
                    }
                    while (i2 < array.length) {
                        int id1 = array[i2];
                        VivoComponentActivity service1 = WidgetManager.getInstance().getComponentActivity(id1);
                        if (service1 != null) {
                            VivoLog.d("IWidgetActiveImpl", "onWidgetActive find success, widgetId " + id1);
                            service1.onWidgetActive(id1, value, id, val);
                        }
                        i2++;
                    }
                    return true;
                }
                // Colour change. Each map entry pairs a widget id with its string, and all entries
                // share params.m. No reply is written.
                case 4: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    if (data.readInt() != 0) {
                        params = WidgetColorParams.CREATOR.createFromParcel(data);
                    }

                    if (params == null) {
                        return true;
                    }
                    Map<Integer, String> map = params.l;
                    if (map == null) {
                        return true;
                    }

                    Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, String> entry = iterator.next();
                        int id1 = entry.getKey();
                        String value = entry.getValue();

                        VivoComponentActivity service1 = WidgetManager.getInstance().getComponentActivity(id1);
                        if (service1 != null) {
                            VivoLog.d("IWidgetActiveImpl", "onWidgetColorChanged find success, widgetId " + id1);
                            service1.onWidgetColorChanged(id1, value, params.m);
                        }
                    }
                    return true;
                }
                // Deep shortcut query. The first name only advances the parcel, and the second is
                // passed on. A missing activity replies with a null list.
                case 5: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int id1 = data.readInt();
                    ComponentName name1 = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;


                    VivoComponentActivity service1 = WidgetManager.getInstance().getComponentActivity(id1);
                    if (service1 != null) {
                        VivoLog.d("IWidgetActiveImpl", "onGetDeepShortcutData find success, widgetId " + id1);
                        shortcutData = service1.getDeepShortcutData(id1, name1);
                    }

                    reply.writeNoException();
                    reply.writeStringList(shortcutData);
                    return true;
                }
                // Extra data goes to the application singleton. A null bundle is passed through,
                // and nothing is sent when the singleton is null.
                case 6: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    if (data.readInt() != 0) {
                        bundle1 = Bundle.CREATOR.createFromParcel(data);
                    }

                    WidgetManager.getInstance();
                    VivoWidgetApplication instance = VivoWidgetApplication.mInstance;
                    if (instance != null) {
                        instance.updateExtraData(bundle1);
                    }

                    reply.writeNoException();
                    return true;
                }
                // Command to each listed widget, with the same bundle for all of them. The name
                // only advances the parcel. A null or empty array still gets a no-exception reply.
                case 7: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int[] array1 = data.createIntArray();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;

                    if (array1 == null) {
                        reply.writeNoException();
                        return true;
                    } else if (array1.length <= 0) {
                        reply.writeNoException();
                        return true;
                    }

                    while (i2 < array1.length) {
                        int id2 = array1[i2];
                        VivoComponentActivity service1 = WidgetManager.getInstance().getComponentActivity(id2);
                        if (service1 != null) {
                            VivoLog.d("IWidgetActiveImpl", "onCommand find success, widgetId " + id2);
                            service1.onCommand(id2, bundle);
                        }
                        i2++;
                    }

                    reply.writeNoException();
                    return true;
                }
                // Same as case 7, but a leading int is passed as the first argument to every
                // widget.
                case 8: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    int id = data.readInt();
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int[] array1 = data.createIntArray();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;

                    if (array1 == null) {
                        reply.writeNoException();
                        return true;
                    } else if (array1.length <= 0) {
                        reply.writeNoException();
                        return true;
                    }

                    while (i2 < array1.length) {
                        int id2 = array1[i2];
                        VivoComponentActivity service1 = WidgetManager.getInstance().getComponentActivity(id2);
                        if (service1 != null) {
                            VivoLog.d("IWidgetActiveImpl", "onCommandToWidget find success, widgetId " + id2);
                            service1.onCommandToWidget(id, id2, bundle);
                        }
                        i2++;
                    }

                    reply.writeNoException();
                    return true;
                }
            }

            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        } else {
            reply.writeString("com.evmerel.launcher2.event.IComponentEventProcessCallback");
            return true;
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransact(code, data, reply, flags);
    }
}
