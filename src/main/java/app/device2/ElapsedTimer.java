package app.device2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ElapsedTimer {

    private final static Map<String, Long> startTimes = new HashMap<>();


    public static void recordStart(Context context, String key) {
        synchronized (startTimes) {
            startTimes.put(key, System.currentTimeMillis());
        }
    }

    public static void reportTimer(Context context, String key) {
    }

    public static long stopTimer(Context context, String key) {
        return stopTimerWithLimit(context, key, 2147483);
    }


    public static long stopTimerWithLimit(Context context, String key, int maxElapsedSec) {
        try {
            synchronized (startTimes) {
                Long startTime = startTimes.get(key);
                if (startTime != null) {
                    int elapsed = (int) (System.currentTimeMillis() - startTime.longValue());
                    if (elapsed > 0 && elapsed / 1000 < maxElapsedSec) {
                        logElapsedEvent(context, key, null, elapsed);
                    }
                    startTimes.remove(key);
                    return (long) elapsed;
                }
            }
        } catch (Exception e) {
            return 0L;
        }
        return 0L;
    }

    public static void logElapsedEvent(Context context, String eventName, Map<String, String> options, int time_ms) {
    }

    public static void logEventValue(Context context, String category, String strValue) {
    }


    public static void logEvent(Context context, String str, Map<String, String> map) {
    }
}
