/*
 * Wraps the FullscreenController singleton as a BannerAd, delegating readiness and showing by
 * placement id and translating the controller's callbacks into the base listener's calls. The
 * constructor registers the callback object and then restores a saved count from persistent
 * storage under getStorageKey(), defaulting to 0 when nothing is stored. Load, load-failure and
 * reward events are ignored. Only show, click and close are forwarded, and an impression is
 * recorded on every show.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;

import ad.BannerAd;

import app.ads4.AdEventListener;
import app.ads4.FullscreenController;
import app.crypto.XorCipher;
import app.device.AndroidUtils;

public class FullscreenAdapter extends BannerAd {

    public FullscreenAdapter(Context context, String placementId) {
        super(context, placementId);
        setNetwork(XorCipher.xorToString(new byte[]{}, ""));
        registerListener();
        // Reads the persisted counter so the count carries over between instances; it is 0 when
        // the key has never been written.
        setSavedCount(AndroidUtils.getInt(context, getStorageKey(), 0));
    }

    @Override
    public boolean hasAd(String placementId) {
        return FullscreenController.getInstance().isReady(placementId);
    }

    @Override
    public boolean show(Activity activity, String container) {
        setSource(container);

        // Preloading is switched off on every show attempt, including one that returns false
        // because the controller is not ready.
        preloadEnabled = false;
        // The container string is also the placement id used for the readiness check and the show
        // call.
        if (FullscreenController.getInstance().isReady(container)) {
            FullscreenController.getInstance().show(activity, container);
            return true;
        }
        return false;
    }

    private void registerListener() {

        FullscreenController.getInstance().setListener(new AdEventListener() {

            @Override
            public void onAdLoaded(String placement) {
            }

            @Override
            public void onAdLoadFailed(String placement) {
            }

            @Override
            public void onAdShow(String placement) {
                if (getListener() != null)
                    getListener().onShown(FullscreenAdapter.this);
                // Only shows touch impression accounting; clicks and closes do not.
                recordImpression();
            }

            @Override
            public void onAdClicked(String placement) {
                if (getListener() != null)
                    getListener().onClicked(FullscreenAdapter.this);
            }

            @Override
            public void onAdClosed(String placement) {
                if (getListener() != null)
                    getListener().onClosed(FullscreenAdapter.this);
            }

            @Override
            public void onAdRewarded(String placement) {
            }
        });
    }
}
