/*
 * Decides whether the device's OS or ROM version meets or equals a given number, reading it by
 * reflection from FtBuild or from system properties. Each check stores the last method it
 * reflected in reflectedMethod. The static block runs eight such checks when the class loads and
 * discards their results.
 */
package com.vivo.game.card.utils;

import android.os.Build;

import app.util.vlog.AppLog;

import java.lang.reflect.Method;

public class ReflectionUnit {
    public static Method reflectedMethod;

    // Probe the ROM version checks once when the class is loaded.
    static {
        checkRomVersion(2.0f, true);
        checkRomVersion(2.0f, false);
        checkRomVersion(2.5f, false);
        checkRomVersion(2.5f, true);
        checkRomVersion(3.0f, false);
        checkRomVersion(4.0f, false);
        checkRomVersion(13.0f, false);
        checkRomVersion(14.0f, false);
    }

    public static boolean checkRomVersion(float version, boolean exactMatch) {
        int sdkInt = Build.VERSION.SDK_INT;
        float osVersion = 0.0f;
        // From Android 11 (R) on, only FtBuild.getOsVersion is consulted. If that fails, osVersion
        // stays 0, so every non-exact check against a positive version returns false.
        if (sdkInt >= Build.VERSION_CODES.R) {
            try {
                Method declaredMethod = Class.forName("android.os.FtBuild").getDeclaredMethod("getOsVersion");
                declaredMethod.setAccessible(true);
                reflectedMethod = declaredMethod;
                osVersion = Float.parseFloat((String) declaredMethod.invoke(null));
            } catch (Exception e) {
                AppLog.errorWithThrowable("ReflectionUnit", "get getOsVersion android.os.FtBuild failed.", e);
            }
            if (exactMatch) {
                // Exact matching uses float ==, which holds for values such as 2.5 that a float
                // stores exactly.
                return osVersion == version;
            }
            return osVersion >= version;
        }
        float romVersion = 0.0f;
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class, String.class);
            declaredMethod.setAccessible(true);
            reflectedMethod = declaredMethod;
            // A missing property returns the four-character default, whose substring(4) is empty,
            // so parseFloat throws and the version stays 0.
            String rom = (String) declaredMethod.invoke(null, "ro.vivo.rom", "@><@");
            String romVersionName = (String) reflectedMethod.invoke(null, "ro.vivo.rom.version", "@><@");
            AppLog.debugTagged("ReflectionUnit", "romType:" + version + ", ro.vivo.rom:" + rom + " + ro.vivo.rom.version:" + romVersionName);
            // The first four characters of each property are dropped before parsing. romVersion is
            // set before osVersion, so if parsing the second value fails, the first still counts.
            romVersion = Float.parseFloat(rom.substring(4));
            osVersion = Float.parseFloat(romVersionName.substring(4));
        } catch (Exception e) {
            AppLog.errorWithThrowable("ReflectionUnit", "get SystemProperties ro.vivo.rom/ro.vivo.rom.version failed.", e);
        }
        if (exactMatch) {
            return romVersion == version || osVersion == version;
        }
        // Either value is enough. Example: romVersion 3.0 with osVersion 0 makes
        // checkRomVersion(2.5f, false) return true.
        return romVersion >= version || osVersion >= version;
    }
}
