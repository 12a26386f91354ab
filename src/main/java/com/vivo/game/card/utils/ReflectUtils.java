/*
 * Looks up the declared method onCommandToLauncherExtra on a given class by its parameter types
 * and makes it accessible.
 */
package com.vivo.game.card.utils;

import android.text.TextUtils;

import app.util.vlog.AppLog;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class ReflectUtils {
    public static final ReflectUtils instance = new ReflectUtils();

    private ReflectUtils() {
    }

    public static Method reflectMethod(Class<?> cls, Class<?>... parameterTypes) {
        // Returns null when cls is null or the lookup fails, for example when the method is
        // absent; the failure is logged.
        if (cls != null && !TextUtils.isEmpty("onCommandToLauncherExtra")) {
            try {
                Method declaredMethod = cls.getDeclaredMethod("onCommandToLauncherExtra", Arrays.copyOf(parameterTypes, parameterTypes.length));
                declaredMethod.setAccessible(true);
                return declaredMethod;
            } catch (Throwable e) {
                AppLog.errorWithThrowable("ReflectUtils", "reflectMethod", e);
            }
        }
        return null;
    }
}
