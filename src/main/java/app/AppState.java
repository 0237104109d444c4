/*
 * Holds process-wide shared state as static fields: the current Activity and its class, one result
 * Callback, one Gson instance and a set of string key constants. Other code reads these statics
 * directly, so a value is only there after the matching setter has run. Nothing here is
 * synchronized or cleared.
 */
package app;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import callback.Callback;

public class AppState {
    public static final String FACEBOOK_UID_KEY = "KEY_FACEBOOK_UID";
    public static final String ADWORDS_REFERRER_KEY = "KEY_ADWORDS_REFERRER";
    public static final String LAUNCHER_TYPE_KEY = "LAUNCHER_TYPE";
    public static final String FIREBASE_TOKEN_KEY = "FIREBASE_TOKEN";
    public static final String FIRST_INSTALL_KEY = "KEY_FIRST_INSTALL";
    public static final String IDFA_KEY = "KEY_IDFA";
    public static final String EMPTY = "";
    public static final String KEY_UID = "KEY_UID";
    public static final String REPORT_ERROR_KEY = "KEY_REPORT_ERROR";
    public static final String ADFLY_DAY_TIME_KEY = "KEY_ADFLY_DAY_TIME";
    public static final String ADFLY_VIDEO_COUNT_KEY = "KEY_ADFLY_VIDEO_COUNT";

    /**
     * Holds a strong static reference to the last Activity passed to setActivity, until another
     * call replaces it.
     */
    public static Activity activity;
    public static Callback callback;

    /**
     * Stays null until setActivity runs, so readers must handle the null case before the first
     * call.
     */
    public static Class activityClass = null;

    /**
     * A single Gson with default settings, shared by all callers.
     */
    public static Gson GSON = new GsonBuilder().create();

    /**
     * The activity must be non-null, because getClass() is called on it to record activityClass
     * alongside the reference.
     */
    public static void setActivity(Activity activity) {
        AppState.activity = activity;
        AppState.activityClass = activity.getClass();
    }

    public static void setCallback(Callback callback) {
        AppState.callback = callback;
    }
}
