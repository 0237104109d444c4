// Stand-in for the ironSource SDK, asked only for its version.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "0.0.0";
    }
}
