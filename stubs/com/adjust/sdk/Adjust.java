// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust): keeps the config it was started with, the tracked events and
// ad revenues, and whether the app is resumed, so that a test can read them. The device id (adid) is made when it is
// started (null before). There is no attribution until a test gives one with setTestAttribution, which also tells the
// config's attribution listener on the main looper.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Adjust {
    public static volatile AdjustConfig config;
    public static volatile boolean resumed;
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    public static final List<AdjustAdRevenue> trackedAdRevenues = Collections.synchronizedList(new ArrayList<AdjustAdRevenue>());

    private static volatile String adid;
    private static volatile AdjustAttribution attribution;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        trackedAdRevenues.add(adRevenue);
    }

    public static String getAdid() {
        return adid;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    /** Test hook: gives Adjust an attribution and tells the attribution listener of the config it was started with. */
    public static void setTestAttribution(final AdjustAttribution testAttribution) {
        attribution = testAttribution;
        final AdjustConfig current = config;
        if (current != null && current.onAttributionChangedListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.onAttributionChangedListener.onAttributionChanged(testAttribution);
                }
            });
        }
    }
}
