// Stand-in for Facebook's app-events logger (com.facebook.appevents.AppEventsLogger, handed out by
// SdkBridge.getEventLogger): newLogger and the valued logEvent (app.metrics.RevenueTracker). Its callers also use it as
// Firebase Analytics (EngagementTracker stores it in a FirebaseAnalytics), so it extends the Firebase Analytics
// stand-in; every event lands in FirebaseAnalytics.loggedEvents.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppEventsLogger extends FirebaseAnalytics {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, double valueToSum, Bundle params) {
        record(name, valueToSum, params);
    }
}
