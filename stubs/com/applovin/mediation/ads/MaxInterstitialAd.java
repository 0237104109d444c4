// Stand-in for AppLovin MAX's interstitial ad (behaviour in MaxFullscreenAdBase).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAdBase {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        // Ignores the activity, which AppLovin MAX uses.
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
