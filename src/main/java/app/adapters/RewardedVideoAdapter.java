/*
 * Wraps RewardedAdManager as a BaseInterstitial. The constructor sets a starting network label and
 * registers a listener. That listener forwards show, click, close and reward events to the media
 * listener, recording an impression on each show before forwarding. canShow combines the base
 * class's total cap with the manager's availability, and show records the container as source
 * before delegating.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.BaseInterstitial;

import app.ads4.AdEventListener;
import app.ads4.RewardedAdManager;
import app.crypto.XorCipher;

public class RewardedVideoAdapter extends BaseInterstitial {

    public RewardedVideoAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(XorCipher.xorToString(new byte[]{}, ""));

        RewardedAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String placement) {
            }

            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdShow(String placement) {
                // The impression is recorded first, so it happens even when no media listener is
                // attached.
                recordImpression();
                if (getMediaListener() != null)
                    getMediaListener().onShown(RewardedVideoAdapter.this);
            }

            @Override
            public void onAdClicked(String placement) {
                if (getMediaListener() != null)
                    getMediaListener().onClicked(RewardedVideoAdapter.this);
            }

            @Override
            public void onAdClosed(String placement) {
                if (getMediaListener() != null)
                    getMediaListener().onClosed(RewardedVideoAdapter.this);
            }

            @Override
            public void onAdRewarded(String placement) {
                // The reward arrives as its own event apart from close, so a listener can receive
                // both for one view.
                if (getMediaListener() != null)
                    getMediaListener().onRewarded(RewardedVideoAdapter.this);
            }

        });
    }

    @Override
    public boolean canShow() {
        // Short-circuits: once the total cap is hit, the manager is not asked for availability.
        return !isTotalLimited() && RewardedAdManager.getInstance().hasRewardedVideo("");
    }

    @Override
    public void show(Activity activity, String container) {
        setSource(container);
        RewardedAdManager.getInstance().showRewardedVideo(activity, container);
    }

}
