/*
 * Base for rewarded video ads on AdBase that holds one AdListener for show, click, reward, close
 * and fallback events. It reports ready whenever the inherited limit check passes, and subclasses
 * check for and show videos per action.
 */
package ad;

import android.app.Activity;
import android.content.Context;

import app.crypto.XorCipher;

public abstract class RewardedVideoAd2 extends AdBase {
    private AdListener listener;

    public RewardedVideoAd2(Context context, String placementId) {
        super(context, placementId);
        setAdType(XorCipher.xorToString(new byte[]{}, ""));
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getListener() {
        return listener;
    }

    public boolean isReady() {
        if (!isLimited()) {
            return true;
        }
        return false;
    }

    public abstract boolean hasRewardedVideo(String action);

    public abstract boolean showRewardedVideo(Activity activity, String action);

}
