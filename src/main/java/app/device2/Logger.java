/*
 * Wraps android.util.Log so that messages are written only while the DEBUG flag is on. DEBUG
 * starts false, so nothing is logged until init is called with true.
 */
package app.device2;

import android.util.Log;

public class Logger {
    private static String TAG = app.crypto.XorCipher.xorToString(new byte[]{}, "");
    private static boolean DEBUG;

    /**
     * Sets the default tag used by v(msg) and turns all output on or off.
     */
    public static void init(String tag, boolean debug) {
        TAG = tag;
        DEBUG = debug;
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * The d(msg) and e(msg) forms pass an empty literal tag rather than the tag set by init.
     */
    public static void d(String msg) {
        if (DEBUG) {
            Log.d("", msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e("", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
