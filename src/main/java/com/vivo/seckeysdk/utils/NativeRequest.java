package com.vivo.seckeysdk.utils;

/** The argument of SDKCipherNative.execute; the native library reads what it needs from it. */
public class NativeRequest {
}
