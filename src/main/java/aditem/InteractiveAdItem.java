package aditem;

import android.content.Context;

import ads.control.ImpressionLimiter;

/**
 * OkSpin interactive item: an impression limiter configured by the icon ad config.
 */
public class InteractiveAdItem extends ImpressionLimiter {

    public InteractiveAdItem(Context context, String adName) {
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
