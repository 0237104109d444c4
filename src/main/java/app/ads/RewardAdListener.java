/*
 * Callbacks through which AdManager passes rewarded-video and interstitial load and display events
 * to the app.
 */
package app.ads;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

public interface RewardAdListener{

    void onError(AdError adError);

    void onAdLoaded(RewardVideoAd ad);

    void onAdError(AdError adError);

    void onAdImpression();

    void onAdClicked();

    void onAdClose();

    void onAdRewarded();

}
