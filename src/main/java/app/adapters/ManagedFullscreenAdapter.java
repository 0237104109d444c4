/*
 * Exposes AdManager2's interstitial as a BannerAd. hasAd and show delegate by zone id. A
 * PlaybackListener registered in the constructor copies the zone and network of whichever provider
 * raised an event onto this adapter before forwarding it, so the listener sees the provider that
 * actually served the ad. In this class, onShowRequested is the only callback that changes
 * preloadEnabled.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.BannerAd;
import ad.BaseAdProvider;

import app.ads2.AdManager2;

import callbacks.PlaybackListener;

public class ManagedFullscreenAdapter extends BannerAd {

    public ManagedFullscreenAdapter(Context context, String placementId) {
        super(context, placementId);
        registerListener();
    }

    @Override
    public boolean hasAd(String placementId) {
        return AdManager2.getInstance().isInterstitialReady(placementId);
    }

    @Override
    public boolean show(Activity activity, String zoneId) {
        setSource(zoneId);
        AdManager2.getInstance().showInterstitial(activity, zoneId);
        // Returns true without a readiness check, so the result does not reflect whether an
        // interstitial was available.
        return true;
    }

    /**
     * The zone comes from the provider's ad type and the network from its network, so later reads
     * reflect the serving provider rather than construction-time values.
     */
    private void copyAdState(BaseAdProvider ad) {
        setZone(ad.getAdType());
        setNetwork(ad.getNetwork());
    }

    private void registerListener() {

        AdManager2.getInstance().setStateListener(new PlaybackListener() {

            @Override
            public void onClicked(BaseAdProvider ad) {
                copyAdState(ad);
                if (getListener() != null)
                    getListener().onClicked(ManagedFullscreenAdapter.this);
            }

            @Override
            public void onClosed(BaseAdProvider ad) {
                copyAdState(ad);
                if (getListener() != null)
                    getListener().onClosed(ManagedFullscreenAdapter.this);
            }

            @Override
            public void onShown(BaseAdProvider ad) {
                copyAdState(ad);
                if (getListener() != null)
                    getListener().onShown(ManagedFullscreenAdapter.this);
                // The impression is recorded after forwarding, whether or not a listener is
                // attached.
                recordImpression();
            }

            @Override
            public void onShowRequested(boolean status) {
                // Mirrors the status flag that the manager reports for a show request into
                // preloadEnabled.
                preloadEnabled = status;
            }
        });
    }


}
