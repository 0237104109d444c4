// Stand-in for the AppLovin SDK settings (verbose logging is accepted).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verboseLogging) {
    }
}
