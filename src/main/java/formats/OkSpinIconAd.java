/*
 * Icon ad shown through the SpinAdManager singleton for one placement id. It is loaded through
 * loadIcon, and readiness is SpinAdManager's answer for this placement. reportShowStart stores the
 * activity, marks the ad as cached and shows the icon. reportShowEnd hides the icon and clears the
 * flag, while the constructor's listener records an impression on each show.
 */
package formats;

import android.app.Activity;
import android.content.Context;

import ads.control.AdEventListener;
import ads.control.FrequencyLimitedAd;
import ads.okspin.SpinAdManager;

/**
 * Mediation icon ad of OkSpin, loaded ahead and shown through {@link SpinAdManager}.
 */
public class OkSpinIconAd extends FrequencyLimitedAd {
    private String placementId;
    /**
     * Null until the first show and not cleared on hide, so it keeps the activity of the last
     * show.
     */
    private Activity currentActivity = null;
    private boolean cachedAd = false;

    public OkSpinIconAd(Context context, String type, String id) {
        super(context, id);
        this.placementId = id;
        SpinAdManager.getInstance().setAdEventListener(new AdEventListener() {
            @Override
            public void onAdShow() {
                recordImpression();
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    public void loadIcon() {
        SpinAdManager.getInstance().loadIcon(placementId);
    }

    @Override
    public boolean isReady() {
        return SpinAdManager.getInstance().isIconReady(placementId);
    }

    @Override
    public boolean hasCachedAd() {
        return cachedAd;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void reportShowStart(Activity act, int w, int h, int x, int y) {
        super.reportShowStart(act, w, h, x, y);
        currentActivity = act;
        // Set before the show call, so hasCachedAd is already true while the icon is up and turns
        // false after reportShowEnd.
        cachedAd = true;
        SpinAdManager.getInstance().showIcon(act, placementId, w, h, x, y, true);
    }

    @Override
    public void reportShowEnd() {
        super.reportShowEnd();
        SpinAdManager.getInstance().hideIcon(placementId);
        cachedAd = false;
    }
}
