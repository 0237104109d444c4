/*
 * Starts the app flow by asking the shared RetentionTracker to show its retention prompt.
 */
package bootstrap;

import app.ads2.RetentionTracker;

public class Starter {
    public void start() {
        RetentionTracker.getInstance().showRetentionPrompt();
    }
}
