/*
 * Adapts a rewarded-style full-screen ad to the BaseInterstitial contract, choosing at call time
 * between a bidding path through BidManager and a direct path through sdk AdManager. The
 * constructor registers one shared AdListener2 with both sources, so events from either path reach
 * the same callbacks. Those callbacks copy the reporting ad's network onto this adapter and
 * forward the event to the media listener. canShow and show make the same hasBids check, so the
 * path that reported readiness is the one used to show, unless the bids change between the two
 * calls.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.AdListener2;
import ad.BaseInterstitial;

import app.crypto.XorCipher;

import ads.BidManager;

import sdk.AdManager;

public class ConditionalRewardedAdapter extends BaseInterstitial {

    public ConditionalRewardedAdapter(Context context, String placementId) {
        super(context, placementId);

        // Starting network label; each callback replaces it with the network of the ad that
        // actually reported the event.
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));

        // adListener is a field initializer, so it is already assigned when the constructor body
        // runs and both sources get the same non-null instance.
        AdManager.setVideoListener(adListener);
        BidManager.getInstance().setListener(adListener);
    }

    @Override
    public boolean canShow() {

        // With bids, readiness comes from the bid manager and also respects the total cap; the
        // direct SDK path applies no cap here.
        if (BidManager.getInstance().hasBids())
            return BidManager.getInstance().hasReady() && !isTotalLimited();
        else
            return AdManager.isRewardedVideoReady("");

    }

    @Override
    public void show(Activity activity, String container) {
        setSource(container);
        if (BidManager.getInstance().hasBids())
            BidManager.getInstance().showReady(activity, container);
        else
            AdManager.showAd(activity, container);
    }

    AdListener2 adListener = new AdListener2() {
        public void onRewarded(BaseInterstitial ad) {
            setNetwork(ad.getNetwork());
            if (getMediaListener() != null)
                getMediaListener().onRewarded(ConditionalRewardedAdapter.this);
        }

        public void onShown(BaseInterstitial ad) {
            setNetwork(ad.getNetwork());
            // The impression is recorded before the media listener hears about the show.
            recordImpression();
            if (getMediaListener() != null)
                getMediaListener().onShown(ConditionalRewardedAdapter.this);
        }

        public void onClosed(BaseInterstitial ad) {
            setNetwork(ad.getNetwork());
            if (getMediaListener() != null)
                getMediaListener().onClosed(ConditionalRewardedAdapter.this);
        }

        public void onClicked(BaseInterstitial ad) {
            setNetwork(ad.getNetwork());
            if (getMediaListener() != null)
                getMediaListener().onClicked(ConditionalRewardedAdapter.this);
        }
    };
}
