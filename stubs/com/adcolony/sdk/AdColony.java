// Stand-in for the AdColony SDK, asked only for its version.
package com.adcolony.sdk;

public class AdColony {
    public static String getSDKVersion() {
        return "0.0.0";
    }
}
