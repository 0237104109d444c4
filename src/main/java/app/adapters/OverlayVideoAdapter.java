/*
 * Presents InterstitialManager's ad as a BaseAdProvider, gating readiness on the total cap and
 * forwarding show, click and close events to the listener. Load, load-failure and reward events
 * are received but dropped. Readiness is queried with a fixed argument rather than the container
 * that is later passed to show.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.BaseAdProvider;

import app.ads4.AdEventListener;
import app.ads4.InterstitialManager;
import app.crypto.XorCipher;

public class OverlayVideoAdapter extends BaseAdProvider {

    public OverlayVideoAdapter(Context context, String placementId) {
        super(context, placementId);

        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        InterstitialManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String placement) {

            }

            @Override
            public void onAdLoadFailed(String placement) {

            }

            @Override
            public void onAdShow(String placement) {
                // Here the impression is recorded before the listener hears of the show.
                recordImpression();
                if (getListener() != null)
                    getListener().onShown(OverlayVideoAdapter.this);
            }

            @Override
            public void onAdClicked(String placement) {
                if (getListener() != null)
                    getListener().onClicked(OverlayVideoAdapter.this);
            }

            @Override
            public void onAdClosed(String placement) {
                if (getListener() != null)
                    getListener().onClosed(OverlayVideoAdapter.this);
            }

            @Override
            public void onAdRewarded(String placement) {

            }
        });
    }

    @Override
    public boolean isAdReady() {
        // The cap is checked first, so once the total limit is reached the manager is never
        // queried.
        return !isTotalLimited() && InterstitialManager.getInstance().isAdReady("");
    }

    /**
     * Records the container as the source and then hands the same string to the manager.
     */
    public void show(Activity activity, String container) {
        setSource(container);
        InterstitialManager.getInstance().show(activity, container);
    }
}
