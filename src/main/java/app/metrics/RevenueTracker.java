/*
 * Records ad revenue that arrives as JSON, sends it through the SDK's event logger and keeps
 * running totals in stored preferences. reportRevenue parses the amount, and when it is positive
 * trackRevenue logs it. trackRevenue adds it to an overall total while a stored counter is at most
 * 8, and to 24, 48 and 72 hour buckets measured from a stored start time. Once a window has
 * passed, its bucket total is logged once and a stored flag blocks repeats. init sets the debug
 * flag from the app's debuggable build flag.
 */
package app.metrics;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.dorlebex.sdk.api.structure.SdkConfig;

import ads.config.AdConfig2;
import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.sdk.SdkBridge;

import org.json.JSONObject;

public class RevenueTracker {

    private final String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Set only by init; until then the verbose trace in trackRevenue is skipped.
     */
    private boolean debug = false;

    private static RevenueTracker instance;

    /**
     * Keys for the stored report flags, start time and window totals, assigned in the static block
     * below.
     */
    private static String reported24hKey = "";

    private static String reported48hKey = "";

    private static String reported72hKey = "";

    private static String startTimeKey = "";

    private static String revenue24hKey = "";

    private static String revenue48hKey = "";

    private static String revenue72hKey = "";

    /**
     * Key of the stored overall revenue total, public so other code can read the same value.
     */
    public static String totalRevenueKey = "";

    static {
        reported24hKey = XorCipher.xorToString(new byte[]{}, "");
        reported48hKey = XorCipher.xorToString(new byte[]{}, "");
        reported72hKey = XorCipher.xorToString(new byte[]{}, "");
        startTimeKey = XorCipher.xorToString(new byte[]{}, "");
        revenue24hKey = XorCipher.xorToString(new byte[]{}, "");
        revenue48hKey = XorCipher.xorToString(new byte[]{}, "");
        revenue72hKey = XorCipher.xorToString(new byte[]{}, "");
        totalRevenueKey = XorCipher.xorToString(new byte[]{}, "");
    }

    private RevenueTracker() {
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    public void init() {
        // Debug mode follows the application's FLAG_DEBUGGABLE bit; when it is set, Facebook SDK
        // debug output and app-event logging are switched on.
        debug = (SdkConfig.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        if (debug) {
            Log.d(TAG, XorCipher.xorToString(new byte[]{}, ""));
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * Returns without logging when ads are disabled or no event logger exists, so trackRevenue can
     * rely on a logger. Malformed JSON or a missing amount field throws inside the try and is only
     * printed, so callers never see an exception.
     */
    public void reportRevenue(String rawRevenue) {
        try {
            if (!AdConfig2.isAdEnabled()) {
                return;
            }
            if (SdkBridge.getEventLogger() == null) {
                Log.d(TAG, XorCipher.xorToString(new byte[]{}, ""));
                return;
            }
            JSONObject jsonObject = new JSONObject(rawRevenue);
            double revenue = jsonObject.getDouble(XorCipher.xorToString(new byte[]{}, ""));
            Log.d(TAG, XorCipher.xorToString(new byte[]{}, "") + revenue);

            // Zero and negative amounts are dropped, so this path only ever adds positive amounts.
            if (revenue > 0) {
                trackRevenue((float) revenue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the single amount first, then updates the totals. Window totals are reported only from
     * here, so a finished window is reported when the next positive revenue arrives after it ends,
     * not at the moment it ends.
     */
    private void trackRevenue(float revenue) {
        if (debug) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + revenue);
        }

        logRevenueEvent(XorCipher.xorToString(new byte[]{}, ""), revenue);

        // The overall total grows only while the stored counter read here is at most 8; a missing
        // counter reads as 0 and so counts.
        if (AndroidUtils.loadInt(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""), 0) <= 8) {
            float totalRev = AndroidUtils.loadFloat(SdkConfig.getApplication(), totalRevenueKey, 0.0f);
            totalRev += revenue;
            AndroidUtils.saveFloat(SdkConfig.getApplication(), totalRevenueKey, totalRev);
        }

        // Revenue is summed per 24h/48h/72h window; each window's total is reported once after it has passed.
        if (hoursSinceStart() < 24) {
            // In the first day the amount goes into all three buckets, since the longer windows
            // include the shorter ones. Example: 2.0 at hour 5 puts 2.0 in each bucket; 3.0 at
            // hour 30 then reports the 24 hour total of 2.0 and leaves 5.0 in the 48 and 72 hour
            // buckets.
            float bucket1 = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue24hKey, 0);
            bucket1 += revenue;
            AndroidUtils.saveFloat(SdkConfig.getApplication(), revenue24hKey, bucket1);

            float bucket2 = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue48hKey, 0);
            bucket2 += revenue;
            AndroidUtils.saveFloat(SdkConfig.getApplication(), revenue48hKey, bucket2);

            float bucket3 = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue72hKey, 0);
            bucket3 += revenue;
            AndroidUtils.saveFloat(SdkConfig.getApplication(), revenue72hKey, bucket3);
        } else if (hoursSinceStart() < 48) {
            float bucket2 = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue48hKey, 0);
            bucket2 += revenue;
            AndroidUtils.saveFloat(SdkConfig.getApplication(), revenue48hKey, bucket2);

            float bucket3 = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue72hKey, 0);
            bucket3 += revenue;
            AndroidUtils.saveFloat(SdkConfig.getApplication(), revenue72hKey, bucket3);

            // The first revenue after hour 24 reports the now-final 24 hour total once; the flag
            // is saved before logging, so the total is not sent again.
            if (!AndroidUtils.loadBoolean(SdkConfig.getApplication(), reported24hKey, false)) {
                float value = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue24hKey, 0.0f);
                AndroidUtils.saveBoolean(SdkConfig.getApplication(), reported24hKey, true);
                logRevenueEvent(XorCipher.xorToString(new byte[]{}, ""), value);
            }
        } else if (hoursSinceStart() < 72) {
            // Between hours 48 and 72 only the 72 hour bucket grows. Both earlier windows are
            // reported here if still pending, which covers a period with no revenue between hours
            // 24 and 48.
            float bucket3 = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue72hKey, 0);
            bucket3 += revenue;
            AndroidUtils.saveFloat(SdkConfig.getApplication(), revenue72hKey, bucket3);

            if (!AndroidUtils.loadBoolean(SdkConfig.getApplication(), reported24hKey, false)) {
                float value = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue24hKey, 0.0f);
                AndroidUtils.saveBoolean(SdkConfig.getApplication(), reported24hKey, true);
                logRevenueEvent(XorCipher.xorToString(new byte[]{}, ""), value);
            }
            if (!AndroidUtils.loadBoolean(SdkConfig.getApplication(), reported48hKey, false)) {
                float value = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue48hKey, 0.0f);
                AndroidUtils.saveBoolean(SdkConfig.getApplication(), reported48hKey, true);
                logRevenueEvent(XorCipher.xorToString(new byte[]{}, ""), value);
            }
        } else {
            // After 72 hours the amount joins no window, and any window still unreported is sent
            // now.
            if (!AndroidUtils.loadBoolean(SdkConfig.getApplication(), reported24hKey, false)) {
                float value = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue24hKey, 0.0f);
                AndroidUtils.saveBoolean(SdkConfig.getApplication(), reported24hKey, true);
                logRevenueEvent(XorCipher.xorToString(new byte[]{}, ""), value);
            }
            if (!AndroidUtils.loadBoolean(SdkConfig.getApplication(), reported48hKey, false)) {
                float value = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue48hKey, 0.0f);
                AndroidUtils.saveBoolean(SdkConfig.getApplication(), reported48hKey, true);
                logRevenueEvent(XorCipher.xorToString(new byte[]{}, ""), value);
            }
            if (!AndroidUtils.loadBoolean(SdkConfig.getApplication(), reported72hKey, false)) {
                float value = AndroidUtils.loadFloat(SdkConfig.getApplication(), revenue72hKey, 0.0f);
                AndroidUtils.saveBoolean(SdkConfig.getApplication(), reported72hKey, true);
                logRevenueEvent(XorCipher.xorToString(new byte[]{}, ""), value);
            }
        }
    }

    /**
     * Counts whole hours by truncating both times to hour boundaries, so a start at 10:59 and a
     * call at 11:01 on the UTC clock give 1. With no stored start, the current time is saved and 0
     * is returned, so the first revenue ever lands in all three windows.
     */
    private int hoursSinceStart() {
        long startTime = AndroidUtils.loadLong(SdkConfig.getApplication(), startTimeKey, 0);
        long now = System.currentTimeMillis();

        int hoursNow = (int) (now / (1000 * 60 * 60));
        int hoursStart = (int) (startTime / (1000 * 60 * 60));

        if (startTime == 0) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            AndroidUtils.saveLong(SdkConfig.getApplication(), startTimeKey, now);
            hoursStart = hoursNow;
        }

        return hoursNow - hoursStart;
    }

    /**
     * Builds a fixed parameter bundle, adds one extra flag for either of two particular event
     * names, and sends the amount multiplied by 7.85, so 2.0 is sent as 15.7.
     */
    private void logRevenueEvent(String eventName, float revenue) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + eventName
                + XorCipher.xorToString(new byte[]{}, "") + revenue);

        Bundle params = new Bundle();
        params.putString(
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, "")
        );
        params.putInt(XorCipher.xorToString(new byte[]{}, ""), 1);
        params.putString(
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, "")
        );
        params.putString(
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, "")
        );

        // If the name matches neither string, the bundle carries no extra flag.
        if (XorCipher.xorToString(new byte[]{}, "").equalsIgnoreCase(eventName)) {
            params.putInt(XorCipher.xorToString(new byte[]{}, ""), 1);
        } else if (XorCipher.xorToString(new byte[]{}, "").equalsIgnoreCase(eventName)) {
            params.putInt(XorCipher.xorToString(new byte[]{}, ""), 1);
        }

        // The logged value is the revenue scaled by a fixed factor.
        SdkBridge.getEventLogger().logEvent(
                eventName,
                revenue * 7.85F,
                params
        );
    }

    /**
     * Sends an event with a fixed name and the unscaled revenue, passing the caller's event name
     * and description as parameters. It makes none of reportRevenue's checks, so an event logger
     * must already be available.
     */
    public void logCustomEvent(double revenue, String eventName, String description) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + revenue
                + XorCipher.xorToString(new byte[]{}, "")
                + eventName + XorCipher.xorToString(new byte[]{}, "") + description);

        Bundle params = new Bundle();
        params.putString(XorCipher.xorToString(new byte[]{}, ""), eventName);
        params.putInt(XorCipher.xorToString(new byte[]{}, ""), 1);
        params.putString(
                XorCipher.xorToString(new byte[]{}, ""),
                XorCipher.xorToString(new byte[]{}, "")
        );
        params.putString(XorCipher.xorToString(new byte[]{}, ""), description);

        SdkBridge.getEventLogger().logEvent(
                XorCipher.xorToString(new byte[]{}, ""),
                revenue,
                params
        );
    }
}
