/*
 * Looks up a widget base class and four of its methods by reflection once, in a lazily created
 * shared instance, then lets callers invoke onActive on a widget view or test whether a view
 * extends that class. Each method checks its cached field for null first, so on a device without
 * the class or methods it logs at debug level and does nothing or returns false instead of
 * throwing.
 */
package app.widget.reflect;

import android.os.Bundle;
import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

public final class BBKAnimWidgetReflect {

    private static final String onActiveMethodName = "onActive";
    private static final String onInActiveMethodName = "onInactive";
    private static final String getWidgetDeepShortcutsMethodName = "getWidgetDeepShortcutsData";

    public static volatile BBKAnimWidgetReflect instance;
    public Method mOnActiveMethod;
    public Method mOnInActiveMethod;
    public Method mOnCommandLauncherToWidgetMethod;
    public Method mGetWidgetDeepShortcutsMethod;
    public Class<?> mBBkAnimWidgetBase;

    /**
     * Double-checked locking: the volatile field publishes the fully built instance, and the inner
     * check stops two threads that passed the outer check from both constructing one.
     */
    public static BBKAnimWidgetReflect getInstance() {
        if (instance == null) {
            synchronized (BBKAnimWidgetReflect.class) {
                if (instance == null) {
                    instance = new BBKAnimWidgetReflect();
                }
            }
        }

        return instance;
    }

    public BBKAnimWidgetReflect() {
        // The lookups run in order and the first failure jumps to the catch, so later fields stay
        // null; if onInactive is missing, mOnActiveMethod is set but the last two methods stay
        // null.
        try {
            mBBkAnimWidgetBase = Class.forName("com.vivo.common.widget.BBKAnimWidgetBase");
            mOnActiveMethod = mBBkAnimWidgetBase.getMethod(onActiveMethodName, new Class[]{Integer.TYPE, Integer.TYPE});
            mOnInActiveMethod = mBBkAnimWidgetBase.getMethod(onInActiveMethodName, new Class[]{Integer.TYPE});
            mGetWidgetDeepShortcutsMethod = mBBkAnimWidgetBase.getMethod(getWidgetDeepShortcutsMethodName);
            mOnCommandLauncherToWidgetMethod = mBBkAnimWidgetBase.getMethod("onCommandLauncherToWidget",
                    new Class[]{Integer.TYPE, Bundle.class});
            VivoLog.d("BBKAnimWidgetBaseReflect", "init onActive success " + (mOnActiveMethod == null)
                    + ";onInactive success " + (mOnInActiveMethod == null)
                    + ";getWidgetDeepShortcutsData success " + (mGetWidgetDeepShortcutsMethod == null)
                    + ";mOnCommandLauncherToWidgetMethod success " + (mOnCommandLauncherToWidgetMethod == null));
        } catch (Exception e) {
            VivoLog.d("BBKAnimWidgetBaseReflect", "instance BBKAnimWidgetBaseReflect error", e);
        }
    }

    public final void invokeOnActive(int firstArg, int secondArg, Object widgetView) {
        if (this.mOnActiveMethod == null) {
            VivoLog.d("BBKAnimWidgetBaseReflect", "onActive method not found");
            return;
        }
        try {
            // widgetView is the receiver; a receiver that is not an instance of the looked-up
            // class, or an exception from onActive itself, ends in the catch and is only logged.
            this.mOnActiveMethod.invoke(widgetView, firstArg, secondArg);
        } catch (Exception e) {
            VivoLog.d("BBKAnimWidgetBaseReflect", "onActive error, " + widgetView, e);
        }
    }

    public final boolean isBBKAnimWidgetBase(View view) {
        if (this.mBBkAnimWidgetBase == null) {
            VivoLog.d("BBKAnimWidgetBaseReflect", "isBBKAnimWidgetBase, BBkAnimWidgetBase not found");
            return false;
        } else {
            boolean result = false;
            // A null view returns false without any reflection; otherwise any subclass of the
            // looked-up class counts.
            if(view != null) {
                try {
                    result = this.mBBkAnimWidgetBase.isAssignableFrom(view.getClass());
                    return result;
                } catch (Exception e) {
                    VivoLog.d("BBKAnimWidgetBaseReflect", "isBBKAnimWidgetBase error", e);
                }
            }
            return result;
        }
    }
}
