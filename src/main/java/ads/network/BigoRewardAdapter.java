/*
 * Routes events from the shared AdManager singleton's interstitial to this BaseAdProvider's
 * listener. The constructor registers a RewardAdListener through setInterstitialListener.
 * Impression, click and close are forwarded; load, error and reward callbacks are left empty.
 * Readiness and display call the singleton's interstitial methods.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;

import app.ads.AdManager;
import app.ads.RewardAdListener;
import ad.BaseAdProvider;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

public class BigoRewardAdapter extends BaseAdProvider {

    public BigoRewardAdapter(Context context, String slotId) {
        super(context, slotId);
        init();
    }

    private void init() {
        AdManager.getInstance().setInterstitialListener(new RewardAdListener() {

            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {

            }

            @Override
            public void onError(AdError adError) {

            }

            @Override
            public void onAdImpression() {
                // The impression is recorded even when no listener is attached.
                recordImpression();
                if (getListener() != null) {
                    getListener().onShown(BigoRewardAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getListener() != null) {
                    getListener().onClicked(BigoRewardAdapter.this);
                }
            }

            @Override
            public void onAdClose() {
                if (getListener() != null) {
                    getListener().onClosed(BigoRewardAdapter.this);
                }
            }

            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdRewarded() {

            }
        });
    }

    @Override
    public boolean isAdReady() {
        // The short-circuit && skips isInterstitialReady once isTotalLimited returns true.
        return !isTotalLimited() && AdManager.getInstance().isInterstitialReady();
    }

    @Override
    public void show(Activity activity, String slotKey) {
        // The activity and slot key are not used; display is left entirely to the singleton.
        AdManager.getInstance().showInterstitial();
    }

}
