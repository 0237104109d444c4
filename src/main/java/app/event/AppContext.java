/*
 * Keeps one process-wide Context, which stays null until init is called, and one Handler bound to
 * the main looper.
 */
package app.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
  private static Context context;
  private final static Handler HANDLER = new Handler(Looper.getMainLooper());

  public static Context getContext() {
    return context;
  }

  public static Handler getHandler() {
    return HANDLER;
  }

  public static void init(Context ctx) {
    context = ctx;
  }
}
