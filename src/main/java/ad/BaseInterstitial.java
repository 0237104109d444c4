package ad;

import android.app.Activity;
import android.content.Context;

import app.crypto.XorCipher;

public abstract class BaseInterstitial extends BaseAd {
    private static String keyPrefix = "";
    static {
        keyPrefix = XorCipher.xorToString(new byte[]{}, "");
    }

    @Override
    String getStorageKey() {
        return keyPrefix + placementId;
    }

    /**
     * Listener to be invoked for events on this ad.
     */
    private AdListener2 listener;

    public BaseInterstitial(Context context, String placementId) {
        super(context, placementId);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public AdListener2 getRewardListener() {
        return listener;
    }

    public AdListener2 getMediaListener() {
        return listener;
    }

    public boolean isReady() {
        if (canShow() && !isLimited()) {
            return true;
        }
        return false;
    }

    /**
     * Can show this ad
     * @return if it is able to show it(returns true) or not
     */
    public abstract boolean canShow();

    /**
     * Shows this ad.
     */
    public abstract void show(Activity activity, String source);
}
