/*
 * Logs a one-time analytics event and a one-time attribution event when a session starts between
 * 24 and 48 hours after the tracker first saw the app. onSessionStart runs both checks, and each
 * check keeps its own stored flag so it fires at most once. The analytics event also needs init to
 * have created the Firebase client. The first-seen time is saved by the first call to
 * hoursSinceFirstSeen.
 */
package app.ads2;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.launch.AdjustWrapper;
import com.dorlebex.sdk.api.structure.SdkConfig;

public class RetentionTracker {
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private static final RetentionTracker instance;
    public boolean active = false;

    private FirebaseAnalytics analyticsClient = null;
    private static String retentionLoggedKey = "";
    private static String retentionPromptKey = "";
    private static String firstSeenKey = "";

    static {
        retentionLoggedKey = XorCipher.xorToString(new byte[]{}, "");
        retentionPromptKey = XorCipher.xorToString(new byte[]{}, "");
        firstSeenKey = XorCipher.xorToString(new byte[]{}, "");
        instance = new RetentionTracker();
    }

    private RetentionTracker() {
    }

    public static RetentionTracker getInstance() {
        return instance;
    }

    public void init() {
        if (analyticsClient == null) {
            analyticsClient = FirebaseAnalytics.getInstance(app.sdk.SdkBridge.getApplication());
        }
    }

    public void onSessionStart() {
        logRetentionEvent();
        showRetentionPrompt();
    }

    public void showRetentionPrompt() {
        // The window accepts 25 to 48 whole hours; the first of the two calls may also be the one
        // that saves the first-seen time.
        if (hoursSinceFirstSeen() <= 24 || hoursSinceFirstSeen() > 48) {
            return;
        }

        boolean promptShown = AndroidUtils.loadBoolean(SdkConfig.getApplication(), retentionPromptKey, false);
        if (promptShown) {
            return;
        }

        AdjustWrapper.trackSimpleEventInfo(XorCipher.xorToString(new byte[]{}, ""));
        AndroidUtils.saveBoolean(SdkConfig.getApplication(), retentionPromptKey, true);
    }

    /**
     * This returns before reading the time when there is no client, so showRetentionPrompt may be
     * the call that saves the first-seen time.
     */
    private void logRetentionEvent() {
        if (analyticsClient == null) {
            return;
        }

        if (hoursSinceFirstSeen() <= 24 || hoursSinceFirstSeen() > 48) {
            return;
        }

        boolean logged = AndroidUtils.loadBoolean(SdkConfig.getApplication(), retentionLoggedKey, false);
        if (logged) {
            return;
        }

        analyticsClient.logEvent(XorCipher.xorToString(new byte[]{}, ""), null);
        AndroidUtils.saveBoolean(SdkConfig.getApplication(), retentionLoggedKey, true);
    }

    /**
     * Both times are cut down to whole hours before subtracting, so the result can differ from the
     * true elapsed hours by one: first seen at 10:59 and now at 11:01 gives 1. The first call
     * saves the current time and returns 0.
     */
    private int hoursSinceFirstSeen()
    {
        long firstSeen = AndroidUtils.loadLong(SdkConfig.getApplication(), firstSeenKey, 0);
        long nowMillis = System.currentTimeMillis();

        int nowHours = (int) (nowMillis / 3600000);
        int firstSeenHours = (int) (firstSeen / 3600000);

        if (firstSeen == 0) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            firstSeenHours = nowHours;
            AndroidUtils.saveLong(SdkConfig.getApplication(), firstSeenKey, nowMillis);}

        return nowHours - firstSeenHours;
    }
}
