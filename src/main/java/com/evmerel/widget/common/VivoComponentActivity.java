/*
 * Hosts a single app widget full-screen inside an activity and reports the activity's lifecycle to
 * a remote event process. onCreate reads the widget id, request code and provider from the
 * launching intent and binds the protocol connector held by the WidgetManager singleton. onStart
 * then shows the widget at once if the id is still bound to that provider; otherwise it allocates
 * a new id and hands the showing to a WidgetShowRunnable. Each lifecycle step sends one Binder
 * transaction with the same argument layout, each with its own code. Commands, colour changes and
 * input events that come in from outside are posted to the UI thread as runnables.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.motion.widget.r_2;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

import threading.UiThreadHelper;

import app.event.ComponentEventProcessProxy;
import app.event.ComponentEventProcess;

import widget.host.WidgetManager;
import widget.host.AnimWidgetHostView;
import widgethost.WidgetAppHost;
import widgethost.WidgetActiveRunnable;
import widgethost.WidgetShowRunnable;
import widget.host.FrozenStateRunnable;
import widget.host.PipAllowRunnable;

import actions.WidgetColorRunnable;

import tasks.AnimStatusRunnable;

import app.protocol.ProtocolConnector;

public final class VivoComponentActivity extends Activity {

    public static final String TAG = "VivoComponentActivity";

    /**
     * Container for the widget view, taken from R.id.root_layout in onCreate. onDestroy also uses
     * it to drop pendingRunnable from its message queue.
     */
    public FrameLayout rootLayout;
    /**
     * Delay in milliseconds before the WidgetShowRunnable is posted in onStart when the protocol
     * is already connected.
     */
    public int startDelayMs = 500;
    /**
     * Strong reference to the deferred show task. WidgetManager.pendingTasks keeps only a
     * WeakReference to it, so this field is what keeps the task reachable until onDestroy clears
     * it.
     */
    public Runnable pendingRunnable;
    /**
     * Stays null until showWidgetHost runs. Every caller that touches it checks for null first,
     * because commands and config changes can arrive before the widget is shown.
     */
    public AnimWidgetHostView widgetHostView;
    /**
     * Provider sent in the launching intent. Every lifecycle notification is skipped while it is
     * null, and onStart compares it with the provider actually bound to widgetId.
     */
    public ComponentName provider;
    /**
     * Starts as the "widgetId" intent extra. onStart replaces it with a newly allocated id when
     * that extra is not bound to provider.
     */
    public int widgetId;
    /**
     * Read from the "requestCode" extra, with a default of 0. In this class it is only returned by
     * the accessor below.
     */
    public int requestCode;
    /**
     * Optional "locationArea" extra. It is null when the intent does not carry it.
     */
    public Rect locationArea;
    /**
     * Optional "widget_id_map" bundle from the intent. When present, showWidgetHost writes the id
     * in use into it under "new_widget_id" before handing it to the host view.
     */
    public Bundle widgetIdMap = null;

    /**
     * The static accessors let runnables built around this activity read its state and trigger
     * showWidgetHost without further access to its members.
     */
    public static ComponentName getProvider(VivoComponentActivity activity) {
        return activity.provider;
    }

    public static int getWidgetId(VivoComponentActivity activity) {
        return activity.widgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public static int getRequestCode(VivoComponentActivity activity) {
        return activity.requestCode;
    }

    /**
     * Builds the host view for the current widgetId, attaches it to rootLayout and then sends the
     * show notification with transaction code 10. It needs rootLayout from onCreate and a widgetId
     * known to WidgetManager's AppWidgetManager.
     */
    private void showWidgetHost() {
        AppWidgetHost appWidgetHost = WidgetManager.getInstance().appWidgetHost;
        AppWidgetProviderInfo providerInfo = WidgetManager.getInstance().appWidgetManager.getAppWidgetInfo(widgetId);
        // The cast only succeeds if WidgetManager's host creates AnimWidgetHostView instances. Any
        // other view type throws ClassCastException here.
        widgetHostView = (AnimWidgetHostView) appWidgetHost.createView(getApplication(), widgetId, providerInfo);
        // When the launcher passed an old-to-new id map, the id actually shown is recorded in it.
        // This id can differ from the intent's value if onStart reallocated it.
        if (widgetIdMap != null) {
            widgetIdMap.putInt("new_widget_id", widgetId);
            VivoLog.d(TAG, "mOldNewWidgetIdMap new widget id " + widgetId);
            widgetHostView.setOldNewWidgetIdMap(widgetIdMap);
        }
        widgetHostView.setAppWidget(widgetId, providerInfo);
        widgetHostView.setPadding(0, 0, 0, 0);
        // The widget fills the root layout in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(widgetHostView, params);
        VivoLog.d(TAG, "showWidgetHost widgetId:" + widgetId + ":" + widgetHostView + ":" + widgetHostView.getChildCount());
        // Marks the view as initialised for motion handling, then activates it with the arguments
        // 0, -1 and true.
        widgetHostView.motionInit = true;
        widgetHostView.setAnimWidgetActive(0, -1, true);

        // 通知桌面: onActivityShowWidget
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d("SDKManager", new StringBuilder("onActivityShowWidget protocolConnector connect ").append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        // The notification is sent only when a connector exists and a provider is known. provider
        // must be non-null because it is written into the parcel unconditionally below.
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    new StringBuilder("onActivityShowWidget IEventProcessProxy ").append(connector.eventProcess).append("; ").append(connector.connection).toString());
            ComponentEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    ComponentName componentName = getComponentName();
                    ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) eventProcess;
                    // Pooled parcels. Both are recycled in the finally block, whether the
                    // transaction succeeds or throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // Argument layout shared by all the lifecycle notifications: the interface
                        // token, then a presence flag and this activity's ComponentName, then
                        // widgetId, then a presence flag and provider. A flag of 1 means a
                        // parcelable follows and 0 means it was null.
                        data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeInt(widgetId);
                        // Always 1, because the guard above already ensured that provider is
                        // non-null.
                        data.writeInt(1);
                        provider.writeToParcel(data, 0);
                        // Flags of 0 make this a two-way call, so this thread blocks until the
                        // remote side replies.
                        proxy.remote.transact(10, data, reply, 0);
                        // Rethrows any exception the remote side wrote into the reply, so that
                        // remote failures reach the catch below.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl",
                            new StringBuilder("onActivityShowWidget error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
    }

    /**
     * Both parameters are ignored. The data always comes from this activity's own host view, and
     * the result is null before the widget is shown.
     */
    public List<String> getDeepShortcutData(int appWidgetId, ComponentName provider) {
        VivoLog.d(TAG, new StringBuilder("onGetDeepShortcutData ").append(widgetHostView).toString());
        return widgetHostView != null ? widgetHostView.getDeepShortcutData() : null;
    }

    /**
     * Dispatches on commandType. Codes 31 to 34 are wrapped in runnables and posted to the UI
     * thread. Every other code goes straight to the host view on the calling thread, and is
     * dropped if the view does not exist yet.
     */
    public void onCommandToWidget(int commandType, int appWidgetId, Bundle commandBundle) {
        VivoLog.d(TAG, "onCommandToWidget " + commandType + "; " + appWidgetId);
        switch (commandType) {
            case 31:
                // Code 31 passes the bundle through even when it is null. Codes 32, 33 and 34 are
                // dropped silently when the bundle is null.
                this.runOnUiThread(new FrozenStateRunnable(this, commandBundle, 1));
                break;
            case 32:
                if (commandBundle != null) {
                    // Codes 32 and 34 both use PipAllowRunnable. They differ only in the key read,
                    // "pip" or "expand_pip", both defaulting to false, and in the final argument,
                    // 1 or 0.
                    boolean pipAllow = commandBundle.getBoolean("pip", false);
                    this.runOnUiThread(new PipAllowRunnable(pipAllow, appWidgetId, commandBundle, 1));
                }
                break;
            case 34:
                if (commandBundle != null) {
                    boolean expandAllow = commandBundle.getBoolean("expand_pip", false);
                    this.runOnUiThread(new PipAllowRunnable(expandAllow, appWidgetId, commandBundle, 0));
                }
                break;
            case 33:
                if (commandBundle != null) {
                    // getInt returns 0 when "keyLauncherAnimStatus" is missing, so a bundle
                    // without the key posts a status of 0.
                    int keyLauncherAnimStatus = commandBundle.getInt("keyLauncherAnimStatus");
                    this.runOnUiThread(new AnimStatusRunnable(keyLauncherAnimStatus, 2, this));
                }
                break;
            default:
                if (widgetHostView != null) {
                    widgetHostView.notifyWidgetState(commandType, commandBundle);
                }
                break;
        }
    }

    /**
     * commandType is ignored. Every call posts the same FrozenStateRunnable, with mode 0 where
     * code 31 in onCommandToWidget uses mode 1.
     */
    public void onCommand(int commandType, Bundle commandBundle) {
        VivoLog.d(TAG, new StringBuilder("onCommand ").append(widgetHostView).toString());
        runOnUiThread(new FrozenStateRunnable(this, commandBundle, 0));
    }

    /**
     * appWidgetId is ignored. The colour type and bundle are forwarded, with the constant 4, to a
     * runnable run on the UI thread.
     */
    public void onWidgetColorChanged(int appWidgetId, String colorType, Bundle colorBundle) {
        VivoLog.d(TAG, new StringBuilder("onWidgetColorChanged ").append(widgetHostView).toString());
        runOnUiThread(new WidgetColorRunnable(this, 4, colorType, colorBundle));
    }

    /**
     * The active flag and its from and to values are handed unchanged to a WidgetActiveRunnable on
     * the UI thread. appWidgetId is ignored.
     */
    public void onWidgetActive(int appWidgetId, boolean active, int activeFrom, int activeTo) {
        VivoLog.d(TAG, new StringBuilder("onWidgetActive ").append(widgetHostView).toString());
        runOnUiThread(new WidgetActiveRunnable(this, active, activeFrom, activeTo));
    }

    /**
     * Has no effect before the host view exists. The flag is not stored for later use.
     */
    public void setProvidedChanged(boolean providedChanged) {
        if (widgetHostView != null) {
            widgetHostView.providedChanged = providedChanged;
        }
    }

    public ComponentName getProvider() {
        return provider;
    }

    /**
     * Replaces the base context's density before the activity uses it. If the current density
     * already equals DENSITY_DEVICE_STABLE, the context passes through unchanged.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        VivoLog.d(TAG, new StringBuilder("attachBaseContext: currentDensityDp: ").append(configuration.densityDpi)
                .append(" widthPixels: ").append(metrics.widthPixels).append(" deviceDefault: ")
                .append(DisplayMetrics.DENSITY_DEVICE_STABLE).toString());
        if (metrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            // On a screen 1440 pixels wide the density becomes DENSITY_XXXHIGH (640). For example,
            // a 1440-pixel screen at 560 dpi with a different stable value ends up at 640. Any
            // other width falls back to the stable density.
            if (metrics.widthPixels == 1440) {
                // 根据不同的密度修改
                configuration.densityDpi = DisplayMetrics.DENSITY_XXXHIGH;
            } else {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            VivoLog.d(TAG, new StringBuilder("attachBaseContext: result: ").append(configuration.densityDpi).toString());
            // The adjusted configuration only takes effect through this derived context. Changing
            // the Configuration object alone would not alter the resources the activity is given.
            newBase = newBase.createConfigurationContext(configuration);
        }

        super.attachBaseContext(newBase);
    }

    /**
     * Both dispatch overrides only log the event and keep the default dispatch and its return
     * value.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VivoLog.d(TAG, "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        VivoLog.d(TAG, "dispatchTouchEvent " + ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Posts the event to the UI thread and reports true at once, so the result never says whether
     * the event was actually consumed. provider and appWidgetId are not used.
     */
    public boolean onWidgetKeyEvent(ComponentName provider, int appWidgetId, KeyEvent event) {
        this.runOnUiThread(new r_2(12, this, event));
        return true;
    }

    /**
     * Same as the key path, with 11 instead of 12 as the first argument to r_2.
     */
    public boolean onWidgetMotionEvent(ComponentName provider, int appWidgetId, MotionEvent ev) {
        this.runOnUiThread(new r_2(11, this, ev));
        return true;

    }

    /**
     * Reports the new state to the widget as state 20. Multi-window mode is read from the activity
     * itself here, while onMultiWindowModeChanged uses its argument.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (widgetHostView != null) {
            Bundle callbackData = new Bundle();
            callbackData.putBoolean("multi_window", this.isInMultiWindowMode());
            // Only ORIENTATION_LANDSCAPE maps to "landscape". Portrait, square and undefined all
            // produce the other string.
            callbackData.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            widgetHostView.notifyWidgetState(20, callbackData);
        }
        VivoLog.d(TAG, "onConfigurationChanged " + newConfig);
    }

    /**
     * Sets up the window, validates the launching intent and binds the protocol connector, then
     * registers this activity with WidgetManager and sends code 3. Showing the widget is left to
     * onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        VivoLog.d(TAG, "onCreate");
        // requestWindowFeature must come before setContentView, and the window flags are set
        // before super.onCreate, so the window is configured before any content is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        rootLayout = findViewById(R.id.root_layout);
        UiThreadHelper.apply(0, rootLayout);
        VivoUtils.setSystemBarsTransparent(this);
        // WidgetManager must be initialised here, because the code below and onStart use its host,
        // manager and connector.
        WidgetManager.getInstance().init(getApplication());

        try {
            Intent intent = getIntent();
            // Without extras there is nothing to host. finish() followed by return skips binding
            // and registration entirely.
            if (intent == null || intent.getExtras() == null) {
                finish();
                return;
            }

            Bundle bundle = intent.getExtras();
            // All three keys must be present. "locationArea" and "widget_id_map" are optional.
            if (!bundle.containsKey("widgetId")
                    || !bundle.containsKey("requestCode")
                    || !bundle.containsKey("provider")) {
                finish();
                return;
            }
            if (getIntent() != null) {
                // A missing or wrong-typed extra falls back to 0, but the containsKey checks above
                // make a missing key impossible here.
                widgetId = getIntent().getIntExtra("widgetId", 0);
                requestCode = getIntent().getIntExtra("requestCode", 0);
                provider = getIntent().getParcelableExtra("provider");
                locationArea = getIntent().getParcelableExtra("locationArea");
                VivoLog.d(TAG, "has widget_id_map " + getIntent().hasExtra("widget_id_map"));

                if (getIntent().hasExtra("widget_id_map")) {
                    if (getIntent().getExtras() != null) {
                        widgetIdMap = getIntent().getExtras().getBundle("widget_id_map");
                        // Read only for logging. getInt gives 0 if "old_widget_id" is absent.
                        int oldWidgetId = widgetIdMap.getInt("old_widget_id");
                        VivoLog.d(TAG, "widget id " + oldWidgetId);
                    }
                }

            }
        } catch (Exception e) {
            // Any failure while reading the extras, for example a bad parcelable, ends the
            // activity before the connector is touched.
            VivoLog.e(TAG, "onCreate error ", e);
            finish();
            return;
        }

        // 先连接
        WidgetManager manager = WidgetManager.getInstance();
        // The connector is created lazily and shared through the singleton, so later activities
        // reuse the same instance and its binding.
        if (manager.protocolConnector == null) {
            manager.protocolConnector = new ProtocolConnector();
            manager.protocolConnector.manager = manager;
        }
        // Binding happens before the create notification below, which can only be sent once the
        // connector's eventProcess is set. If it is still null at that point, code 3 is not sent.
        manager.protocolConnector.bindService(manager.context);

        // 通知桌面: onActivityCreate
        WidgetManager createManager = WidgetManager.getInstance();
        VivoLog.d("SDKManager", new StringBuilder("onActivityCreate protocolConnector connect ").append(createManager.isConnected()).toString());
        // Registration happens even when the create notification is skipped. onDestroy removes the
        // entry again.
        createManager.activities.add(this);
        ProtocolConnector connector = createManager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    new StringBuilder("onActivityCreate IEventProcessProxy ").append(connector.eventProcess).append("; ").append(connector.connection).toString());
            ComponentEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    ComponentName componentName = getComponentName();
                    ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) eventProcess;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeInt(widgetId);
                        data.writeInt(1);
                        provider.writeToParcel(data, 0);
                        // Code 3 is sent from onCreate, while onNewIntent, onStart, onResume,
                        // onPause, onStop and onDestroy send 4 to 9 and showWidgetHost sends 10.
                        proxy.remote.transact(3, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl",
                            new StringBuilder("onActivityCreate error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
    }

    /**
     * Cancels any deferred show task, sends code 9 and unregisters the activity, in that order.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VivoLog.d(TAG, "onDestroy");
        // Clearing the field also drops the only strong reference to the deferred task, leaving
        // the WeakReference in pendingTasks free to be collected.
        if (pendingRunnable != null) {
            rootLayout.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }

        // 通知桌面: onActivityDestroy
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d("SDKManager", new StringBuilder("onActivityDestroy protocolConnector connect ").append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    new StringBuilder("onActivityDestroy IEventProcessProxy ").append(connector.eventProcess).append("; ").append(connector.connection).toString());
            ComponentEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    ComponentName componentName = getComponentName();
                    ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) eventProcess;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeInt(widgetId);
                        data.writeInt(1);
                        provider.writeToParcel(data, 0);
                        proxy.remote.transact(9, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl",
                            new StringBuilder("onActivityDestroy error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        // Unregistration happens last, so the activity stays in the list until the destroy
        // notification has been attempted.
        manager.activities.remove(this);
    }

    /**
     * Sends the same state 20 bundle as onConfigurationChanged, but takes the multi-window flag
     * from the callback argument.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (widgetHostView != null) {
            Bundle callbackData = new Bundle();
            callbackData.putBoolean("multi_window", isInMultiWindowMode);
            callbackData.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait ");
            widgetHostView.notifyWidgetState(20, callbackData);
        }
        VivoLog.d(TAG, "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    /**
     * The new intent is not read. widgetId and provider keep their values from onCreate, or from
     * onStart if it reallocated the id, and only code 4 is sent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 通知桌面: onActivityNewIntent
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d("SDKManager", new StringBuilder("onActivityNewIntent protocolConnector connect ").append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    new StringBuilder("onActivityNewIntent IEventProcessProxy ").append(connector.eventProcess).append("; ").append(connector.connection).toString());
            ComponentEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    ComponentName componentName = getComponentName();
                    ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) eventProcess;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeInt(widgetId);
                        data.writeInt(1);
                        provider.writeToParcel(data, 0);
                        proxy.remote.transact(4, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl",
                            new StringBuilder("onActivityNewIntent error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d(TAG, "onNewIntent");
    }

    /**
     * Sends code 7. The log lines around the call are the only other work done here.
     */
    @Override
    public void onPause() {
        super.onPause();

        // 通知桌面: onActivityPause
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d("SDKManager", new StringBuilder("onActivityPause protocolConnector connect ").append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    new StringBuilder("onActivityPause IEventProcessProxy ").append(connector.eventProcess).append("; ").append(connector.connection).toString());
            ComponentEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    ComponentName componentName = getComponentName();
                    ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) eventProcess;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeInt(widgetId);
                        data.writeInt(1);
                        provider.writeToParcel(data, 0);
                        proxy.remote.transact(7, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl",
                            new StringBuilder("onActivityPause error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d(TAG, "onPause");
    }

    /**
     * Only logs. The start notification comes from onStart, which runs after this.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        VivoLog.d(TAG, "onRestart");
    }

    /**
     * Sends code 6.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 通知桌面: onActivityResume
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d("SDKManager", new StringBuilder("onActivityResume protocolConnector connect ").append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    new StringBuilder("onActivityResume IEventProcessProxy ").append(connector.eventProcess).append("; ").append(connector.connection).toString());
            ComponentEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    ComponentName componentName = getComponentName();
                    ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) eventProcess;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeInt(widgetId);
                        data.writeInt(1);
                        provider.writeToParcel(data, 0);
                        proxy.remote.transact(6, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl",
                            new StringBuilder("onActivityCreate error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d(TAG, "onResume");
    }

    /**
     * Starts the host listening, shows the widget on first visibility, then sends code 5. The
     * widgetHostView null check keeps later restarts from creating a second view.
     */
    @Override
    public void onStart() {
        super.onStart();
        WidgetManager widgetMgr = WidgetManager.getInstance();
        WidgetAppHost appWidgetHost = widgetMgr.appWidgetHost;
        AppWidgetManager appWidgetMgr = WidgetManager.getInstance().appWidgetManager;
        // Called on every start, so the host receives updates whenever the activity is visible.
        appWidgetHost.startListening();
        if (widgetHostView == null) {
            // 检查widgetId是否与插件传过来的provider匹配
            AppWidgetProviderInfo widgetProviderInfo = appWidgetMgr.getAppWidgetInfo(widgetId);
            boolean isFirst = false;
            // The widget counts as ready only if the AppWidgetManager knows widgetId and reports
            // the same provider as the intent. An unknown id, a null provider or a different
            // provider all take the reallocation path.
            if (widgetProviderInfo != null && provider != null && provider.equals(widgetProviderInfo.provider)) {
                isFirst = true;
            }
            if (!isFirst) {
                // A fresh id replaces widgetId. Every later notification and the deferred show use
                // the new id.
                widgetId = appWidgetHost.allocateAppWidgetId();
                if (WidgetManager.getInstance().isConnected()) {
                    // When connected, the show task runs on WidgetManager's handler after
                    // startDelayMs, which is 500 ms by default.
                    widgetMgr.handler.postDelayed(new WidgetShowRunnable(this, isFirst, 0), startDelayMs);
                } else {
                    // 协议未连接时先缓存，连接后再显示
                    pendingRunnable = new WidgetShowRunnable(this, isFirst, 1);
                    // When not connected, the task is kept in pendingTasks, a stack created on
                    // first use. The stack holds it only weakly, so pendingRunnable must keep it
                    // alive until it is run or cleared.
                    WidgetManager pendingManager = WidgetManager.getInstance();
                    if (pendingManager.pendingTasks == null) {
                        pendingManager.pendingTasks = new Stack<>();
                    }
                    pendingManager.pendingTasks.push(new WeakReference<>(pendingRunnable));
                }
            } else {
                // The id already belongs to provider, so the view is built immediately with no
                // delay.
                showWidgetHost();
            }
        }

        // 通知桌面: onActivityStart
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d("SDKManager", new StringBuilder("onActivityStart protocolConnector connect ").append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    new StringBuilder("onActivityStart IEventProcessProxy ").append(connector.eventProcess).append("; ").append(connector.connection).toString());
            ComponentEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    ComponentName componentName = getComponentName();
                    ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) eventProcess;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // This may already be the newly allocated id rather than the one from the
                        // intent.
                        data.writeInt(widgetId);
                        data.writeInt(1);
                        provider.writeToParcel(data, 0);
                        proxy.remote.transact(5, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl",
                            new StringBuilder("onActivityStart error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d(TAG, "onStart");
    }

    /**
     * Sends code 8, with the same guards and error handling as the other lifecycle callbacks.
     */
    @Override
    public void onStop() {
        super.onStop();

        // 通知桌面: onActivityStop
        WidgetManager manager = WidgetManager.getInstance();
        VivoLog.d("SDKManager", new StringBuilder("onActivityStop protocolConnector connect ").append(manager.isConnected()).toString());
        ProtocolConnector connector = manager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    new StringBuilder("onActivityStop IEventProcessProxy ").append(connector.eventProcess).append("; ").append(connector.connection).toString());
            ComponentEventProcess eventProcess = connector.eventProcess;
            if (eventProcess != null) {
                try {
                    ComponentName componentName = getComponentName();
                    ComponentEventProcessProxy proxy = (ComponentEventProcessProxy) eventProcess;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.evmerel.launcher2.event.IComponentEventProcess");
                        if (componentName != null) {
                            data.writeInt(1);
                            componentName.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeInt(widgetId);
                        data.writeInt(1);
                        provider.writeToParcel(data, 0);
                        proxy.remote.transact(8, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl",
                            new StringBuilder("onActivityStop error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d(TAG, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Logs hasWindowFocus() rather than the hasFocus argument. Nothing else is done.
        VivoLog.d(TAG, new StringBuilder("onWindowFocusChanged hasWindowFocus ").append(hasWindowFocus()).toString());
    }

    public static AnimWidgetHostView getWidgetHostView(VivoComponentActivity vivoComponentActivity) {
        return vivoComponentActivity.widgetHostView;
    }

    /**
     * Gives outside code access to the private showWidgetHost. The caller must make sure
     * rootLayout exists, which means onCreate has already run.
     */
    public static void showWidget(VivoComponentActivity vivoComponentActivity) {
        vivoComponentActivity.showWidgetHost();
    }
}
