/*
 * Tracks app usage sessions from activity lifecycle callbacks and reports them to one
 * SessionListener. initialize must run first: it fixes the clock base, registers a broadcast
 * receiver and lifecycle callbacks, and starts the first session. Resumes record per-activity
 * start times and may start or renew a session. Pauses report activity durations and heartbeats,
 * and the last stop ends the session. A repeating heartbeat task on the shared handler runs while
 * sessionActive is true. All timing uses currentSessionTime.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.event.AppContext;
import app.event.AppHelper;
import app.event.Tracker;
import app.report.DataSender;
import static app.crypto.XorCipher.xorToString;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionTracker {

    private final String TAG = xorToString(new byte[]{}, "");
    private boolean DEBUG = false;

    private ScreenReceiver receiver;
    private SessionListener listener;

    /**
     * Gates the heartbeat task, endSession and activity-duration reports. endSession and the
     * receiver clear it, and beginSession sets it.
     */
    private boolean sessionActive = true;
    /**
     * Decides whether beginSession makes a new session id or keeps the current one. Resume and
     * timeout checks set it.
     */
    private boolean firstSession = true;
    private boolean reportEnabled = false;
    private boolean trackingEnabled = false;

    private long sessionStartTime = 0L;
    /**
     * Paired base readings for currentSessionTime. initialize records them again before the first
     * session starts.
     */
    private long baseElapsedMillis = SystemClock.elapsedRealtime();
    private long baseWallMillis = System.currentTimeMillis();

    private Activity currentActivity;
    private List<Activity> activityStack = null;
    private int startedCount = 0;

    private String sessionId = xorToString(new byte[]{}, "");
    private long firstSessionStart = 0L;

    private final Random random = new Random();
    private long lastHeartbeat = 0L;
    /**
     * Heartbeat period in seconds. It also sets the timeout in checkSessionTimeout, which is this
     * value plus 10 seconds.
     */
    private long heartbeatSeconds = 30L;
    /**
     * Maps an activity class name to the session time of its last resume. A second resume of the
     * same class overwrites the earlier entry.
     */
    private final Map<String, Long> activityStartTimes = new LinkedHashMap<>();

    private final Runnable heartbeatTask = new Runnable() {
        public void run() {
            // Once the session is inactive the task returns without rescheduling, so the heartbeat
            // loop stops until beginSession schedules it again.
            if (!sessionActive) {
                return;
            }
            sendHeartbeat();
        }
    };

    /**
     * Static flag, so a second initialize call on any instance logs an error and does nothing.
     */
    private static boolean isInit = false;

    public void initialize(Context context, SessionListener sessionListener) {
        if (isInit) {
            Log.e(TAG, xorToString(new byte[]{}, ""));
            return;
        }
        // Must run before startSession so the first session start time is measured from fresh base
        // readings.
        recordBaseTimes();
        this.receiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(xorToString(new byte[]{}, ""));
        intentFilter.addAction(xorToString(new byte[]{}, ""));
        intentFilter.addAction(xorToString(new byte[]{}, ""));
        // The receiver is registered on the application context with the three actions above.
        context.getApplicationContext().registerReceiver(this.receiver, intentFilter);
        Application application = (Application) context.getApplicationContext();
        DEBUG = isDebug(context);
        List<Activity> list = this.activityStack;
        if (list != null) {
            list.clear();
        }
        this.activityStack = new LinkedList<>();
        // The listener is set before startSession so the first onSessionStart reaches it.
        this.listener = sessionListener;
        startSession();
        registerLifecycleCallbacks(application);
        isInit = true;
    }

    private void attachApplication(Application application) {
    }

    private void clearState() {
    }

    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }
                    Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                    // Reads the timestamp that onActivityPaused stores. On the very first resume
                    // the default 0 makes the away time huge, so it counts as a new launch.
                    long lastSeenMillis = AppHelper.getLong(AppContext.getContext(), xorToString(new byte[]{}, ""), 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    long awayMillis = currentTimeMillis - lastSeenMillis;
                    Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, "") + awayMillis);
                    // After a short absence firstSession stays false, so a session restarted below
                    // keeps the earlier session id and firstSessionStart.
                    firstSession = false;
                    // Back after more than 30 seconds away: counts as a new launch
                    if (awayMillis > 30000) {
                        Tracker.sendMap(xorToString(new byte[]{}, ""), null, true, false);
                        AppHelper.setLong(AppContext.getContext(), xorToString(new byte[]{}, ""), System.currentTimeMillis());
                        try {
                            DataSender.send(AppContext.getContext(), xorToString(new byte[]{}, ""));
                            Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After an absence over 30000 ms, for example a pause at 1000 and a resume
                        // at 40000 giving 39000, a session restart below gets a fresh id.
                        firstSession = true;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                String className = activity.getComponentName().getClassName();
                logMessage(xorToString(new byte[]{}, "") + className);
                activityStartTimes.put(className, currentSessionTime());
                // The session ends when the last activity stops or when the receiver clears the
                // flag. startSession then notifies the listener and begins a session.
                if (!sessionActive) {
                    startSession();
                }
                // Called even when a session was just started, in which case lastHeartbeat equals
                // now and no timeout fires.
                checkSessionTimeout();
                // Keeps the started count from staying negative, so that onActivityStopped can
                // still reach exactly zero.
                if (startedCount < 0) {
                    startedCount = 0;
                }
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
                logMessage(xorToString(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            public void onActivityDestroyed(Activity activity) {
                logMessage(xorToString(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
                logMessage(xorToString(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedCount++;
            }

            public void onActivityPaused(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                    // Stores the pause time that the next onActivityResumed compares against.
                    AppHelper.setLong(AppContext.getContext(), xorToString(new byte[]{}, ""), System.currentTimeMillis());
                } catch (Exception unused) {
                }
                String className = activity.getComponentName().getClassName();
                logMessage(xorToString(new byte[]{}, "") + className);
                finishActivity(className);
                if (listener != null) {
                    listener.onActivityIdle();
                }
            }

            public void onActivityStopped(Activity activity) {
                logMessage(xorToString(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedCount--;
                // No activity left in the foreground
                if (startedCount == 0) {
                    endSession(xorToString(new byte[]{}, ""));
                }
            }
        });
    }

    /**
     * Turns on logMessage output only for debuggable builds.
     */
    private boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void logMessage(String message) {
        if (!DEBUG) {
            return;
        }
        Log.v(TAG, message);
    }

    /**
     * Returns null when the stack is missing or empty, otherwise the last element.
     */
    private Activity topActivity() {
        List<Activity> list = this.activityStack;
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    private boolean removeActivity(Activity activity) {
        List<Activity> list = this.activityStack;
        if (list == null || list.size() <= 0) {
            return false;
        }
        return this.activityStack.remove(activity);
    }

    private void recordBaseTimes() {
        this.baseElapsedMillis = SystemClock.elapsedRealtime();
        this.baseWallMillis = System.currentTimeMillis();
    }

    // Wall-clock time derived from the monotonic clock, immune to clock changes
    private long currentSessionTime() {
        // Example: base wall 1,000,000, base elapsed 500 and elapsed now 2,500 give 1,002,000.
        // Changes to the system clock after recordBaseTimes do not affect it.
        return this.baseWallMillis + (SystemClock.elapsedRealtime() - this.baseElapsedMillis);
    }

    private void startSession() {
        logMessage(xorToString(new byte[]{}, "") + this.sessionStartTime);
        SessionListener sessionListener = this.listener;
        if (sessionListener != null) {
            sessionListener.onSessionStart();
        }
        beginSession();
    }

    private void beginSession() {
        this.sessionStartTime = currentSessionTime();
        // The generator is reseeded from both clocks on every session start.
        this.random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        // A new session id is only generated for a fresh session
        if (this.firstSession) {
            // The id is the start time followed by a random number from 0 to 999. For example,
            // start 123456 and random 42 give "12345642".
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(this.sessionStartTime);
            sb.append(this.random.nextInt(1000));
            this.sessionId = sb.toString();
            this.firstSessionStart = this.sessionStartTime;
        }
        // Heartbeat intervals are measured from the session start, and any pending heartbeat is
        // replaced.
        this.lastHeartbeat = this.sessionStartTime;
        this.sessionActive = true;
        scheduleHeartbeat();
    }

    // Starts a fresh session when heartbeats stopped for longer than the interval plus 10 seconds
    private void checkSessionTimeout() {
        // With the default 30-second period the limit is 40000 ms. For example, last heartbeat
        // 100000 and now 145000 give 45000, which starts a new session with a new id. This calls
        // beginSession directly, so onSessionStart is not called.
        if (currentSessionTime() - this.lastHeartbeat > (this.heartbeatSeconds + 10) * 1000) {
            this.firstSession = true;
            beginSession();
        }
    }

    private void endSession(String reason) {
        if (!this.sessionActive) {
            return;
        }
        long currentSessionTime = currentSessionTime();
        if (this.listener != null) {
            // The duration counts from this session's own start, while firstSessionStart is passed
            // so sessions that reuse an id can be grouped.
            long durationMs = currentSessionTime - this.sessionStartTime;
            logMessage(xorToString(new byte[]{}, "") + reason + xorToString(new byte[]{}, "") + durationMs);
            this.listener.onSessionEnd(this.sessionId, this.firstSessionStart, durationMs);
        }
        this.sessionActive = false;
    }

    private void finishActivity(String className) {
        try {
            if (!TextUtils.isEmpty(className)) {
                // Removing the entry stops a later pause of the same class from reusing this start
                // time. If none was recorded, unboxing the null throws, and the catch skips the
                // report.
                long startTime = this.activityStartTimes.remove(className);
                long durationMs = currentSessionTime() - startTime;
                if (this.listener != null) {
                    reportActivityDuration(this.sessionId, this.firstSessionStart, className, startTime, durationMs);
                }
            }
        } catch (Exception unused) {
        }
        // Runs whether or not a duration was reported, so every pause sends a heartbeat and
        // reschedules the next one.
        sendHeartbeat();
    }

    private void reportActivityDuration(String sessionId, long firstStart, String className, long activityStart, long durationMs) {
        // Durations are dropped while no session is active.
        if (!this.sessionActive) {
            return;
        }
        this.listener.onActivityDuration(sessionId, firstStart, className, activityStart, durationMs);
    }

    private void sendHeartbeat() {
        Log.v(this.TAG, xorToString(new byte[]{}, ""));
        try {
            long currentSessionTime = currentSessionTime();
            SessionListener sessionListener = this.listener;
            if (sessionListener != null) {
                // The time since the previous heartbeat. lastHeartbeat advances only when a
                // listener received it.
                long elapsedMs = currentSessionTime - this.lastHeartbeat;
                sessionListener.onHeartbeat(this.sessionId, this.firstSessionStart, this.lastHeartbeat, elapsedMs);
                this.lastHeartbeat = currentSessionTime;
                Log.v(this.TAG, xorToString(new byte[]{}, "") + elapsedMs);
            }
        } catch (Exception e) {
            Log.e(this.TAG, xorToString(new byte[]{}, ""));
            e.printStackTrace();
        }
        // Rescheduled even after a failure, so the loop keeps running. Only heartbeatTask stops
        // it, once the session is inactive.
        scheduleHeartbeat();
    }

    private void scheduleHeartbeat() {
        try {
            // Removing the pending task first leaves at most one heartbeat queued on the handler.
            // Failures in either call are ignored.
            AppContext.getHandler().removeCallbacks(this.heartbeatTask);
        } catch (Exception unused) {
        }
        try {
            AppContext.getHandler().postDelayed(this.heartbeatTask, this.heartbeatSeconds * 1000);
        } catch (Exception unused2) {
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;

        public void onReceive(Context context, Intent intent) {
            // The last received action is kept in the field. The first and third actions only log
            // or do nothing.
            this.action = intent.getAction();
            if (xorToString(new byte[]{}, "").equals(this.action)) {
                Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
            } else if (xorToString(new byte[]{}, "").equals(this.action)) {
                Log.v(xorToString(new byte[]{}, ""), xorToString(new byte[]{}, ""));
                // A last heartbeat is sent while the session is still active. Clearing the flag
                // then stops the heartbeat task and makes the next resume start a new session.
                if (SessionTracker.this.sessionActive) {
                    SessionTracker.this.sendHeartbeat();
                }
                SessionTracker.this.sessionActive = false;
            } else if (xorToString(new byte[]{}, "").equals(this.action)) {
            }
        }
    }
}
