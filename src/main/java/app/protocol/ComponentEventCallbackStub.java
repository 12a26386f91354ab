/*
 * Receives widget events from the launcher over Binder and routes each one to the matching widget
 * activity that WidgetManager finds. Each handled transaction checks the interface token, reads
 * its arguments in the fixed order the sender writes them, and then looks up activities by widget
 * id. Ids with no activity are skipped, and the only trace is a log line. Codes 1 and 2 carry
 * touch and key events, 3 carries active state, 4 colour changes, 5 shortcut queries, 6
 * application extras, and 7 and 8 commands.
 */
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

public final class ComponentEventCallbackStub extends Binder implements IInterface {
    public final NetworkHelper eventHandlers;
    public final NetworkHelper widgetHandlers;

    public ComponentEventCallbackStub() {
        // Registers this object as the local implementation of the callback descriptor, so
        // queryLocalInterface in the same process returns it directly.
        this.attachInterface(this, "com.evmerel.launcher2.event.IComponentEventProcessCallback");
        this.eventHandlers = new NetworkHelper();
        this.widgetHandlers = new NetworkHelper();
    }

    /**
     * Returns true for every code handled here. Unknown codes go to Binder's default handling.
     */
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1598968902 is the binder interface descriptor query.
        if (code != 1598968902) {
            // These locals are shared by the cases. index is the loop counter for cases 3, 7 and
            // 8, and each case starts it at 0.
            MotionEvent motionEvent = null;
            Bundle extraData = null;
            List<String> shortcutData = null;
            WidgetColorParams params = null;
            int index = 0;
            switch (code) {
                // Touch event. Looks up a component activity first, then a full-screen one. handled
                // starts true, so a miss still replies 1.
                case 1: {
                    boolean handled = true;
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    // Each nullable parcelable is preceded by an int flag: non-zero means the
                    // object follows and zero means null. The read order must match the sender's
                    // write order exactly, or every later read is misaligned.
                    ComponentName provider = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int widgetId = data.readInt();
                    // If the flag is zero, the activity receives a null motion event unchanged.
                    if (data.readInt() != 0) {
                        motionEvent = MotionEvent.CREATOR.createFromParcel(data);
                    }

                    VivoComponentActivity activity = WidgetManager.getInstance().findComponentActivity(widgetId, provider);
                    if (activity != null) {
                        VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find ComponentActivity, widgetId " + widgetId);
                        handled =  activity.onWidgetMotionEvent(provider, widgetId, motionEvent);
                    } else {
                        FullScreenActivity fullScreenActivity = WidgetManager.getInstance().findFullScreenActivity(widgetId, provider);
                        if (fullScreenActivity != null) {
                            VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find FullScreenActivity, widgetId " + widgetId);
                            handled =  fullScreenActivity.onWidgetMotionEvent(provider, widgetId, motionEvent);
                        } else {
                            VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find error, widgetId " + widgetId);
                        }
                    }

                    reply.writeNoException();
                    // The reply is the no-exception header followed by 1 or 0.
                    reply.writeInt(handled ? 1 : 0);
                    return true;
                }
                // Handles key events with the same lookup order, default of true and reply layout
                // as the touch case, using a KeyEvent in place of the MotionEvent.
                case 2: {
                    boolean handled = true;
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    ComponentName provider = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int widgetId = data.readInt();
                    KeyEvent event = data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null;

                    VivoComponentActivity activity = WidgetManager.getInstance().findComponentActivity(widgetId, provider);
                    if (activity != null) {
                        VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find ComponentActivity, widgetId " + widgetId);
                        handled =  activity.onWidgetKeyEvent(provider, widgetId, event);
                    } else {
                        FullScreenActivity fullScreenActivity = WidgetManager.getInstance().findFullScreenActivity(widgetId, provider);
                        if (fullScreenActivity != null) {
                            VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find FullScreenActivity, widgetId " + widgetId);
                            handled =  fullScreenActivity.onWidgetKeyEvent(provider, widgetId, event);
                        } else {
                            VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find error, widgetId " + widgetId);
                        }
                    }

                    reply.writeNoException();
                    reply.writeInt(handled ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    // The component name is read only to move past it in the parcel and is not
                    // used.
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int[] widgetIds = data.createIntArray();
                    boolean active = data.readInt() != 0;
                    int activeFrom = data.readInt();
                    int activeTo = data.readInt();

                    // This case writes no reply at all, whether the array is missing, empty or
                    // full.
                    if (widgetIds == null || widgetIds.length <= 0) {
                        return true;
                    }
                    while (index < widgetIds.length) {
                        int widgetId = widgetIds[index];
                        // The lookup uses only the widget id, unlike the touch and key cases, and
                        // full-screen activities are not checked.
                        VivoComponentActivity activity = WidgetManager.getInstance().getComponentActivity(widgetId);
                        if (activity != null) {
                            VivoLog.d("IWidgetActiveImpl", "onWidgetActive find success, widgetId " + widgetId);
                            // Each activity gets the same active flag and the same from and to
                            // values.
                            activity.onWidgetActive(widgetId, active, activeFrom, activeTo);
                        }
                        index++;
                    }
                    return true;
                }
                // Colour change. Each map entry pairs a widget id with its string, and all entries
                // share params.colors. No reply is written.
                case 4: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    if (data.readInt() != 0) {
                        // A zero flag leaves params null, and the call returns without doing
                        // anything.
                        params = WidgetColorParams.CREATOR.createFromParcel(data);
                    }

                    if (params == null) {
                        return true;
                    }
                    Map<Integer, String> colorTypes = params.colorTypes;
                    if (colorTypes == null) {
                        return true;
                    }

                    Iterator<Map.Entry<Integer, String>> iterator = colorTypes.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, String> entry = iterator.next();
                        int widgetId = entry.getKey();
                        String colorType = entry.getValue();

                        VivoComponentActivity activity = WidgetManager.getInstance().getComponentActivity(widgetId);
                        if (activity != null) {
                            VivoLog.d("IWidgetActiveImpl", "onWidgetColorChanged find success, widgetId " + widgetId);
                            activity.onWidgetColorChanged(widgetId, colorType, params.colors);
                        }
                    }
                    return true;
                }
                // Handles shortcut queries. The reply holds the activity's list, or a null list
                // when no activity matches the id.
                case 5: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    // The first component name only advances the parcel; the second, provider, is
                    // the one passed to the activity.
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int widgetId = data.readInt();
                    ComponentName provider = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;


                    VivoComponentActivity activity = WidgetManager.getInstance().getComponentActivity(widgetId);
                    if (activity != null) {
                        VivoLog.d("IWidgetActiveImpl", "onGetDeepShortcutData find success, widgetId " + widgetId);
                        shortcutData = activity.getDeepShortcutData(widgetId, provider);
                    }

                    reply.writeNoException();
                    // A null list is written as a null marker, which the caller reads back as
                    // null.
                    reply.writeStringList(shortcutData);
                    return true;
                }
                // Handles extras updates, which go to the application singleton and not to any
                // widget activity.
                case 6: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    if (data.readInt() != 0) {
                        extraData = Bundle.CREATOR.createFromParcel(data);
                    }

                    WidgetManager.getInstance();
                    VivoWidgetApplication application = VivoWidgetApplication.mInstance;
                    // When mInstance is null the extras are dropped, but the reply still reports
                    // success.
                    if (application != null) {
                        application.updateExtraData(extraData);
                    }

                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    // Sends the same bundle to each listed widget's onCommand. A null or empty id
                    // array still writes an empty success reply.
                    int[] widgetIds = data.createIntArray();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;

                    if (widgetIds == null) {
                        reply.writeNoException();
                        return true;
                    } else if (widgetIds.length <= 0) {
                        reply.writeNoException();
                        return true;
                    }

                    while (index < widgetIds.length) {
                        int widgetId = widgetIds[index];
                        VivoComponentActivity activity = WidgetManager.getInstance().getComponentActivity(widgetId);
                        if (activity != null) {
                            VivoLog.d("IWidgetActiveImpl", "onCommand find success, widgetId " + widgetId);
                            activity.onCommand(widgetId, bundle);
                        }
                        index++;
                    }

                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.evmerel.launcher2.event.IComponentEventProcessCallback");
                    // commandType is read before the component name, so the sender must write it
                    // first.
                    int commandType = data.readInt();
                    ComponentName name = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                    int[] widgetIds = data.createIntArray();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;

                    if (widgetIds == null) {
                        reply.writeNoException();
                        return true;
                    } else if (widgetIds.length <= 0) {
                        reply.writeNoException();
                        return true;
                    }

                    while (index < widgetIds.length) {
                        int widgetId = widgetIds[index];
                        VivoComponentActivity activity = WidgetManager.getInstance().getComponentActivity(widgetId);
                        if (activity != null) {
                            VivoLog.d("IWidgetActiveImpl", "onCommandToWidget find success, widgetId " + widgetId);
                            // Unlike case 7, the activity receives the command type along with the
                            // id and bundle.
                            activity.onCommandToWidget(commandType, widgetId, bundle);
                        }
                        index++;
                    }

                    reply.writeNoException();
                    return true;
                }
            }

            // Binder's own onTransact handles the framework-level codes and returns false for any
            // others.
            return super.onTransact(code, data, reply, flags);
        } else {
            // Answers with this interface's descriptor string and no exception header.
            reply.writeString("com.evmerel.launcher2.event.IComponentEventProcessCallback");
            return true;
        }
    }

    @Override
    public final IBinder asBinder() {
        // The stub is its own binder, so it returns itself.
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Every incoming transaction, including the descriptor query, goes through
        // dispatchTransact.
        return dispatchTransact(code, data, reply, flags);
    }
}
