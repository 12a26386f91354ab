/*
 * Static logging front end that forwards to VLog with tags from buildTag. Info, warn and error
 * messages always go out, while debug messages go out only if the static initializer found
 * persist.sys.log.ctrl set to "yes". That check runs once, at class initialization, so later
 * changes to the property have no effect.
 */
package app.util.vlog;

import android.text.TextUtils;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import vivo.util.VLog;

public abstract class AppLog {

  public static String TAG_PREFIX = "VivoGame.";

  private static final String VLG_SYSTEM_PROPERTY = "persist.sys.log.ctrl";

  public static final boolean enabled;

  public static final void debug(String msg) {
    if (enabled) {
      // msg.toString() throws NullPointerException for a null message, here and in every method
      // that calls it.
      VLog.d(buildTag(""), msg.toString(), null);
    }
  }

  public static final void infoTagged(String tag, String msg) {
    VLog.i(buildTag(tag), msg.toString(), null);
  }

  public static final void warnTagged(String tag, String msg) {
    VLog.w(buildTag(tag), msg.toString(), null);
  }

  public static final void debugTagged(String tag, String msg) {
    if (enabled) {
      VLog.d(buildTag(tag), msg.toString(), null);
    }
  }

  public static final void errorTagged(String tag, String msg) {
    VLog.e(buildTag(tag), msg.toString(), null);
  }

  public static final void errorWithThrowable(
      String tag, String msg, Throwable throwable) {
    VLog.e(buildTag(tag), msg.toString(), throwable);
  }

  public static final void d(String tag, String msg) {
    debugTagged(tag, msg);
  }

  public static final void i(String tag, String msg) {
    infoTagged(tag, msg);
  }

  public static final void w(String tag, String msg) {
    warnTagged(tag, msg);
  }

  public static final void e(String tag, String msg, Throwable throwable) {
    errorWithThrowable(tag, msg, throwable);
  }

  public static final void e(String tag, String msg) {
    errorTagged(tag, msg);
  }

  public static final void e(String tag, Throwable throwable) {
    VLog.e(buildTag(tag), String.valueOf(throwable), throwable);
  }

  public static final void error(String msg, Throwable throwable) {
    VLog.e(buildTag(""), msg.toString(), throwable);
  }

  public static String buildTag(String tag) {
    // A non-empty tag is appended to the prefix, so "Net" gives "VivoGame.Net", and an empty
    // TAG_PREFIX becomes "."; an empty or null tag instead gets the file and line of stack frame
    // index 4, with null appended as "null". Because the index is fixed, the reported frame
    // depends on call depth: error(msg, t) reaches buildTag directly, while e(tag, msg) goes
    // through errorTagged and is one frame deeper.
    return TextUtils.isEmpty(tag)
        ? new StringBuilder()
            .append(TAG_PREFIX.length() != 0 ? TAG_PREFIX : ".")
            .append(tag)
            .append('(')
            .append(Thread.currentThread().getStackTrace()[4].getFileName())
            .append(':')
            .append(Thread.currentThread().getStackTrace()[4].getLineNumber())
            .append(')')
            .toString()
        : Intrinsics.stringPlus(TAG_PREFIX.length() != 0 ? TAG_PREFIX : ".", tag);
  }

  static {
    String vlgProp;
    try {
      Object o =
          Class.forName("android.os.SystemProperties")
              .getMethod("get", String.class)
              .invoke(null, VLG_SYSTEM_PROPERTY);
      // A null result counts as "no", as does any failure of the reflective call, which is logged
      // under "VLog", so debug output stays off unless the value is exactly "yes".
      vlgProp = o != null ? (String) o : "no";
    } catch (Throwable t) {
      Log.e("VLog", "getSystemProperties", t);
      vlgProp = "no";
    }

    enabled = "yes".equals(vlgProp);
  }
}
