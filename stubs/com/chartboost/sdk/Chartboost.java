// Stand-in for the Chartboost SDK, asked only for its version.
package com.chartboost.sdk;

public class Chartboost {
    public static String getSDKVersion() {
        return "0.0.0";
    }
}
