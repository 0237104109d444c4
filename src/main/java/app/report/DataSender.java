/*
 * Sends named events to Firebase Analytics through static calls, and each call gets the
 * FirebaseAnalytics instance for the given context and logs one event. The map form turns each map
 * value into a string and adds the int under "value", while markSent and saveValue are thin forms
 * of the same logging.
 */
package app.report;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands session and tracker events on to the analytics SDK.
 */
public class DataSender {

    public static void send(Context context, String eventName, HashMap<String, Object> params, int value) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // String.valueOf turns a null map value into the text "null". A map key named
                // "value" is replaced by the putInt below.
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        bundle.putInt("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public static void send(Context context, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
    }

    public static void markSent(Context context, String eventName) {
        send(context, eventName);
    }

    public static void saveValue(Context context, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(key, bundle);
    }
}
