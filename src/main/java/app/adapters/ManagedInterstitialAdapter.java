/*
 * Drives AdManager2's banner through the InterstitialAd2 contract. show places the banner in the
 * given integer container and release hides it. A listener registered once in the constructor
 * forwards all six events with the placement string unchanged, and records an impression on each
 * show.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.InterstitialAd2;

import app.ads2.AdManager2;

import app.ads4.AdEventListener;

public class ManagedInterstitialAdapter extends InterstitialAd2 {

    public ManagedInterstitialAdapter(Context context, String placementId) {
        super(context, placementId);
        registerListener();
    }

    @Override
    public void show(Activity activity, int container) {
        // The integer container goes straight to showBanner; no readiness check is made here.
        AdManager2.getInstance().showBanner(activity, container);
    }

    @Override
    public void release() {
        // Release only asks the manager to hide the banner.
        AdManager2.getInstance().hideBanner();
    }

    private void registerListener() {

        AdManager2.getInstance().setBannerListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String placement) {
                if (getListener() != null)
                    getListener().onAdLoaded(placement);
            }

            @Override
            public void onAdLoadFailed(String placement) {
                if (getListener() != null)
                    getListener().onAdLoadFailed(placement);
            }

            @Override
            public void onAdShow(String placement) {
                if (getListener() != null)
                    getListener().onAdShow(placement);
                // The impression is recorded after forwarding, and also when no listener is
                // attached.
                recordImpression();
            }

            @Override
            public void onAdClicked(String placement) {
                if (getListener() != null)
                    getListener().onAdClicked(placement);
            }

            @Override
            public void onAdRewarded(String placement) {
                // Reward events are forwarded like every other event, even on this banner path.
                if (getListener() != null)
                    getListener().onAdRewarded(placement);
            }

            @Override
            public void onAdClosed(String placement) {
                if (getListener() != null)
                    getListener().onAdClosed(placement);
            }

        });
    }
}
