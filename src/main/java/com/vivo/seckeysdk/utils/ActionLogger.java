/*
 * Turns numeric PlatformCipher action types into names and writes one info line per call through
 * SdkLogger under the tag SecurityKey.
 */
package com.vivo.seckeysdk.utils;

import android.content.Context;

import com.vivo.seckeysdk.platform.utils.PlatformCipherState;

/**
 * Records each platform action with its attempt and result code in the SDK log.
 */
public final class ActionLogger {
    private ActionLogger() {
    }

    /** The name of a PlatformCipher action type. */
    public static String actionName(int actionType) {
        // Known codes run from 21310 to 21322 with 21318 left out; any other code, such as 21318,
        // is logged as its number.
        switch (actionType) {
            case 21310: return "getDeviceInfo";
            case 21311: return "updateKey";
            case 21312: return "aesEncrypt";
            case 21313: return "aesDecrypt";
            case 21314: return "rsaEncrypt";
            case 21315: return "rsaDecrypt";
            case 21316: return "sign";
            case 21317: return "signatureVerify";
            case 21319: return "exportKey";
            case 21320: return "native";
            case 21321: return "signFast";
            case 21322: return "signatureVerifyFast";
            default: return String.valueOf(actionType);
        }
    }

    public static void log(PlatformCipherState state, int retryTimes, int actionType, int code) {
        log(state, retryTimes, actionType, code, null);
    }

    /**
     * A null info adds nothing; otherwise it follows a space. For example, action 21316, try 2,
     * code 0 and info "x" give "action sign try 2 code 0 x" after the state's key tag.
     */
    public static void log(PlatformCipherState state, int retryTimes, int actionType, int code, String info) {
        SdkLogger.info("SecurityKey", state, "action " + actionName(actionType) + " try " + retryTimes + " code " + code
                + (info == null ? "" : " " + info));
    }

    /** An action of the native library, reported with its own category and module. */
    public static void report(Context context, int category, int module, int actionType, int code, String info) {
        // Here info is appended even when null, which writes the word null.
        SdkLogger.info("SecurityKey", context.getPackageName() + " action " + actionName(actionType) + " category " + category
                + " module " + module + " code " + code + " " + info);
    }
}
