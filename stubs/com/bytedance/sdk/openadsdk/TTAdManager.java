// Stand-in for the Pangle SDK's ad manager, asked only for the SDK version.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        return "0.0.0";
    }
}
