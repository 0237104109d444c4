/*
 * Icon ad shown as AppLuckManager's interactive entrance for its placement id. LoadableAd's show
 * calls reach showAd, which loads the interactive at the given size and position, and hideAd,
 * which hides it without naming a placement. The constructor's listener records an impression on
 * each onAdShow. Readiness is the SDK readiness that AppLuckManager reports.
 */
package formats;

import android.app.Activity;
import android.content.Context;

import ads.control.AdEventListener;
import app.interactive2.AppLuckManager;

/**
 * Mediation icon ad shown as the interactive entrance of {@link AppLuckManager}.
 */
public class RewardedAd extends LoadableAd {

    public RewardedAd(Context context, String type, String id) {
        super(context, type, id);
        AppLuckManager.getInstance().setAdListener(new AdEventListener() {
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
        return AppLuckManager.getInstance().isSdkReady();
    }

    @Override
    public Activity getCurrentActivity() {
        return AppLuckManager.getInstance().getCurrentActivity();
    }

    @Override
    protected void showAd(Activity act, int w, int h, int x, int y) {
        AppLuckManager.getInstance().loadInteractive(act, placementId, w, h, x, y);
    }

    @Override
    protected void hideAd() {
        AppLuckManager.getInstance().hideInteractive();
    }
}
