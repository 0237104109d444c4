/*
 * Icon ad shown as the entrance of the InteractAdManager singleton under its placement id. The
 * constructor sets a listener whose onAdShow records an impression for this ad. The ad counts as
 * ready once InteractAdManager is initialized, and a show listener set here also becomes the
 * entrance listener. LoadableAd's show and hide calls reach showInteractAd and hideEntrance.
 */
package formats;

import android.app.Activity;
import android.content.Context;

import ads.control.AdEventListener;
import ads.control.AdShowListener;
import app.interact.InteractAdManager;

/**
 * Mediation icon ad shown as the entrance of {@link InteractAdManager}.
 */
public class FullscreenAd extends LoadableAd {

    public FullscreenAd(Context context, String type, String id) {
        super(context, type, id);
        InteractAdManager.getInstance().setAdListener(new AdEventListener() {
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
        // Readiness depends only on the manager being initialized, not on this placement.
        return InteractAdManager.getInstance().isInitialized();
    }

    @Override
    public Activity getCurrentActivity() {
        return InteractAdManager.getInstance().getCurrentActivity();
    }

    @Override
    public void setShowListener(AdShowListener listener) {
        super.setShowListener(listener);
        // Kept both in LoadableAd and by InteractAdManager, so either side can report the show
        // result.
        InteractAdManager.getInstance().setEntranceListener(listener);
    }

    @Override
    protected void showAd(Activity act, int w, int h, int x, int y) {
        InteractAdManager.getInstance().showInteractAd(act, placementId, w, h, x, y);
    }

    @Override
    protected void hideAd() {
        InteractAdManager.getInstance().hideEntrance(placementId);
    }
}
