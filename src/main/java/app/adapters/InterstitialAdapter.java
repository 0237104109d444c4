/*
 * Bridges BannerAdManager to the InterstitialAd2 contract. Showing and release go straight to the
 * manager singleton. The listener registered once in the constructor passes every event through to
 * this adapter's listener with the placement string unchanged. getListener is read on each
 * callback, so an event reaches whichever listener is attached when it fires.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.InterstitialAd2;

import app.ads4.AdEventListener;
import app.ads4.BannerAdManager;

public class InterstitialAdapter extends InterstitialAd2 {

    public InterstitialAdapter(Context context, String placementId) {
        super(context, placementId);
        registerListener();
    }

    @Override
    public void show(Activity activity, int container) {
        // The integer container is passed on as is; this adapter keeps no state of its own about
        // what is shown.
        BannerAdManager.getInstance().show(activity, container);
    }

    @Override
    public void release() {
        // Release resets the shared manager rather than anything held by this instance.
        BannerAdManager.getInstance().reset();
    }

    private void registerListener() {
        BannerAdManager.getInstance().setListener(new AdEventListener() {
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
                // The impression is recorded after the listener is told, and also when no listener
                // is attached.
                recordImpression();
            }

            @Override
            public void onAdClicked(String placement) {
                if (getListener() != null)
                    getListener().onAdClicked(placement);
            }

            @Override
            public void onAdRewarded(String placement) {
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
