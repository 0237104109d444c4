/*
 * Wraps android.util.Log so that each debug, error, info, verbose and warn call is dropped unless
 * one static flag is on. The flag starts false and only setEnabled changes it, so nothing reaches
 * logcat until a caller turns it on.
 */
package app.event;

import android.util.Log;

/**
 * Tracker {@link Log} calls owner. Then you can turn on/off debug message on global.
 */
public class DebugLog {

  /**
   * Read by every wrapper on each call. It is a plain static with no volatile or lock, so a change
   * made on one thread may not be seen at once by another.
   */
  private static boolean enabled = false;

  public static void setEnabled(boolean enabled) {
    DebugLog.enabled = enabled;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static void debug(String tag, String msg) {
    if (enabled)
      Log.d(tag, msg);
  }

  public static void debug(String tag, String msg, Throwable throwable) {
    if (enabled)
      Log.d(tag, msg, throwable);
  }

  public static void error(String tag, String msg) {
    if (enabled)
      Log.e(tag, msg);
  }

  public static void error(String tag, String msg, Throwable throwable) {
    if (enabled)
      Log.e(tag, msg, throwable);
  }

  public static void info(String tag, String msg) {
    if (enabled)
      Log.i(tag, msg);
  }

  public static void info(String tag, String msg, Throwable throwable) {
    if (enabled)
      Log.i(tag, msg, throwable);
  }

  public static void verbose(String tag, String msg) {
    if (enabled)
      Log.v(tag, msg);
  }

  public static void verbose(String tag, String msg, Throwable t) {
    if (enabled)
      Log.v(tag, msg, t);
  }

  public static void warn(String tag, String msg) {
    if (enabled)
      Log.w(tag, msg);
  }

  public static void warnWithThrowable(String tag, Throwable throwable) {
    if (enabled)
      Log.w(tag, throwable);
  }

  public static void warn(String tag, String msg, Throwable throwable) {
    if (enabled)
      Log.w(tag, msg, throwable);
  }

}
