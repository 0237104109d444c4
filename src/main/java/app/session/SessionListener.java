/*
 * Declares the callbacks the session tracker uses to report session start and end, periodic
 * heartbeats, per-activity durations and activity pause, resume and idle events.
 */
package app.session;

import android.app.Activity;

public interface SessionListener {

    void onSessionStart();

    void onHeartbeat(String sessionId, long firstStart, long lastBeat, long elapsedMs);

    void onSessionEnd(String sessionId, long firstStart, long totalMs);

    void onActivityDuration(String sessionId, long firstStart,
                            String activity, long activityStart, long durationMs);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityIdle();
}
