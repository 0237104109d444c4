// Stand-in for the AdFly interactive (entrance icon) ad callbacks.
package com.adfly.sdk.interactive;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public interface InteractiveAdListener {
    void onAdLoaded(AdflyAd ad);

    void onAdLoadFailure(AdflyAd ad, AdError error);

    void onAdImpression(AdflyAd ad);

    void onAdClicked(AdflyAd ad);

    void onAdClosed(AdflyAd ad);

    void onError(AdflyAd ad, AdError error);
}
