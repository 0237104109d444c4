/*
 * Keeps process-wide static state: a Handler on the main looper, an application Context, a debug
 * flag and the current Activity. Callers fill it through init and setActivity, and the getters
 * return null or false until then.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
    private final static Handler HANDLER = new Handler(
      Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void init(Context context) {
        // Replaces only the context; a debug flag set by the other init stays as it was.
        appContext = context;
    }

    private static boolean debug;

    public static void init(Context context, boolean debugEnabled) {
        appContext = context;
        debug = debugEnabled;
    }

    /**
     * Reports the same debug flag as isTestMode; both stay false unless init was called with true.
     */
    public static boolean isPreloadEnabled() {
        return debug;
    }

    public static boolean isTestMode() {
        return debug;
    }

    private static Activity activity;

    public static void setActivity(Activity activity) {
        AppContext.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
