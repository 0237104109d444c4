// Stand-in for the GoldSource SDK entry point: one instance that accepts its debug settings and initialize call.
package com.ironsource.gold;

import android.util.Log;

import com.ironsource.conf.DebugSettings;

public class GoldSourceVersionF {
    private static final String TAG = "GoldSourceVersionF";
    private static final GoldSourceVersionF INSTANCE = new GoldSourceVersionF();

    public static GoldSourceVersionF getInstance() {
        return INSTANCE;
    }

    public GoldSourceVersionF setDebugSettings(DebugSettings settings) {
        return this;
    }

    public void initialize(String appKey, String value) {
        Log.d(TAG, "initialize");
    }
}
