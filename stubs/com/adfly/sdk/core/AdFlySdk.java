// Stand-in for the AdFly SDK entry point: initialize completes on the main looper and calls its listener.
package com.adfly.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdFlySdk {
    private static boolean initialized;

    public static void initialize(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) listener.onInitializationFinished();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
