/*
 * Routes the rewarded video of the shared AdManager singleton into a BaseInterstitial slot. The
 * constructor sets the network label, then registers a RewardAdListener through setAdListener.
 * Impression, click, close and reward events are forwarded to the reward listener. Load and error
 * callbacks are empty. canShow checks the inherited total limit before asking the singleton
 * whether a reward video is ready, and show asks it to play one.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;

import ad.BaseInterstitial;
import app.ads.RewardAdListener;
import app.ads.AdManager;
import app.crypto.XorCipher;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

public class BigoRewardLoaderAdapter extends BaseInterstitial {

    public BigoRewardLoaderAdapter(Context context, String slotId) {
        super(context, slotId);
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        init();
    }

    private void init() {
        AdManager.getInstance().setAdListener(new RewardAdListener() {

            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {

            }

            @Override
            public void onError(AdError adError) {
            }

            @Override
            public void onAdImpression() {
                // The impression is recorded before the listener check, so it is counted even
                // without a reward listener.
                recordImpression();
                if (getRewardListener() != null) {
                    getRewardListener().onShown(BigoRewardLoaderAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getRewardListener() != null) {
                    getRewardListener().onClicked(BigoRewardLoaderAdapter.this);
                }
            }

            @Override
            public void onAdClose() {
                if (getRewardListener() != null) {
                    getRewardListener().onClosed(BigoRewardLoaderAdapter.this);
                }
            }

            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdRewarded() {
                // onRewarded is reported separately from onClosed, so a listener gets the reward
                // signal only when the SDK raises it.
                if (getRewardListener() != null) {
                    getRewardListener().onRewarded(BigoRewardLoaderAdapter.this);
                }
            }
        });

    }

    @Override
    public void show(Activity activity, String slotKey) {
        // The activity and slot key are not used; unlike the other BaseInterstitial adapters, no
        // extra is stored before showing.
        AdManager.getInstance().showRewardVideo();
    }

    @Override
    public boolean canShow() {
        // Short-circuit evaluation means isRewardReady is not queried once the total limit is
        // reached.
        return !isTotalLimited() && AdManager.getInstance().isRewardReady();
    }
}
