// Stand-in for the Unity Ads SDK, asked only for its version.
package com.unity3d.ads;

public class UnityAds {
    public static String getVersion() {
        return "0.0.0";
    }
}
