// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): keeps each logged event
// (name, value or null, params) in order in loggedEvents so that a test can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    /** Each logged event as (String name, Double value or null, Bundle params or null), in order. */
    public static final List<Object[]> loggedEvents = Collections.synchronizedList(new ArrayList<Object[]>());

    private static FirebaseAnalytics instance;

    protected FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        record(name, null, params);
    }

    protected void record(String name, Double value, Bundle params) {
        Log.d(TAG, "logEvent " + name + (value == null ? "" : " " + value) + " " + params);
        loggedEvents.add(new Object[]{name, value, params});
    }
}
