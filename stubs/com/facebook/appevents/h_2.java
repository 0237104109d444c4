// Stand-in for the app-events logger handed out as com.facebook.appevents.h_2 (SdkBridge.getEventLogger). Its
// callers use it as Firebase Analytics (EngagementTracker stores it in a FirebaseAnalytics) and log valued events on it
// (app.metrics.RevenueTracker), so it is the Firebase Analytics stand-in with the valued logEvent added; every event
// lands in FirebaseAnalytics.loggedEvents.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class h_2 extends FirebaseAnalytics {

    private h_2() {
    }

    public static h_2 newLogger(Context context) {
        return new h_2();
    }

    public void logEvent(String name, double valueToSum, Bundle params) {
        record(name, valueToSum, params);
    }
}
