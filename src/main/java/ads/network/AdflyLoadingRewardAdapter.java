/*
 * Adapts a rewarded ad loader to a timed bid. The constructor builds a RewardedAdManager from the
 * app key, secret and unit id, then attaches one listener to it. startRequest starts a load and
 * arms the inherited timeout. The load-success or load-failure callback cancels that timeout and
 * reports to the bid listener: this adapter on success, or the SDK error code and a composed
 * message on failure. After a load, canShow and show delegate to the loader. Show, completion,
 * close and click events go to the reward listener.
 */
package ads.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

import ads.control.TimedBid;
import app.crypto.XorCipher;
import ads2.RewardedAdManager;
import ads2.RewardedAdListener;

public class AdflyLoadingRewardAdapter extends TimedBid {

    /**
     * Private and assigned only in the constructor, before registerCallbacks runs, so the listener
     * is attached to this same loader instance.
     */
    private RewardedAdManager adflyLoader;
    public AdflyLoadingRewardAdapter(Context context, String slotId, String appKey, String appSecret, String unitId, double price) {
        super(context, slotId, price);
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        adflyLoader = new RewardedAdManager(appKey, appSecret, unitId);
        // Must follow the loader's creation, because registerCallbacks returns without attaching
        // anything while adflyLoader is null.
        registerCallbacks();
    }

    @Override
    public boolean canShow() {
        // False whenever the loader is missing; otherwise the answer is whatever checkAndLoad
        // returns.
        return adflyLoader != null && adflyLoader.checkAndLoad();
    }

    @Override
    public void show(Activity activity, String slotKey) {
        if (adflyLoader != null) {
            adflyLoader.show();
        }
    }

    @Override
    public void startRequest() {
        // Verbose log line ending in this bid's price.
        Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + this.price);
        if (adflyLoader != null) {
            adflyLoader.loadAd();
            // the timeout task runs unless a load callback removes it first
            handler.postDelayed(timeoutTask, timeoutMs);
        }
    }

    private void registerCallbacks() {
        if (adflyLoader == null) {
            return;
        }
        adflyLoader.setRewardedAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdLoadSuccess(AdflyAd adflyAd) {
                // Cancels the pending timeout so it cannot also fire after a successful load has
                // been reported.
                handler.removeCallbacks(timeoutTask);
                if (getBidListener() != null) {
                    getBidListener().onBidSuccess(AdflyLoadingRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdLoadFailure(AdflyAd adflyAd, AdError adError) {
                handler.removeCallbacks(timeoutTask);
                if (getBidListener() != null) {
                    // The message joins two XorCipher labels with the network name, the price and
                    // the SDK message, separated by two spaces. For a price of 0.8 it ends in "0.8
                    // " followed by the error text.
                    getBidListener().onBidError(adError.getErrorCode(), XorCipher.xorToString(new byte[]{}, "") + getNetwork() + XorCipher.xorToString(new byte[]{}, "") + price + "  " + adError.getErrorMessage());
                }

            }

            @Override
            public void onRewardedAdShowed(AdflyAd adflyAd) {
                // The impression is counted before the reward listener is consulted, so it is
                // recorded even when no listener is set.
                recordImpression();
                if (getRewardListener() != null) {
                    getRewardListener().onShown(AdflyLoadingRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdShowError(AdflyAd adflyAd, AdError adError) {

            }

            @Override
            public void onRewardedAdCompleted(AdflyAd adflyAd) {
                if (getRewardListener() != null) {
                    getRewardListener().onRewarded(AdflyLoadingRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClosed(AdflyAd adflyAd) {
                if (getRewardListener() != null) {
                    getRewardListener().onClosed(AdflyLoadingRewardAdapter.this);
                }
            }

            @Override
            public void onRewardedAdClick(AdflyAd adflyAd) {
                if (getRewardListener() != null) {
                    getRewardListener().onClicked(AdflyLoadingRewardAdapter.this);
                }
            }
        });
    }
}
