/*
 * Base for ad providers that hold a RewardedVideoListener2 and leave showing to subclasses.
 * isReady needs both a loaded ad from isAdReady and no limit hit by isLimited.
 */
package ad;

import android.app.Activity;
import android.content.Context;

import app.crypto.XorCipher;

public abstract class BaseAdProvider extends BaseAd {
    private static String keyPrefix;
    private RewardedVideoListener2 listener;

    static  {
        keyPrefix = XorCipher.xorToString(new byte[]{}, "");
    }

    public BaseAdProvider(Context context, String placementId) {
        super(context, placementId);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
    }

    /**
     * Counts are stored per placement id, so different placements keep separate totals.
     */
    @Override
    String getStorageKey() {
        return keyPrefix + this.placementId;
    }

    public abstract void show(Activity activity, String source);

    public void setListener(RewardedVideoListener2 listener) {
        this.listener = listener;
    }

    public RewardedVideoListener2 getListener() {
        return this.listener;
    }

    public boolean isReady() {
        return isAdReady() && !isLimited();
    }

    public abstract boolean isAdReady();
}
