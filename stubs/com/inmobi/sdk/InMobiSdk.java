// Stand-in for the InMobi SDK, asked only for its version.
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        return "0.0.0";
    }
}
