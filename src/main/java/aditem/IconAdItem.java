package aditem;

import android.content.Context;

import ads.control.ImpressionLimiter;

/**
 * OkSpin icon item: an impression limiter configured by the icon ad config.
 */
public class IconAdItem extends ImpressionLimiter {

    public IconAdItem(Context context, String adName) {
        super(context, adName);
    }

    public void setWeight(int weight) {
        setMaxImpressions(weight);
    }

    public void setNetworkId(int networkId) {
        setWindowSeconds(networkId);
    }

    public void reset() {
        resetAll();
    }

    public boolean isReady() {
        return canShow();
    }
}
