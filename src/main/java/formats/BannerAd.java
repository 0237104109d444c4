/*
 * Icon ad that hands showing and hiding to the ads2 AdManager singleton under its placement id.
 * The constructor sets an AdManager ad callback whose onAdShow records an impression for this ad.
 * The ad counts as ready whenever AdManager is initialized, and a show listener set here also
 * becomes AdManager's fallback listener.
 */
package formats;

import android.app.Activity;
import android.content.Context;

import ads.control.AdEventListener;
import ads.control.AdShowListener;
import ads2.AdManager;

/**
 * Mediation icon ad shown in the interactive ad view of {@link AdManager}.
 */
public class BannerAd extends LoadableAd {

    public BannerAd(Context context, String type, String id) {
        super(context, type, id);
        AdManager.getInstance().setAdCallback(new AdEventListener() {
            @Override
            public void onAdShow() {
                recordImpression();
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    @Override
    public boolean isReady() {
        // Readiness only checks that AdManager is initialized and does not look at this placement.
        return AdManager.getInstance().isInitialized();
    }

    @Override
    public Activity getCurrentActivity() {
        return AdManager.getInstance().getCurrentActivity();
    }

    @Override
    public void setShowListener(AdShowListener listener) {
        super.setShowListener(listener);
        // The same listener is kept by LoadableAd and also handed to AdManager.
        AdManager.getInstance().setFallbackListener(listener);
    }

    @Override
    protected void showAd(Activity act, int w, int h, int x, int y) {
        AdManager.getInstance().showInteractiveAd(act, placementId, w, h, x, y, false, true);
    }

    @Override
    protected void hideAd() {
        AdManager.getInstance().hideAd(placementId);
    }
}
