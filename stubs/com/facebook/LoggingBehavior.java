// Stand-in for the Facebook SDK's LoggingBehavior (com.facebook).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
