// Stand-in for the configuration the AppLovin SDK hands to its init listener (the callers read nothing from it).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
