/*
 * Adapts AdManager2's rewarded video to RewardedVideoAd2. Availability and playback are delegated
 * by placement id. The AdListener2 registered in the constructor updates this adapter's zone and
 * network from the reporting ad before each forward, so rewards, shows, closes and clicks are
 * attributed to the provider that served them. Each show also records an impression after the
 * listener has been told.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.AdListener2;
import ad.BaseInterstitial;
import ad.RewardedVideoAd2;

import app.ads2.AdManager2;

public class ManagedRewardedAdapter extends RewardedVideoAd2 {

    public ManagedRewardedAdapter(Context context, String placementId) {
        super(context, placementId);
        registerListener();
    }

    @Override
    public boolean hasRewardedVideo(String placementId) {
        return AdManager2.getInstance().hasRewardedVideo(placementId);
    }

    @Override
    public boolean showRewardedVideo(Activity activity, String placementId) {
        setSource(placementId);
        AdManager2.getInstance().playRewardedVideo(activity, placementId);
        // Returns true as soon as playback is requested, so the result does not reflect whether a
        // video was available; hasRewardedVideo answers that.
        return true;
    }

    /**
     * The ad type becomes the zone and the network becomes the network, overwriting whatever was
     * set before.
     */
    private void copyAdState(BaseInterstitial ad) {
        setZone(ad.getAdType());
        setNetwork(ad.getNetwork());
    }

    private void registerListener() {

        AdManager2.getInstance().setRewardedListener(new AdListener2() {
            @Override
            public void onRewarded(BaseInterstitial ad) {
                // State is copied before forwarding, so a listener that reads zone or network sees
                // the serving provider.
                copyAdState(ad);
                if (getListener() != null)
                    getListener().onRewarded(ManagedRewardedAdapter.this);
            }

            @Override
            public void onShown(BaseInterstitial ad) {
                copyAdState(ad);
                if (getListener() != null)
                    getListener().onShown(ManagedRewardedAdapter.this);
                recordImpression();
            }

            @Override
            public void onClosed(BaseInterstitial ad) {
                copyAdState(ad);
                if (getListener() != null)
                    getListener().onClosed(ManagedRewardedAdapter.this);
            }

            @Override
            public void onClicked(BaseInterstitial ad) {
                copyAdState(ad);
                if (getListener() != null)
                    getListener().onClicked(ManagedRewardedAdapter.this);
            }
        });
    }
}
