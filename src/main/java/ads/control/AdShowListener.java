package ads.control;

import android.app.Activity;

/**
 * Callback triggered when an ad is displayed.
 */
public interface AdShowListener {
    void onShow(Activity activity, String placementId, boolean success, int width, int height, int x,
                int y);
}
