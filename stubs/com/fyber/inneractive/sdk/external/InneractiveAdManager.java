// Stand-in for the Fyber Inneractive SDK, asked only for its version.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static String getVersion() {
        return "0.0.0";
    }
}
