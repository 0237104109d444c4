/*
 * Counts onLaunch calls for the whole process in a single instance, and tracks one event through
 * AdjustWrapper on the first call only.
 */
package app.launch;

import app.crypto.XorCipher;

public class LaunchTracker {

    private static final LaunchTracker INSTANCE = new LaunchTracker();
    /**
     * Kept only in memory, so it starts again from zero in each new process, and the first launch
     * of every process is reported.
     */
    private long launchCount;

    private LaunchTracker() {
        this.launchCount = 0;
    }

    public static LaunchTracker getInstance() {
        return INSTANCE;
    }

    public void onLaunch() {
        ++this.launchCount;
        // Only the first launch is reported
        if (this.launchCount == 1) {
            AdjustWrapper.trackSimpleEvent(XorCipher.xorToString(new byte[]{}, ""));
        }
    }
}
