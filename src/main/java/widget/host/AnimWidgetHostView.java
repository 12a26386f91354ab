/*
 * An app widget host view that can freeze its drawing and layout, and that passes motion and state
 * events on to animated views inside it. After each update it applies, it walks the view tree and
 * splits descendants into two lists: views implementing IVivoWidgetBase, which are called
 * directly, and views BBKAnimWidgetReflect recognises, which are called through reflected methods.
 * setAnimWidgetActive, notifyWidgetState and getDeepShortcutData work only over those lists, so
 * they reach nothing until updateAppWidget has run initAnimViews. An old/new widget id bundle
 * given to setOldNewWidgetIdMap is delivered on the next initAnimViews and then dropped.
 */
package widget.host;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import app.widget.reflect.BBKAnimWidgetReflect;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AnimWidgetHostView extends AppWidgetHostView {
    /**
     * When true, draw, requestLayout, onDescendantInvalidated and RemoteViews updates return early
     * without reaching the superclass.
     */
    public boolean frozen;
    /**
     * Set by every updateAppWidget call; the first call with null RemoteViews only sets this flag
     * and applies nothing.
     */
    public boolean initialized;
    /**
     * Set after setAnimWidgetActive delivers motion 0 to at least one collected view; it is not
     * read in this class.
     */
    public boolean motionInit;
    /**
     * When set, the next null RemoteViews update after initialization is swallowed once and the
     * flag is cleared.
     */
    public boolean providedChanged;
    /**
     * Read for the keys "old_widget_id" and "new_widget_id"; initAnimViews consumes it and resets
     * it to null.
     */
    public Bundle oldNewWidgetIdMap;

    /**
     * Passed to each IVivoWidgetBase view through updateWidgetId on every initAnimViews; it is
     * separate from getAppWidgetId().
     */
    public int widgetId;
    // views driven through reflection instead of IVivoWidgetBase
    public ArrayList oldAnimWidgets = new ArrayList();
    // views implementing IVivoWidgetBase
    public ArrayList animViews = new ArrayList();

    /**
     * Invalidates only on a frozen-to-unfrozen transition: true then false redraws, false then
     * false does not. Updates dropped while frozen are not replayed here.
     */
    public final void setFrozen(boolean frozen) {
        VivoLog.d("VivoAppWidgetHostView", "enableFrozen " + frozen + ";old frozen state " + this.frozen);
        boolean changed = frozen != this.frozen;
        this.frozen = frozen;
        // redraw once unfrozen
        if (!frozen && changed) {
            invalidate();
        }
    }

    /**
     * Post-order walk, so children are added before their parent. A view implementing
     * IVivoWidgetBase is never tested through reflection, so no view lands in both lists.
     */
    public static void collectAnimViews(View view, ArrayList list, ArrayList oldAnimWidgets) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                collectAnimViews(child, list, oldAnimWidgets);
            }
        }
        if (view instanceof IVivoWidgetBase) {
            list.add(view);
        } else if (BBKAnimWidgetReflect.getInstance().isBBKAnimWidgetBase(view)) {
            oldAnimWidgets.add(view);
        }
        Log.d(
                "VivoAppWidgetHostView",
                "getAnimViews " + list.size() + "; " + oldAnimWidgets.size() + "; " + view);
    }

    /**
     * Walks the tree of the given view, which need not be this host, and sends the init activation
     * to each animated view in it.
     */
    public static void initAnimViewsOf(AnimWidgetHostView hostView, View view) {
        hostView.setAnimViewsInit(view);
    }

    /**
     * Both lists are cleared first, so views from earlier RemoteViews that are no longer in the
     * tree drop out.
     */
    public final void initAnimViews() {
        ArrayList newAnimViews = this.animViews;
        newAnimViews.clear();
        ArrayList oldAnimWidget = this.oldAnimWidgets;
        oldAnimWidget.clear();

        collectAnimViews(this, newAnimViews, oldAnimWidget);
        Iterator iterator = newAnimViews.iterator();

        while (iterator.hasNext()) {
            IVivoWidgetBase view = (IVivoWidgetBase) iterator.next();
            view.updateWidgetId(this.widgetId);
            VivoLog.d("VivoAppWidgetHostView", "widget id onChildViewAdded mOldNewWidgetIdMap " + oldNewWidgetIdMap);
            // setOldNewWidgetMap also recurses into children, so a qualifying view nested inside
            // another listed view is reached both on its own and through its parent.
            if (oldNewWidgetIdMap != null && view instanceof View) {
                setOldNewWidgetMap((View) view);
            }
        }

        iterator = oldAnimWidget.iterator();

        while (iterator.hasNext()) {
            View view = (View) iterator.next();
            if (oldNewWidgetIdMap != null) {
                setOldNewWidgetMap(view);
            }
        }

        // Makes the id mapping one-shot: later updates do not resend it unless
        // setOldNewWidgetIdMap is called again.
        oldNewWidgetIdMap = null;
        VivoLog.d("VivoAppWidgetHostView", "initAnimViews: " + this.getAppWidgetInfo() + ";" + "widgetId = " + this.getAppWidgetId() + ";" + "anim view size " + newAnimViews.size() + ";" + "old anim view size " + oldAnimWidget.size());
    }

    /**
     * Sends what setAnimWidgetActive(0, -1, true) would send, state 10 with direction -1 and
     * motion 0, or invokeOnActive(0, -1), but without the keyguard check, the cached lists or the
     * motionInit flag.
     */
    private void setAnimViewsInit(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                setAnimViewsInit(child);
            }
        }
        if (view instanceof IVivoWidgetBase) {
            java.lang.System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putInt("direction", -1);
            bundle.putInt("motion", 0);
            ((IVivoWidgetBase) view).onWidgetStateChange(10, bundle);
        } else {
            // Views of neither kind are skipped; the return only ends this view's step after its
            // children were visited.
            if (!BBKAnimWidgetReflect.getInstance().isBBKAnimWidgetBase(view)) {
                return;
            }
            java.lang.System.currentTimeMillis();
            BBKAnimWidgetReflect.getInstance().invokeOnActive(0, -1, view);
        }
        java.lang.System.currentTimeMillis();
    }

    /**
     * Requires oldNewWidgetIdMap to be non-null, which both callers check. The two ids are copied
     * into a fresh bundle, so a missing key is sent as 0, and command 4 is delivered.
     */
    private void setOldNewWidgetMap(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                setOldNewWidgetMap(child);
            }
        }
        if (view instanceof IVivoWidgetBase) {
            java.lang.System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putInt("old_widget_id", oldNewWidgetIdMap.getInt("old_widget_id"));
            bundle.putInt("new_widget_id", oldNewWidgetIdMap.getInt("new_widget_id"));
            VivoLog.d("VivoAppWidgetHostView", "setOldNewWidgetMap IVivoWidgetBase old widget id " + oldNewWidgetIdMap.getInt("old_widget_id") + " new Widget id " + oldNewWidgetIdMap.getInt("new_widget_id"));
            ((IVivoWidgetBase) view).onWidgetStateChange(4, bundle);
            java.lang.System.currentTimeMillis();
        } else if (BBKAnimWidgetReflect.getInstance().isBBKAnimWidgetBase(view)) {
            java.lang.System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putInt("old_widget_id", oldNewWidgetIdMap.getInt("old_widget_id"));
            bundle.putInt("new_widget_id", oldNewWidgetIdMap.getInt("new_widget_id"));
            // If the reflected method was not found, the view is only logged; invocation errors
            // are logged and swallowed, so one failing view does not stop the walk.
            Method onCommandMethod = BBKAnimWidgetReflect.getInstance().mOnCommandLauncherToWidgetMethod;
            if (onCommandMethod == null) {
                VivoLog.d("BBKAnimWidgetBaseReflect", "onCommandLauncherToWidget method not found");
            } else {
                try {
                    onCommandMethod.invoke(view, 4, bundle);
                } catch (Exception e) {
                    VivoLog.d("BBKAnimWidgetBaseReflect", "onCommandLauncherToWidget error, " + view, e);
                }
            }
            java.lang.System.currentTimeMillis();
        }
    }

    /**
     * The motion code is mapped to a name only for the log; unknown codes such as 5 are logged as
     * the bare number.
     */
    public final void setAnimWidgetActive(int motion, int direction, boolean isActive) {
        String motionName;
        switch (motion) {
            case 0:
                motionName = "MOTION_INIT";
                break;
            case 1:
                motionName = "MOTION_SCREEN_UNLOCK";
                break;
            case 2:
                motionName = "MOTION_SCROLL_STOP";
                break;
            case 3:
                motionName = "MOTION_SORT_STOP";
                break;
            case 4:
                motionName = "MOTION_WINDOW_RESUME";
                break;
            case 6:
                motionName = "MOTION_SCROLL_START";
                break;
            case 7:
                motionName = "MOTION_SORT_START";
                break;
            case 8:
                motionName = "MOTION_WINDOW_PAUSE";
                break;
            case 9:
                motionName = "MOTION_SCREEN_LOCK";
                break;
            case 700:
                motionName = "WIDGET_INIT_BUNDLE_COMMAND";
                break;
            case 710:
                motionName = "HOST_LOADING_BUNDLE_COMMAND";
                break;
            case 720:
                motionName = "WIDGET_HOST_VISIBLE_COMMAND";
                break;
            case 730:
                motionName = "WIDGET_SKIP_DETECT_COMMAND";
                break;
            case 740:
                motionName = "WIDGET_DEBUG_DETECT_COMMAND";
                break;
            case 1000:
                motionName = "WIDGET_FORCE_UPDATE_COMMAND";
                break;
            default:
                motionName = "" + motion;
                break;
        }
        VivoLog.d(
                "VivoAppWidgetHostView",
                "setAnimWidgetActive:" + isActive + " ,motion=" + motionName + " ,direction=" + direction + " ,widget is " + this.getAppWidgetInfo());

        // Only window-resume activation is refused while the keyguard is locked; deactivation and
        // all other motions still go through.
        if (isActive
                && motion != 0
                && motion == 4
                && WidgetManager.getInstance().keyguardManager.isKeyguardLocked()) {
            VivoLog.i("VivoAppWidgetHostView", "motion_window_resume, keyGuard locked, disallow");
            VivoLog.d("VivoAppWidgetHostView", "disallow");
            return;
        }

        int size = this.animViews.size();
        ArrayList oldAnimWidget = this.oldAnimWidgets;
        // Happens before the first applied update, when both lists are empty, and leaves
        // motionInit unset.
        if (size <= 0 && oldAnimWidget.size() <= 0) {
            VivoLog.d("VivoAppWidgetHostView", "setAnimWidgetActive anim size = 0, so return");
        } else {
            // Reflected views are served before IVivoWidgetBase views. The inactive path passes
            // only the motion, so direction is dropped for them.
            Iterator oldAnimWidgetIterator = oldAnimWidget.iterator();

            while (oldAnimWidgetIterator.hasNext()) {
                View view = (View) oldAnimWidgetIterator.next();
                java.lang.System.currentTimeMillis();
                BBKAnimWidgetReflect animWidget = BBKAnimWidgetReflect.getInstance();
                if (isActive) {
                    animWidget.invokeOnActive(motion, direction, view);
                } else {
                    Method onInactiveMethod = animWidget.mOnInActiveMethod;
                    if (onInactiveMethod == null) {
                        VivoLog.d("BBKAnimWidgetBaseReflect", "onInactive method not found");
                    } else {
                        try {
                            onInactiveMethod.invoke(view, motion);
                        } catch (Exception e) {
                            VivoLog.d("BBKAnimWidgetBaseReflect", "onInactive error, " + view, e);
                        }
                    }
                }
                java.lang.System.currentTimeMillis();
            }

            // One bundle instance is shared by every IVivoWidgetBase view in the loop, so a view
            // that changes it affects the ones after it.
            Bundle bundle = new Bundle();
            bundle.putInt("direction", direction);
            bundle.putInt("motion", motion);
            ArrayList animView = this.animViews;
            Iterator animViewsIterator = animView.iterator();

            while (animViewsIterator.hasNext()) {
                IVivoWidgetBase view = (IVivoWidgetBase) animViewsIterator.next();
                java.lang.System.currentTimeMillis();
                // State 10 is sent for activation and 11 for deactivation.
                view.onWidgetStateChange(isActive ? 10 : 11, bundle);
                java.lang.System.currentTimeMillis();
            }

            if (motion == 0) {
                motionInit = true;
            }
        }
    }

    public AnimWidgetHostView(Context context) {
        super(context);
    }

    /**
     * Window focus changes are not forwarded to the superclass or to any child.
     */
    @Override
    public final void dispatchWindowFocusChanged(boolean hasFocus) {}

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final void updateAppWidget(RemoteViews remoteViews) {
        boolean noRemoteViews = remoteViews == null;
        Log.d("VivoAppWidgetHostView", "updateAppWidget, remoteViews " + remoteViews + ";frozen " + this.frozen + ";init " + this.initialized + ";provided changed " + this.providedChanged);
        if (noRemoteViews) {
            if (!this.initialized) {
                this.initialized = true;
                return;
            } else if (this.providedChanged) {
                this.providedChanged = false;
                return;
            }
        }

        this.initialized = true;
        if (this.frozen) {
            return;
        }

        try {
            super.updateAppWidget(remoteViews);
            this.initAnimViews();
        } catch (Exception e) {
            VivoLog.e("VivoAppWidgetHostView", "updateAppWidget exception : " + e);
        }
    }

    @Override
    public final void onDescendantInvalidated(View descendant, View root) {
        // While frozen, invalidations from children stop here instead of propagating up the
        // hierarchy.
        if (this.frozen) {
            return;
        }
        super.onDescendantInvalidated(descendant, root);
    }

    @Override
    public final void requestLayout() {
        if (this.frozen) {
            return;
        }
        super.requestLayout();
    }

    @Override
    public final void draw(Canvas canvas) {
        VivoLog.d("VivoAppWidgetHostView", "frozen draw:  " + this.frozen);
        // While frozen nothing is drawn, including the background and children.
        if (this.frozen) {
            return;
        }
        super.draw(canvas);
    }

    public Bundle getOldNewWidgetIdMap() {
        return this.oldNewWidgetIdMap;
    }

    public void setOldNewWidgetIdMap(Bundle oldNewWidgetMap) {
        this.oldNewWidgetIdMap = oldNewWidgetMap;
    }

    /**
     * Reaches only IVivoWidgetBase views; reflected views get no notification.
     */
    public final void notifyWidgetState(int state, Bundle bundle) {
        if (this.animViews != null) {
            ArrayList animViews = this.animViews;
            Iterator iterator = animViews.iterator();

            while (iterator.hasNext()) {
                IVivoWidgetBase view = (IVivoWidgetBase) iterator.next();
                view.onWidgetStateChange(state, bundle);
            }
        }
    }

    /**
     * Gathers non-null strings from IVivoWidgetBase views first, then reflected views. The result
     * is an empty list, not null, when none apply.
     */
    public List<String> getDeepShortcutData() {
        List list = new ArrayList();
        VivoLog.d("VivoAppWidgetHostView", "getDeepShortcutData mAnimViews " + this.animViews.size() + ";mOldAnimWidgets " + this.oldAnimWidgets.size());
        String returnData;
        if (this.animViews != null) {
            Iterator iterator = this.animViews.iterator();

            while (iterator.hasNext()) {
                IVivoWidgetBase view = (IVivoWidgetBase) iterator.next();
                returnData = view.getWidgetDeepShortcutsData();
                if (returnData != null) {
                    list.add(returnData);
                }
            }
        }

        if (this.oldAnimWidgets != null) {
            Iterator iterator = this.oldAnimWidgets.iterator();

            while (iterator.hasNext()) {
                View view = (View) iterator.next();
                // A missing method or a failing call leaves returnData null, so that view adds
                // nothing.
                Method deepShortcutsMethod = BBKAnimWidgetReflect.getInstance().mGetWidgetDeepShortcutsMethod;
                returnData = null;
                if (deepShortcutsMethod == null) {
                    VivoLog.d("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData method not found");
                } else {
                    try {
                        returnData = (String) deepShortcutsMethod.invoke(view);
                    } catch (Exception e) {
                        VivoLog.d("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData error, " + view, e);
                    }
                }
                if (returnData != null) {
                    list.add(returnData);
                }
            }
        }

        return list;
    }

    @Override
    public View getDefaultView() {
        // Logs at error level whenever the framework asks for the default or error view, then
        // defers to the superclass.
        VivoLog.e("VivoAppWidgetHostView", "getDefaultView " + this.getAppWidgetInfo());
        return super.getDefaultView();
    }

    @Override
    public View getErrorView() {
        VivoLog.e("VivoAppWidgetHostView", "getErrorView " + this.getAppWidgetInfo());
        return super.getErrorView();
    }
}
