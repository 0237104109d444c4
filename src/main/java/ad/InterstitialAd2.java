/*
 * Base for interstitial ads on AdBase whose readiness rests on a time limit rather than show
 * counts. isLimited asks isTimeLimitReached only when timeLimit is positive and otherwise reports
 * the ad as unlimited.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.crypto.XorCipher;

import app.ads4.AdEventListener;

public abstract class InterstitialAd2 extends AdBase {
    private AdEventListener listener;

    public InterstitialAd2(Context context, String placementId) {
        super(context, placementId);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
    }

    public AdEventListener getListener() {
        return listener;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public boolean isLimited(){
        boolean isLimited = false;

        // A timeLimit of zero or below skips the time check, so the ad stays ready.
        if(timeLimit > 0) {
            isLimited = isTimeLimitReached();
        }

        Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + adType
                + XorCipher.xorToString(new byte[]{}, "") + placement
                + XorCipher.xorToString(new byte[]{}, "") + isLimited
                + XorCipher.xorToString(new byte[]{}, "") + isLimited);

        return isLimited;
    }


    /**
     * Ready exactly when isLimited returns false.
     */
    public boolean isReady() {
        if (!isLimited()) {
            return true;
        }
        return false;
    }

    public abstract void show(Activity activity, int zoneInterval);

    public abstract void release();

}
