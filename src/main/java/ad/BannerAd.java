/*
 * Base for banner ads built on AdBase: the constructor fixes the ad type and zone, a settable
 * listener receives banner show, click and close events, and readiness depends only on the
 * inherited limit check.
 */
package ad;

import android.app.Activity;
import android.content.Context;

import app.crypto.XorCipher;

public abstract class BannerAd extends AdBase {
    private InterstitialListener listener;
    public boolean preloadEnabled = false;

    public BannerAd(Context context, String placementId) {
        super(context, placementId);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
        setZone(XorCipher.xorToString(new byte[]{}, ""));
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public InterstitialListener getListener() {
        return listener;
    }

    /**
     * Ready whenever isLimited reports false; whether a given zone has an ad is left to hasAd in
     * subclasses.
     */
    public boolean isReady() {
        if (!isLimited()) {
            return true;
        }
        return false;
    }

    public abstract boolean hasAd(String zone);

    public abstract boolean show(Activity activity, String zone);
}
