/*
 * Counts app sessions in stored preferences and sends analytics and attribution events when the
 * daily or lifetime counts reach set values in the first days after install. trackSession is the
 * main entry point. prepare records the install time, fills the milestone set and creates the
 * Firebase client. Then advanceDailyWindow may reset the daily count before both counters are
 * incremented and checked. logMilestone and trackMilestones both depend on daysSinceInstall, and
 * both log nothing until init or prepare has created the analytics client.
 */
package app.ads2;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.crypto.XorCipher;
import app.device.AndroidUtils;
import app.event.Tracker;
import app.launch.AdjustWrapper;
import app.sdk.SdkBridge;

import java.util.HashSet;
import java.util.Set;

public class EngagementTracker {

    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Created in the static block only after every key has been assigned, so the keys are ready
     * before any instance method can read them.
     */
    private static final EngagementTracker instance;

    /**
     * Stays null until prepare fills it, and while it is null logMilestone returns early.
     */
    private Set<Integer> milestoneSessions;
    private FirebaseAnalytics analyticsClient = null;

    private static String installTimeKey = "";
    private static String sessionCountKey = "";
    private static String lastDayKey = "";
    public static String totalSessionKey = "";
    private static String promptCountKey = "";
    private static String promptShownKey = "";

    static {
        installTimeKey = XorCipher.xorToString(new byte[]{}, "");
        sessionCountKey = XorCipher.xorToString(new byte[]{}, "");
        lastDayKey = XorCipher.xorToString(new byte[]{}, "");
        totalSessionKey = XorCipher.xorToString(new byte[]{}, "");
        promptCountKey = XorCipher.xorToString(new byte[]{}, "");
        promptShownKey = XorCipher.xorToString(new byte[]{}, "");

        instance = new EngagementTracker();
    }

    private EngagementTracker() {
    }

    public static EngagementTracker getInstance() {
        return instance;
    }


    /**
     * Calling this again does nothing once the client exists; without a client, logMilestone and
     * trackMilestones return without logging.
     */
    public void init() {
        if (analyticsClient == null) {
            analyticsClient = FirebaseAnalytics.getInstance(SdkBridge.getApplication());
        }
    }

    /**
     * Passes false, so a startup on install day never raises the prompt count; on day 1 it can
     * still log the prompt events once.
     */
    public void checkStartup() {
        trackMilestones(false);
    }

    private void prepare() {
        // A stored zero means no install time was saved yet, so the first prepare saves the
        // current time and daysSinceInstall counts from then.
        long installTime = AndroidUtils.loadLong(SdkBridge.getApplication(), installTimeKey, 0);
        if (installTime == 0) {
            AndroidUtils.saveLong(SdkBridge.getApplication(), installTimeKey, System.currentTimeMillis());
        }
        // Session counts at which milestone events are logged
        if (milestoneSessions == null) {
            milestoneSessions = new HashSet<>();
            milestoneSessions.add(3);
            milestoneSessions.add(5);
            milestoneSessions.add(10);
            milestoneSessions.add(15);
        }
        // Ensure analytics client is initialized
        init();
    }


    private void logMilestone(int milestone) {
        if (analyticsClient == null || milestoneSessions == null) return;

        if (!milestoneSessions.contains(milestone)) {
            return;
        }

        // Counts whole 24-hour periods, so 0 means under 24 hours since install and 2 means 48 to
        // 72 hours; on day 1 and from day 3 on nothing is logged here.
        long daysSince = daysSinceInstall();
        if (daysSince == 0) {
            if (milestone == 3) {
                analyticsClient.logEvent(XorCipher.xorToString(new byte[]{}, ""), null);
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            } else if (milestone == 5) {
                analyticsClient.logEvent(XorCipher.xorToString(new byte[]{}, ""), null);
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            } else if (milestone == 10) {
                analyticsClient.logEvent(XorCipher.xorToString(new byte[]{}, ""), null);
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            } else if (milestone == 15) {
                analyticsClient.logEvent(XorCipher.xorToString(new byte[]{}, ""), null);
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            }
        } else if (daysSince == 2) {
            // On day 2 only 3, 5 and 10 have events, so reaching milestone 15 logs nothing.
            if (milestone == 3) {
                analyticsClient.logEvent(XorCipher.xorToString(new byte[]{}, ""), null);
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            } else if (milestone == 5) {
                analyticsClient.logEvent(XorCipher.xorToString(new byte[]{}, ""), null);
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            } else if (milestone == 10) {
                analyticsClient.logEvent(XorCipher.xorToString(new byte[]{}, ""), null);
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            }
        }
    }


    public void trackSession() {
        try {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            prepare();

            // Once a full day has passed since the stored window start, the daily counter is reset
            // to 0 before the increment, so this session counts as 1.
            if (advanceDailyWindow()) {
                AndroidUtils.saveInt(SdkBridge.getApplication(), sessionCountKey, 0);
            }

            int sessionCount = AndroidUtils.loadInt(SdkBridge.getApplication(), EngagementTracker.sessionCountKey, 0);
            sessionCount++;
            AndroidUtils.saveInt(SdkBridge.getApplication(), sessionCountKey, sessionCount);

            int totalSessionCount = AndroidUtils.loadInt(SdkBridge.getApplication(), EngagementTracker.totalSessionKey, 0);
            totalSessionCount++;
            AndroidUtils.saveInt(SdkBridge.getApplication(), EngagementTracker.totalSessionKey, totalSessionCount);

            // Check thresholds
            if (sessionCount == 5) {
                // The equality check fires at most once per daily window, on the session that
                // brings the daily count to exactly 5.
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            }

            if (sessionCount == 8) {
                AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
            }

            // The inner try keeps a failure while building this event from skipping the milestone
            // calls below.
            try {
                // The lifetime counter only grows, so this event is sent once, on the eighth
                // session ever.
                if (totalSessionCount == 8) {
                    FirebaseAnalytics logger = SdkBridge.getEventLogger();
                    if (logger != null) {
                        // The stored float defaults to 0, which makes the scaled value 0; a stored
                        // 2.0 gives 15.7.
                        float adjustCost = AndroidUtils.loadFloat(SdkBridge.getApplication(), XorCipher.xorToString(new byte[]{}, ""), 0f);
                        Bundle params = new Bundle();
                        params.putString(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                        params.putFloat(XorCipher.xorToString(new byte[]{}, ""), adjustCost * 7.85F);
                        params.putString(XorCipher.xorToString(new byte[]{}, ""), Tracker.getSavedUid());
                        params.putString(XorCipher.xorToString(new byte[]{}, ""), Tracker.getUid());
                        params.putLong(XorCipher.xorToString(new byte[]{}, ""), System.currentTimeMillis());

                        logger.logEvent(XorCipher.xorToString(new byte[]{}, ""), params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Passes the daily count, so the milestones in logMilestone count sessions within the
            // current daily window rather than over the app's lifetime.
            logMilestone(sessionCount);
            trackMilestones(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only on days 0 and 1. On day 0 with updatePromptCount set it just adds one to the
     * prompt count. On day 1, once the count is at least 3, it logs one event for each threshold
     * the count has reached and then sets a flag so this happens only once. For example, a count
     * of 9 logs the events at indices 0, 1 and 2 (thresholds 3, 5 and 8).
     */
    private void trackMilestones(boolean updatePromptCount) {
        long days = daysSinceInstall();
        if (days > 1) {
            return;
        }

        if (analyticsClient == null) {
            return;
        }

        int promptCount = AndroidUtils.loadInt(SdkBridge.getApplication(), EngagementTracker.promptCountKey, 0);
        // A day-0 call from checkStartup falls through here, but it logs nothing because only the
        // days == 1 branch below logs.
        if (days == 0 && updatePromptCount) {
            AndroidUtils.saveInt(SdkBridge.getApplication(), EngagementTracker.promptCountKey, promptCount + 1);
            return;
        }

        if (promptCount < 3) {
            return;
        }

        if (days == 1) {
            boolean promptShown = AndroidUtils.loadBoolean(SdkBridge.getApplication(), promptShownKey, false);
            if (!promptShown) {

                int[] promptMilestones = {3, 5, 8, 12, 15, 20, 25};
                for (int i = 0; i < promptMilestones.length; i++) {
                    if (promptCount >= promptMilestones[i]) {
                        String eventName = "";
                        switch (i) {
                            case 0 -> eventName = XorCipher.xorToString(new byte[]{}, "");
                            case 1 -> eventName = XorCipher.xorToString(new byte[]{}, "");
                            case 2 -> eventName = XorCipher.xorToString(new byte[]{}, "");
                            case 3 -> eventName = XorCipher.xorToString(new byte[]{}, "");
                            case 4 -> eventName = XorCipher.xorToString(new byte[]{}, "");
                            case 5 -> eventName = XorCipher.xorToString(new byte[]{}, "");
                            case 6 -> eventName = XorCipher.xorToString(new byte[]{}, "");
                        }
                        analyticsClient.logEvent(eventName, null);
                    }
                }
                AndroidUtils.saveBoolean(SdkBridge.getApplication(), EngagementTracker.promptShownKey, true);

            }
        }
    }


    /**
     * Compares whole-hour values and moves the window start forward by whole days from lastDay, so
     * window edges stay lined up with the first start. For example, lastDay at hour 100 and now at
     * hour 150 gives a difference of 50, 50 / 24 = 2, and the new start is at hour 148. When
     * lastDay is 0 the difference is huge, so the current time is stored and true is returned.
     */
    private boolean advanceDailyWindow() {
        long lastDay = AndroidUtils.loadLong(SdkBridge.getApplication(), lastDayKey, 0);
        long nowMillis = System.currentTimeMillis();

        int nowHours = (int) (nowMillis / 3600000);
        int lastHours = (int) (lastDay / 3600000);

        if ((nowHours - lastHours) >= 24) {
            long advanced = (nowHours - lastHours) / 24 * 24 * 60 * 60 * 1000L + lastDay;
            long target = (lastDay != 0) ? advanced : nowMillis;
            AndroidUtils.saveLong(SdkBridge.getApplication(), lastDayKey, target);
            return true;
        }
        return false;
    }

    private long daysSinceInstall() {
        long saved = AndroidUtils.loadLong(SdkBridge.getApplication(), installTimeKey, 0);
        if (saved == 0) {
            return 0L;
        }
        // Integer division truncates, so 47 elapsed hours gives 1.
        return (System.currentTimeMillis() - saved) / (24L * 60L * 60L * 1000L);
    }


}
