// Stand-in for the Facebook SDK's settings (com.facebook.FacebookSdk): keeps the debug flag and the logging
// behaviours added so that a test can read them.
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    public static volatile boolean debugEnabled;
    public static final Set<LoggingBehavior> loggingBehaviors = Collections.synchronizedSet(new HashSet<LoggingBehavior>());

    private FacebookSdk() {
    }

    /** Sets whether debug logging is on. */
    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Adds a logging behaviour. */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
