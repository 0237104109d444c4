// Stand-in for the Facebook Audience Network SDK, asked only for its version.
package com.facebook.ads.internal.api;

import android.content.Context;

public class BuildConfigApi {
    public static String getVersionName(Context context) {
        return "0.0.0";
    }
}
