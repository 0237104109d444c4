/*
 * Measures named durations and reports them, along with plain events, to Firebase Analytics.
 * recordStart stores a wall-clock start per key in a shared map; a later stop call removes that
 * entry and logs the elapsed milliseconds under the key as the "value" parameter. Stopping a key
 * that was never started, or stopping it twice, returns 0 and logs nothing.
 */
package app.device2;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class ElapsedTimer {

    /**
     * Guarded by its own monitor; a second recordStart for the same key replaces the first start.
     */
    private final static Map<String, Long> startTimes = new HashMap<>();


    public static void recordStart(Context context, String key) {
        synchronized (startTimes) {
            startTimes.put(key, System.currentTimeMillis());
        }
    }

    public static void reportTimer(Context context, String key) {
        // Logs the key as a parameterless event and leaves any timer for that key untouched.
        FirebaseAnalytics.getInstance(context).logEvent(key, null);
    }

    public static long stopTimer(Context context, String key) {
        // 2147483 is Integer.MAX_VALUE divided by 1000, so the limit covers about the whole int
        // range of milliseconds.
        return stopTimerWithLimit(context, key, 2147483);
    }


    public static long stopTimerWithLimit(Context context, String key, int maxElapsedSec) {
        try {
            synchronized (startTimes) {
                Long startTime = startTimes.get(key);
                if (startTime != null) {
                    // Based on currentTimeMillis, so a clock change can make the result zero or
                    // negative; such values are still returned and the key is removed, but nothing
                    // is logged.
                    int elapsed = (int) (System.currentTimeMillis() - startTime.longValue());
                    // Integer division truncates: with a limit of 60, 59999 ms gives 59 and is
                    // logged, while 60999 ms gives 60 and is not, yet is still returned.
                    if (elapsed > 0 && elapsed / 1000 < maxElapsedSec) {
                        logElapsedEvent(context, key, null, elapsed);
                    }
                    startTimes.remove(key);
                    return elapsed;
                }
            }
        } catch (Exception e) {
            return 0L;
        }
        return 0L;
    }

    public static void logElapsedEvent(Context context, String eventName, Map<String, String> options, int time_ms) {
        Bundle bundle = toBundle(options);
        // Set after the options are copied, so it overrides an option also named "value".
        bundle.putInt("value", time_ms);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public static void logEventValue(Context context, String category, String strValue) {
        Bundle bundle = new Bundle();
        bundle.putString("value", strValue);
        FirebaseAnalytics.getInstance(context).logEvent(category, bundle);
    }


    public static void logEvent(Context context, String str, Map<String, String> map) {
        FirebaseAnalytics.getInstance(context).logEvent(str, toBundle(map));
    }

    private static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
