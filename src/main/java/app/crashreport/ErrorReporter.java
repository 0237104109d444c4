/*
 * Sends app errors and log lines to Firebase Crashlytics and tags them with the tracker's user id.
 * init must run first: it stores the application in AppContext, starts Tracker, sets the saved
 * last-report hash to zero, logs a startup event and sets the user id. reportError removes repeats
 * through Prefs and records a message only when its hash differs from the one last saved. The
 * other helpers call Crashlytics directly and ignore any failure.
 */
package app.crashreport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.crypto.XorCipher;
import app.event.Tracker;
import app.util.AppContext;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
    private static String TAG = "";

    static {
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }

    // Skips the report when the same message was the last one reported for this app version
    public static void reportError(String key) {
        try {
            // Putting the version code in front means the same message counts as new after an
            // upgrade; for example, version 12 with key "x" hashes the string "12x". A failure in
            // getVersionCode is caught below.
            String newKey = Prefs.getVersionCode(AppContext.getContext()) + key;
            int hash = newKey.hashCode();
            int lastReportedHash = Prefs.getInt(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), 0);
            if (hash != lastReportedHash) {
                recordMessage(AppContext.getContext(), key);
                Prefs.putInt(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), hash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Application application, String licenseKey) {
        Prefs.isDebug(application);
        AppContext.init(application);
        Tracker.initDefault(application);
        // Setting the stored hash to 0 at every start lets a message repeated from the previous
        // run be reported once more.
        Prefs.putInt(application, XorCipher.xorToString(new byte[]{}, ""), 0);
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        final HashMap event = new HashMap<String, Object>() {{
            put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
            put(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
        }};
        Tracker.logMap(XorCipher.xorToString(new byte[]{}, ""), event);
        // setUserId skips a null or empty id, which leaves Crashlytics without a user id.
        setUserId(Tracker.getUid());
    }

    // BUG MESSAGE
    public static void recordException(Context context, Throwable error) {
        try {
            FirebaseCrashlytics.getInstance().recordException(error);
        } catch (Exception e) {
        }
    }

    public static void recordMessage(Context context, String msg) {
        try {
            // Wraps the text in a new Throwable so it shows as a non-fatal exception, with its
            // stack trace pointing into this method.
            FirebaseCrashlytics.getInstance().recordException(new Throwable(msg));
        } catch (Exception e) {
        }
    }

    // LOG MESSAGE
    public static void logMessage(Context context, String msg) {
        try {
            FirebaseCrashlytics.getInstance().log(msg);
        } catch (Exception e) {
        }
    }

    // SET KEY-VALUE
    public static void setValue(Context context, String key, String value) {
    }

    // EVENT REPORT: a log line beside the crash reports (not an error, so it leaves reportError's last hash alone)
    public static void reportEvent(Context context, String event, String detail) {
        // Event and detail are joined with no separator.
        logMessage(context, event + detail);
    }

    // USER IDENTIFY
    public static void setUserId(String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                FirebaseCrashlytics.getInstance().setUserId(id);
            }
        } catch (Exception e) {
        }
    }

    // EVENT TRACKING
    public static void trackEvent(Context context, String event, Map<String, String> format) {
    }

    public static void trackEventWithCount(Context context, String event, Map<String, String> format, int time) {
    }

    // HELPERS
    public static void onResume(Activity activity) {
        // Logs the activity's full class name with the lifecycle step as a log line.
        logMessage(activity, activity.getClass().getName() + ".onResume");
    }

    public static void onPause(Activity activity) {
        logMessage(activity, activity.getClass().getName() + ".onPause");
    }

}
