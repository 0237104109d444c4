/*
 * Wraps a rewarded video loader built from an app id and placement id in a timed bid. startRequest
 * begins a load and arms the inherited timeout. onAdLoaded or onError cancels it and reports the
 * bid outcome to the bid listener. Readiness and display go through the same loader. Impression,
 * click, close and reward events are forwarded to the reward listener.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.ads.RewardAdListener;
import app.ads.RewardAdManager;
import app.crypto.XorCipher;
import ads.control.TimedBid;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardVideoAd;

public class BigoLoadingRewardAdapter extends TimedBid {

    /**
     * Private and assigned once in the constructor, so the listener registered there belongs to
     * the loader that startRequest and show later use.
     */
    private RewardAdManager adLoader;
    public BigoLoadingRewardAdapter(Context context, String slotId, String appId, String placementId, double price) {
        super(context, slotId, price);
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        adLoader = new RewardAdManager(appId, placementId);
        // Runs after the loader exists, because registerCallbacks does nothing while adLoader is
        // null.
        registerCallbacks();
    }

    @Override
    public boolean canShow() {
        // False when the loader is missing; otherwise it is the loader's isReady result.
        return adLoader != null && adLoader.isReady();
    }

    @Override
    public void show(Activity activity, String slotKey) {
        if (adLoader != null) {
            adLoader.showAd();
        }
    }

    @Override
    public void startRequest() {
        // Verbose log line ending in this bid's price.
        Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + this.price);
        if (adLoader != null) {
            adLoader.loadAd();
            // the timeout task runs unless a load callback removes it first
            handler.postDelayed(timeoutTask, timeoutMs);
        }
    }

    private void registerCallbacks() {
        if (adLoader == null) {
            return;
        }


        adLoader.setCallback(new RewardAdListener() {
            @Override
            public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                // Cancels the pending timeout so that a success report is not followed by a
                // timeout.
                handler.removeCallbacks(timeoutTask);
                if (getBidListener() != null) {
                    getBidListener().onBidSuccess(BigoLoadingRewardAdapter.this);
                }

            }

            // Load failures arrive here, not in onAdError, so this is the callback that turns a
            // failed request into a bid error.
            @Override
            public void onError(AdError adError) {
                handler.removeCallbacks(timeoutTask);
                if (getBidListener() != null) {
                    // The message combines two XorCipher labels, the network name, the price and
                    // the SDK message. A price of 2.0 yields a tail of "2.0  " plus the error
                    // text.
                    getBidListener().onBidError(adError.getCode(), XorCipher.xorToString(new byte[]{}, "") + getNetwork() + XorCipher.xorToString(new byte[]{}, "") + BigoLoadingRewardAdapter.this.price + "  " + adError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                // The impression is counted before, and independently of, the reward listener
                // notification.
                recordImpression();
                if (getRewardListener() != null) {
                    getRewardListener().onShown(BigoLoadingRewardAdapter.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (getRewardListener() != null) {
                    getRewardListener().onClicked(BigoLoadingRewardAdapter.this);
                }
            }

            @Override
            public void onAdClose() {
                if (getRewardListener() != null) {
                    getRewardListener().onClosed(BigoLoadingRewardAdapter.this);
                }
            }

            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdRewarded() {
                if (getRewardListener() != null) {
                    getRewardListener().onRewarded(BigoLoadingRewardAdapter.this);
                }
            }
        });
    }
}
